/*
 * Build constants for the cloud flavor of a release build, with debugging turned off.
 */
package app.ui.widget;

public final class FeatureConfig {
    public static final String FLAVOR = "cloud";

    public static final String VERSION_NAME = "3.0";

    public static final String BUILD_TYPE = "release";

    public static final String SDK_NAME = "com.alibaba.security.biometrics";

    public static final int MIN_LEVEL = 3;

    public static final boolean DEBUG = false;

}
