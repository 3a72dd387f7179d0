package app.sdk.identity;

/**
 * Fixed build constants; DEBUG is false, so debug-only branches keyed on it never run.
 */
public final class BuildConfig {

    public static final String PACKAGE_NAME = "com.alibaba.security.realidentity";
    public static final String BUILD_TYPE = "release";
    public static final String ENV = "cloud";

    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "3.0";

    public static final boolean DEBUG = false;
}
