package app.bio.sdk.core.engine;

import android.graphics.Rect;

import com.alibaba.security.biometrics.jni.ABJniDetectType;

/**
 * The face data the native engine fills for one frame (ALBiometricsJni detect), and the reflect settings the
 * service hands in with it. DetectFrame turns it into a DetectInfo.
 */
public class FaceInfo {
    /** Outcome of the engine's check of the frame. */
    public enum CheckResult {
        /**
         * The numbers are the engine's codes, kept apart from ordinal. Keep them when constants
         * are added or reordered.
         */
        NONE(0), PASS(1), FAIL(2);

        private final int value;

        CheckResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public boolean faceExist;
    public boolean outOfRegion;
    /**
     * Starts as an empty Rect rather than null, so readers need no null check when the engine
     * finds no face.
     */
    public Rect faceRectSmooth = new Rect();
    /**
     * null until the engine fills it, unlike faceRectSmooth.
     */
    public float[] faceKeyPoint;
    public float iso;
    public float brightness;
    public float quality;
    public float staticQuality;
    public float pitchScore;
    public float yawScore;
    public float mouthScore;
    public float blinkScore;
    public float landmarkScore;
    public float brightDiff;
    public float backHightlight;
    public float faceSpeed;
    public float gestureProgress;
    public float illuminance;
    public int ec;
    public int ecpc;
    public int etcc;
    public int ecResult;
    public int reflectCmd;
    public int reflectDetectType;
    public int reflectResult;
    public int reflectFrames;
    public float reflectScore;
    public int reflectBrightnessResult;
    public float reflectBrightnessScore;
    public int reflectBrightnessFrames;
    public int reflectEyeResult;
    public int reflectLeftEyeResult;
    public int reflectRightEyeResult;
    public int reflectEyeFrames;
    public int reflectEyeValidFrames;
    public String brightnessHistory;
    public String brightnessScores;
    /**
     * With these defaults, a frame the engine left unfilled reads as no action and no check rather
     * than null.
     */
    public ABJniDetectType detectType = ABJniDetectType.DETECT_TYPE_NONE;
    public CheckResult checkResult = CheckResult.NONE;

    /** The action the frame's scores were measured for. */
    public ABJniDetectType b() {
        return detectType;
    }

    public CheckResult b1() {
        return checkResult;
    }
}
