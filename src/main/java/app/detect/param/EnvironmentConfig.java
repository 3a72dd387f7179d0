package app.detect.param;

/**
 * Settings of the liveness environment check.
 */
public final class EnvironmentConfig {

    /**
     * One instance for the process; its field is public and can be set directly.
     */
    private static final EnvironmentConfig INSTANCE = new EnvironmentConfig();

    /** Whether the check refuses a device whose camera permission was denied. */
    public boolean cameraCheckEnabled = true;

    public static EnvironmentConfig getInstance() {
        return INSTANCE;
    }

    /**
     * True unless a caller has written false into cameraCheckEnabled.
     */
    public boolean isCameraCheckEnabled() {
        return cameraCheckEnabled;
    }
}
