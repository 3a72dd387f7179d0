package app.face.params;

/**
 * The liveness options a run is started with, bound from the parameter Bundle by ABParamsHelper (each field
 * under the key of its own name, see BiometricKeys).
 */
public class ActivityCallback {
    /**
     * Starts at -1, the same not-set value BiometricsConfig uses.
     */
    public int actionCount = -1;
    public boolean supportX86;
    public boolean cameraPreviewSizeSwitch;
    public int mBiometricsType;
    public BiometricsConfig biometricsConfig;
}
