package app.face.params;

/**
 * The "biometricsConfig" block of the liveness options. A negative int, a float at or below -1 or a null
 * string means "not set" (see ABParamsHelper).
 */
public class BiometricsConfig {
    /**
     * Ints start at -1 so a field the Bundle doesn't carry reads as not set; 0 is a real value.
     */
    public int adjustStep = -1;
    public int actionCount = -1;
    public String actions;
    public int lessImageMode = -1;
    public int bigImageSize = -1;
    public int detectWrongAction = -1;
    public int detectOcclusion = -1;
    public int imageCount = -1;
    public int imageIntervals = -1;
    public int enableRecap = -1;
    public int recapMode = -1;
    /**
     * Floats start at -1, and anything at or below -1 counts as not set, so -1 itself can't be a
     * threshold.
     */
    public float recapThreshold = -1.F;
    public String recognizeTargetData;
    public String recognizeTemplateFeature;
    public int displayWaitingView = -1;
    public int reflectILThreshold = -1;
    public float reflectDistanceThreshold = -1.F;
    public int reflectPrevFailThreshold = -1;
    public int actionWhileCheckFail = -1;
    public String strategyWhileCheckFail;
    public int bgDetectTimeIntervals = -1;
    public int bgDetectColorThreshold = -1;
    public int needSuccessVideo = -1;
    public int needFailVideo = -1;
    public String licenseData;
    public String licenseTimeData;
}
