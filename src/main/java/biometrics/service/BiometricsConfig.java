/*
 * Compile-time constants for the service: a debug switch, a package name, a version string, two
 * channel names and a retry limit.
 */
package biometrics.service;

public final class BiometricsConfig {

    public static final boolean DEBUG = false;
    public static final String SERVICE_PACKAGE = "com.alibaba.security.biometrics.service";
    public static final String VERSION = "3.0";
    public static final String RELEASE_CHANNEL = "release";
    public static final String CLOUD_CHANNEL = "cloud";
    public static final int MAX_RETRIES = 3;

}
