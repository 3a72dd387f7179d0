/*
 * Holds the values gathered for one detected face in one frame. These include face bounds as
 * integer and float rectangles, head angles and their smoothed forms, blur, brightness and quality
 * measures, eye and mouth ratios, per-check scores, landmark arrays and integer state codes. Every
 * field is public, so callers can read and write fields directly as well as through the accessors.
 * Some setters return this for chaining while others return void, and many accessors are private
 * and callable only inside this class. The constructor puts -1 into counts, error code, crop
 * scale, levels and several state fields, so an unset value differs from a measured zero.
 */
package app.face.core;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

public final class DetectInfo {

    /**
     * Consecutive codes 0 to 5; being static, each is one class-wide value rather than part of any
     * instance.
     */
    public static int modeNone = 0;

    public static int modeOne = 1;

    public static int modeTwo = 2;

    public static int modeThree = 3;

    public static int modeFour = 4;

    public static int modeFive = 5;

    /**
     * Integer face bounds; position below holds float bounds. Both keep the reference passed in,
     * so later changes the caller makes to that rectangle show up here.
     */
    public Rect faceSize;

    public RectF position;

    /**
     * Raw head angles for the frame. The smoothed forms further down are stored separately, and
     * only the smoothed values have public getters.
     */
    public float yaw;

    public float pitch;

    /**
     * Both blur measures start at 0 and have no setter. resetGaussianBlur and resetMotionBlur are
     * the only methods that change them, and they write -1; any other value must be written to the
     * field directly.
     */
    public float gaussianBlur;

    public float motionBlur;

    public float brightness;

    public float wearGlass;

    public float faceQuality;

    /**
     * The constructor does not set this, so it starts at Java's float default of 0; a positive
     * value therefore means something wrote it.
     */
    public float staticQuality;

    public float leftEyeHWRatio;

    public float rightEyeHWRatio;

    public float mouthHWRatio;

    public float integrity;

    /**
     * Starts false. enablePitch3d is the only method that changes it, and only to true, so
     * clearing it means writing the field directly.
     */
    public boolean pitch3d;

    public boolean notVideo;

    public boolean mouthOpen;

    public boolean eyeBlink;

    public float smoothYaw;

    public float smoothPitch;

    public Rect leftEyeRect;

    public Point leftPupilCenter;

    public Rect rightEyeRect;

    public Point rightPupilCenter;

    public Bundle data;

    /**
     * Unlike the counts and most state fields, this defaults to 0 rather than -1.
     */
    public int checkResult;





    public float pitchScore;

    public float yawScore;

    public float mouthScore;

    public float blinkScore;

    public float landmarkScore;

    /**
     * Counts start at -1, so a reader can tell that no count was recorded apart from a count of
     * zero.
     */
    public int eyeCount;

    public int mouthCount;

    public int errorCode;

    public String label;

    public float brightDiff;

    public float backHighlight;

    public float faceScore;

    /**
     * Landmark values as a flat float array. setLandmarks stores the caller's array itself rather
     * than a copy, so both sides share its contents.
     */
    public float[] landmarks;

    /**
     * Holds -1 until setCropScale is called.
     */
    public float cropScale;

    /**
     * The constructor leaves the left and right eye states and the hat and hair states at 0. Head,
     * lock, occlusion, glasses and mask states start at -1, so -1 means unset only for that second
     * group.
     */
    public int leftEyeState;

    public int leftLockState;

    public int headState;

    public int rightEyeState;

    public float smoothQuality;

    public int occlusionState;

    public int qualityLevel;

    public int secondaryLevel;

    public float sharpness;

    public float[] keyPoints;

    public String extraInfo;

    public String debugInfo;

    public int glassesState;

    public int maskState;

    public int hatState;

    public int hairState;

    /**
     * Has no accessor and is left out of toString; it is reached only through the public field.
     */
    public float reflectScore;

    /**
     * Only the -1 markers and the empty label differ from Java defaults. The fields written here
     * as 0, 0.0f or false already held those values before the constructor ran.
     */
    public DetectInfo() {
        this.checkResult = 0;
        this.eyeCount = -1;
        this.mouthCount = -1;
        this.errorCode = -1;
        this.label = "";
        this.cropScale = -1.0f;
        this.qualityLevel = -1;
        this.secondaryLevel = -1;
        this.yaw = 0.0f;
        this.pitch = 0.0f;
        this.gaussianBlur = 0.0f;
        this.motionBlur = 0.0f;
        this.brightness = 0.0f;
        this.wearGlass = 0.0f;
        this.faceQuality = 0.0f;
        this.leftEyeHWRatio = 0.0f;
        this.rightEyeHWRatio = 0.0f;
        this.mouthHWRatio = 0.0f;
        this.integrity = 0.0f;
        this.pitch3d = false;
        this.notVideo = false;
        this.mouthOpen = false;
        this.eyeBlink = false;
        this.smoothYaw = 0.0f;
        this.smoothPitch = 0.0f;
        this.headState = -1;
        this.leftLockState = -1;
        this.occlusionState = -1;
        this.glassesState = -1;
        this.maskState = -1;
    }

    /**
     * Accepts any string, including null, and replaces the empty-string default.
     */
    public final void setLabel(String str) {
        this.label = str;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setEyeCount(int eyeCount) {
        this.eyeCount = eyeCount;
    }

    public final int getEyeCount() {
        return this.eyeCount;
    }

    public final void setMouthCount(int mouthCount) {
        this.mouthCount = mouthCount;
    }

    public final int getMouthCount() {
        return this.mouthCount;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    /**
     * The private accessors from here on can be used only within this class; code elsewhere uses
     * the matching public fields.
     */
    private void setYaw(float yaw) {
        this.yaw = yaw;
    }

    private float getYaw() {
        return this.yaw;
    }

    private void setPitch(float pitch) {
        this.pitch = pitch;
    }

    private float getPitch() {
        return this.pitch;
    }

    private void setWearGlass(float wearGlass) {
        this.wearGlass = wearGlass;
    }

    private float getWearGlass() {
        return this.wearGlass;
    }

    private void setLeftEyeHWRatio(float leftEyeHWRatio) {
        this.leftEyeHWRatio = leftEyeHWRatio;
    }

    private float getLeftEyeHWRatio() {
        return this.leftEyeHWRatio;
    }

    private void setRightEyeHWRatio(float rightEyeHWRatio) {
        this.rightEyeHWRatio = rightEyeHWRatio;
    }

    private float getRightEyeHWRatio() {
        return this.rightEyeHWRatio;
    }

    private void setMouthHWRatio(float mouthHWRatio) {
        this.mouthHWRatio = mouthHWRatio;
    }

    private float getMouthHWRatio() {
        return this.mouthHWRatio;
    }

    private void setIntegrity(float integrity) {
        this.integrity = integrity;
    }

    private float getIntegrity() {
        return this.integrity;
    }

    private boolean isNotVideo() {
        return this.notVideo;
    }

    private void setNotVideo(boolean notVideo) {
        this.notVideo = notVideo;
    }

    private boolean isMouthOpen() {
        return this.mouthOpen;
    }

    private void setMouthOpenFlag(boolean mouthOpen) {
        this.mouthOpen = mouthOpen;
    }

    private boolean isEyeBlink() {
        return this.eyeBlink;
    }

    private void setEyeBlink(boolean eyeBlink) {
        this.eyeBlink = eyeBlink;
    }

    /**
     * The smoothed yaw can be read from outside, but it is written only through the private setter
     * or the public field.
     */
    public final float getSmoothYaw() {
        return this.smoothYaw;
    }

    private void setSmoothYaw(float smoothYaw) {
        this.smoothYaw = smoothYaw;
    }

    public final float getSmoothPitch() {
        return this.smoothPitch;
    }

    private void setSmoothPitch(float smoothPitch) {
        this.smoothPitch = smoothPitch;
    }

    /**
     * Eye rectangles can be set publicly but read back only through the fields, since their
     * getters are private; the reference is stored, not copied.
     */
    public final void setLeftEyeRect(Rect rect) {
        this.leftEyeRect = rect;
    }

    private Rect getLeftEyeRect() {
        return this.leftEyeRect;
    }

    private void setLeftPupilCenter(Point point) {
        this.leftPupilCenter = point;
    }

    private Point getLeftPupilCenter() {
        return this.leftPupilCenter;
    }

    public final void setRightEyeRect(Rect rect) {
        this.rightEyeRect = rect;
    }

    private Rect getRightEyeRect() {
        return this.rightEyeRect;
    }

    private void setRightPupilCenter(Point point) {
        this.rightPupilCenter = point;
    }

    private Point getRightPupilCenter() {
        return this.rightPupilCenter;
    }

    private void setData(Bundle bundle) {
        this.data = bundle;
    }

    private Bundle getData() {
        return this.data;
    }

    public final int getCheckResult() {
        return this.checkResult;
    }

    public final float getPitchScore() {
        return this.pitchScore;
    }

    public final float getYawScore() {
        return this.yawScore;
    }

    public final float getMouthScore() {
        return this.mouthScore;
    }

    public final float getBlinkScore() {
        return this.blinkScore;
    }

    public final float getLandmarkScore() {
        return this.landmarkScore;
    }

    /**
     * Setters that return this can be chained. For example,
     * info.setCropScale(1.5f).setFaceScore(0.9f) leaves cropScale at 1.5 and faceScore at 0.9 on
     * the same object.
     */
    public final DetectInfo setLandmarks(float[] landmarks) {
        this.landmarks = landmarks;
        return this;
    }

    public final DetectInfo setCropScale(float cropScale) {
        this.cropScale = cropScale;
        return this;
    }

    public final float getCropScale() {
        return this.cropScale;
    }

    public final DetectInfo setFaceScore(float faceScore) {
        this.faceScore = faceScore;
        return this;
    }

    public final float getFaceScore() {
        return this.faceScore;
    }

    public final DetectInfo setBackHighlight(float backHighlight) {
        this.backHighlight = backHighlight;
        return this;
    }

    public final float getBackHighlight() {
        return this.backHighlight;
    }

    public final DetectInfo setBrightDiff(float brightDiff) {
        this.brightDiff = brightDiff;
        return this;
    }

    public final DetectInfo setLandmarkScore(float landmarkScore) {
        this.landmarkScore = landmarkScore;
        return this;
    }

    public final DetectInfo setBlinkScore(float blinkScore) {
        this.blinkScore = blinkScore;
        return this;
    }

    public final DetectInfo setMouthScore(float mouthScore) {
        this.mouthScore = mouthScore;
        return this;
    }

    public final DetectInfo setYawScore(float yawScore) {
        this.yawScore = yawScore;
        return this;
    }

    public final DetectInfo setPitchScore(float pitchScore) {
        this.pitchScore = pitchScore;
        return this;
    }

    public final float getBrightDiff() {
        return this.brightDiff;
    }

    /**
     * Replaces the default of 0 and returns this for chaining, like the score setters above.
     */
    public final DetectInfo setCheckResult(int checkResult) {
        this.checkResult = checkResult;
        return this;
    }

    public final DetectInfo setStaticQuality(float staticQuality) {
        this.staticQuality = staticQuality;
        return this;
    }

    private DetectInfo setSharpness(float sharpness) {
        this.sharpness = sharpness;
        return this;
    }


    private DetectInfo setSmoothQuality(float smoothQuality) {
        this.smoothQuality = smoothQuality;
        return this;
    }

    private DetectInfo setLeftLockState(int leftLockState) {
        this.leftLockState = leftLockState;
        return this;
    }

    private int getLeftLockState() {
        return this.leftLockState;
    }

    private DetectInfo setHeadState(int headState) {
        this.headState = headState;
        return this;
    }

    private int getHeadState() {
        return this.headState;
    }

    private DetectInfo setRightEyeState(int rightEyeState) {
        this.rightEyeState = rightEyeState;
        return this;
    }

    private DetectInfo setLeftEyeState(int leftEyeState) {
        this.leftEyeState = leftEyeState;
        return this;
    }

    private int getOcclusionState() {
        return this.occlusionState;
    }

    private DetectInfo setOcclusionState(int occlusionState) {
        this.occlusionState = occlusionState;
        return this;
    }


    private DetectInfo setGlassesState(int glassesState) {
        this.glassesState = glassesState;
        return this;
    }

    private int getGlassesState() {
        return this.glassesState;
    }

    private int getMaskState() {
        return this.maskState;
    }

    private DetectInfo setMaskState(int maskState) {
        this.maskState = maskState;
        return this;
    }

    private DetectInfo setHatState(int hatState) {
        this.hatState = hatState;
        return this;
    }

    private DetectInfo setHairState(int hairState) {
        this.hairState = hairState;
        return this;
    }


    private String getDebugInfo() {
        return this.debugInfo;
    }

    private DetectInfo setDebugInfo(String str) {
        this.debugInfo = str;
        return this;
    }


    private String getExtraInfo() {
        return this.extraInfo;
    }

    private DetectInfo setExtraInfo(String str) {
        this.extraInfo = str;
        return this;
    }

    private float[] getKeyPoints() {
        return this.keyPoints;
    }

    private DetectInfo setKeyPoints(float[] keyPoints) {
        this.keyPoints = keyPoints;
        return this;
    }

    private int getEyeState() {
        return this.hairState;
    }

    private int getHatState() {
        return this.hatState;
    }

    private float getSmoothQuality() {
        return this.smoothQuality;
    }

    private float getSharpness() {
        return this.sharpness;
    }

    private int getLeftEyeState() {
        return this.leftEyeState;
    }

    private int getRightEyeState() {
        return this.rightEyeState;
    }

    private int getQualityLevel() {
        return this.qualityLevel;
    }

    /**
     * Both quality levels start at -1; their setters are public while their getters are private.
     */
    public final DetectInfo setQualityLevel(int qualityLevel) {
        this.qualityLevel = qualityLevel;
        return this;
    }

    private int getSecondaryLevel() {
        return this.secondaryLevel;
    }

    public final DetectInfo setSecondaryLevel(int secondaryLevel) {
        this.secondaryLevel = secondaryLevel;
        return this;
    }




    public final void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public final void setFaceQuality(float faceQuality) {
        this.faceQuality = faceQuality;
    }

    public final void setFaceSize(Rect rect) {
        this.faceSize = rect;
    }

    public final Rect getFaceSize() {
        return this.faceSize;
    }

    public final void setPosition(RectF rectF) {
        this.position = rectF;
    }

    public final RectF getPosition() {
        return this.position;
    }

    public final float getGaussianBlur() {
        return this.gaussianBlur;
    }

    /**
     * Writes -1 rather than 0, so a reset value stays below zero and a check for non-negative
     * values can tell it apart from a measured blur of 0.
     */
    public final void resetGaussianBlur() {
        this.gaussianBlur = -1.0f;
    }

    public final float getMotionBlur() {
        return this.motionBlur;
    }

    public final void resetMotionBlur() {
        this.motionBlur = -1.0f;
    }

    public final float getBrightness() {
        return this.brightness;
    }

    public final float getFaceQuality() {
        return this.faceQuality;
    }

    public final float getStaticQuality() {
        return this.staticQuality;
    }

    public final boolean isPitch3d() {
        return this.pitch3d;
    }

    public final void enablePitch3d() {
        this.pitch3d = true;
    }

    /**
     * Returns the stored array itself, so changes made through the returned array alter this
     * object's landmarks.
     */
    public final float[] getLandmarks() {
        return this.landmarks;
    }

    /**
     * Lists the fields from faceSize through backHighlight. faceScore, landmarks, cropScale,
     * label, counts, error code, levels and the later state and text fields are left out, and null
     * references print as null.
     */
    @Override
    public final String toString() {
        return "DetectInfo{faceSize=" + this.faceSize + ", position=" + this.position + ", yaw=" + this.yaw + ", pitch=" + this.pitch + ", gaussianBlur=" + this.gaussianBlur + ", motionBlur=" + this.motionBlur + ", brightness=" + this.brightness + ", wearGlass=" + this.wearGlass + ", faceQuality=" + this.faceQuality + ", staticQuality=" + this.staticQuality + ", leftEyeHWRatio=" + this.leftEyeHWRatio + ", rightEyeHWRatio=" + this.rightEyeHWRatio + ", mouthHWRatio=" + this.mouthHWRatio + ", integrity=" + this.integrity + ", pitch3d=" + this.pitch3d + ", notVideo=" + this.notVideo + ", mouthOpen=" + this.mouthOpen + ", eyeBlink=" + this.eyeBlink + ", smoothYaw=" + this.smoothYaw + ", smoothPitch=" + this.smoothPitch + ", leftEyeRect=" + this.leftEyeRect + ", leftPupilCenter=" + this.leftPupilCenter + ", rightEyeRect=" + this.rightEyeRect + ", rightPupilCenter=" + this.rightPupilCenter + ", data=" + this.data + ", checkResult=" + this.checkResult + ", pitchScore=" + this.pitchScore + ", yawScore=" + this.yawScore + ", mouthScore=" + this.mouthScore + ", blinkScore=" + this.blinkScore + ", landmarkScore=" + this.landmarkScore + ", brightDiff=" + this.brightDiff + ", backHightlight=" + this.backHighlight + '}';
    }
}
