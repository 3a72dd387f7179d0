/*
 * Holds feature switches, -1 markers, thresholds, limits, scores and weights for detection as
 * static final constants.
 */
package app.detect.param;

public class DetectParams {
    /**
     * These primitive constants are inlined into any class that reads them, so changing one means
     * recompiling those classes too.
     */
    public static final boolean ENABLE_BLINK = false;
    public static final boolean ENABLE_MOUTH = false;
    public static final boolean ENABLE_TRACE = false;
    public static final boolean ENABLE_LOG = false;
    public static final boolean ENABLE_EYE = false;
    public static final boolean ENABLE_CACHE = false;
    public static final boolean ENABLE_DEBUG = false;
    public static final boolean ENABLE_REFLECT = true;
    public static final boolean ENABLE_HISTORY = false;
    /**
     * Both markers are -1; any check against them is an equality test on that value.
     */
    public static final int NO_INDEX = -1;
    public static final int NO_VALUE = -1;
    public static final float SCALE_DEFAULT = 1.0f;
    public static final boolean ENABLE_AUTO = true;
    public static final boolean ENABLE_SMOOTH = true;
    public static final boolean ENABLE_SPEED = true;
    public static final boolean ENABLE_RETRY = true;
    public static final int STEP_COUNT = 2;
    public static final boolean ENABLE_FILTER = false;
    public static final boolean ENABLE_FAST = true;
    public static final int FACE_COUNT = 5;
    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 1;
    public static final int START_INDEX = 1;
    public static final int MIN_LEVEL = 1;
    public static final int MAX_ITEMS = 5;
    public static final int MIN_ITEMS = 5;
    public static final int STEP_SIZE = 1;
    public static final int PITCH_LIMIT = 25;
    public static final int EYE_OPEN_LIMIT = 35;
    /**
     * The float thresholds and zoom factors here are fractions and multipliers; the zoom pair runs
     * from 1.1 to 1.5.
     */
    public static final float BRIGHTNESS_THRESHOLD = 0.8f;
    public static final float MOVE_LOW = 0.1f;
    public static final float MOVE_HIGH = 0.1f;
    public static final float ZOOM_LIMIT = 1.1f;
    public static final float ZOOM_HIGH = 1.5f;
    /**
     * FRAME_WIDTH and FRAME_HEIGHT are plain ints; any rotation is applied by the code that uses
     * them.
     */
    public static final int FRAME_WIDTH = 400;
    public static final int FRAME_HEIGHT = 280;
    public static final int QUALITY_THRESHOLD = 80;
    public static final int MAX_TIME = 30;
    public static final int FRAME_DELAY = 250;
    public static final int MIN_FRAMES = 5;
    public static final int MAX_STEPS = 1000;
    public static final int FACE_MIN_FRAMES = 12;
    public static final int SCORE_MAX = 100;
    public static final int MAX_LEVEL = 5;
    /**
     * Each score and weight here lies between 0.10 and 1.0.
     */
    public static final float START_SCORE = 0.54f;
    public static final float LOW_SCORE = 0.10f;
    public static final float HIGH_SCORE = 0.90f;
    public static final float LOW_WEIGHT = 0.10f;
    public static final float HIGH_WEIGHT = 0.80f;
    public static final float FULL_WEIGHT = 1.0f;
    public static final boolean USE_GPU_FLAG = false;
    /**
     * TIMEOUT_SECONDS is a float while the other limits are ints, so arithmetic that mixes them is
     * done in float.
     */
    public static final float TIMEOUT_SECONDS = 60.0f;
    public static final int TIMEOUT_FRAMES = 40;
    public static final int START_STEP = 1;
}
