/*
 * Turns one face-tracking result and its image bytes into a frame result. The constructor copies
 * the FaceInfo scores into a new DetectInfo, scales the smoothed face box to fractions of the
 * rotated image, builds padded eye boxes from landmark points, derives a quality level from the
 * crop scale and a secondary level from the detection type, and copies reflection data when asked.
 * The getters then expose the image buffer, size, orientation and face count to code that works
 * with BiometricResult, and state can force the frame invalid.
 */
package app.detect.context;

import android.graphics.Rect;
import android.graphics.RectF;

import com.alibaba.security.biometrics.jni.ABJniDetectType;

import app.detect.frame.BiometricResult;
import app.face.core.DetectInfo;
import app.bio.sdk.core.engine.FaceInfo;

public class DetectFrame extends BiometricResult {
    public static final String TAG = "ABDetectFrame";
    public FaceInfo faceInfo;
    public int state;
    public int width;
    public int stride;
    public int height;
    public byte[] data;
    public final float scale;

    public DetectFrame(FaceInfo info, byte[] i420, int width, int height, int orientation) {
        this.faceInfo = info;
        this.data = i420;
        this.width = width;
        this.height = height;
        // The orientation is kept in stride and returned by getRotation.
        this.stride = orientation;
        // A null info leaves scale at 0.
        this.scale = info == null ? 0 : info.iso;

        // Width and height as seen after rotation: for orientation 90 or 270 they swap, so a
        // 640x480 buffer counts as 480 wide and 640 high when the face box is scaled.
        int w = width;
        int h = height;
        if (stride == 90 || stride == 270) {
            w = height;
            h = width;
        }

        // Attached before the null check, so a DetectInfo exists even without face info;
        // getQuality reads it without a null test.
        setFrame(new DetectInfo());

        if (info == null) {
            return;
        }

        Rect rect = info.faceRectSmooth;
        frame.setFaceSize(rect);

        RectF rectF = new RectF();
        // Divides by the rotated size; a size of 0 or 1 leaves the box at all zeros. Example: left
        // 120 in a rotated width of 480 gives 0.25.
        if (w > 1 && h > 1) {
            rectF.left = rect.left / (float) w;
            rectF.right = rect.right / (float) w;
            rectF.top = rect.top / (float) h;
            rectF.bottom = rect.bottom / (float) h;
        }
        frame.setPosition(rectF);
        // Left-eye box from landmark values 8, 12, 11 and 15 as left, right, top and bottom. It is
        // then grown on each side by an eighth of its larger side and clamped to the unrotated
        // width and height; 100..140 by 200..220 gives padding 5 and a box of 95..145 by 195..225.
        Rect rect3 = new Rect();
        rect3.left = (int) info.faceKeyPoint[8];
        rect3.right = (int) info.faceKeyPoint[12];
        rect3.top = (int) info.faceKeyPoint[11];
        rect3.bottom = (int) info.faceKeyPoint[15];
        int padding1 = Math.max(rect3.width(), rect3.height()) / 8;
        rect3.left = Math.max(0, rect3.left - padding1);
        rect3.right = Math.min(width, rect3.right + padding1);
        rect3.top = Math.max(0, rect3.top - padding1);
        rect3.bottom = Math.min(height, rect3.bottom + padding1);
        frame.setLeftEyeRect(rect3);
        // Right-eye box built the same way from landmark values 16, 20, 19 and 23.
        Rect rect2 = new Rect();
        rect2.left = (int) info.faceKeyPoint[16];
        rect2.right = (int) info.faceKeyPoint[20];
        rect2.top = (int) info.faceKeyPoint[19];
        rect2.bottom = (int) info.faceKeyPoint[23];
        int padding2 = Math.max(rect2.width(), rect2.height()) / 8;
        rect2.left = Math.max(0, rect2.left - padding2);
        rect2.right = Math.min(width, rect2.right + padding2);
        rect2.top = Math.max(0, rect2.top - padding2);
        rect2.bottom = Math.min(height, rect2.bottom + padding2);
        frame.setRightEyeRect(rect2);
        frame.setBrightness(info.brightness);
        frame.setFaceQuality(info.quality);
        frame.setStaticQuality(info.staticQuality);
        frame.setCheckResult(info.b1().getValue());
        frame.enablePitch3d();
        frame.setPitchScore(info.pitchScore);
        frame.setYawScore(info.yawScore);
        frame.setMouthScore(info.mouthScore);
        frame.setBlinkScore(info.blinkScore);
        frame.setLandmarkScore(info.landmarkScore);
        frame.setBrightDiff(info.brightDiff);
        frame.setBackHighlight(info.backHightlight);
        frame.setFaceScore(info.faceSpeed);
        frame.setEyeCount(info.ec);
        frame.setMouthCount(info.ecpc);
        frame.setErrorCode(info.etcc);
        frame.setCheckResult(info.ecResult);
        frame.setLandmarks(info.faceKeyPoint);
        frame.setCropScale(info.gestureProgress);
        // Quality level from the crop scale: 0 for values up to 0 or for NaN, 1 up to 0.5, 2 below
        // 1, 3 from 1 upward; for example, 0.5 gives 1 and 0.75 gives 2.
        frame.setQualityLevel(0);
        if (frame.getCropScale() > 0 && frame.getCropScale() <= 0.5) {
            frame.setQualityLevel(1);
        } else if (frame.getCropScale() > 0.5 && frame.getCropScale() < 1) {
            frame.setQualityLevel(2);
        } else if (frame.getCropScale() >= 1) {
            frame.setQualityLevel(3);
        }
        // -1 remains for any detection type not matched below.
        frame.setSecondaryLevel(-1);

        //左右或者左右潜在动作数据
        if (info.b() == ABJniDetectType.DETECT_TYPE_YAW || info.b() == ABJniDetectType.DETECT_TYPE_YAW_STILL) {
            // The sign of the yaw score picks the level: positive gives modeTwo, negative
            // modeNone, zero modeFive.
            if (info.yawScore > 0) {
                frame.setSecondaryLevel(DetectInfo.modeTwo);
            } else if (info.yawScore < 0) {
                frame.setSecondaryLevel(DetectInfo.modeNone);
            } else if (info.yawScore == 0) {
                frame.setSecondaryLevel(DetectInfo.modeFive);
            }
        } else if (info.b() == ABJniDetectType.DETECT_TYPE_PITCH || info.b() == ABJniDetectType.DETECT_TYPE_PITCH_STILL) { // 点头或者点头潜在动作数据
            // Any nonzero pitch score gives modeOne, and zero gives modeFive.
            if (info.pitchScore > 0) {
                frame.setSecondaryLevel(DetectInfo.modeOne);
            } else if (info.pitchScore < 0) {
                frame.setSecondaryLevel(DetectInfo.modeOne);
            } else if (info.pitchScore == 0) {
                frame.setSecondaryLevel(DetectInfo.modeFive);
            }
        } else if (info.b() == ABJniDetectType.DETECT_TYPE_MOUTH || info.b() == ABJniDetectType.DETECT_TYPE_MOUTH_STILL || info.b() == ABJniDetectType.DETECT_TYPE_BLINK || info.b() == ABJniDetectType.DETECT_TYPE_BLINK_STILL) {
            // Mouth and blink types take modeOne whatever their scores.
            frame.setSecondaryLevel(DetectInfo.modeOne);
        }
        // 反光
        if (info.reflectCmd == 1) {
            frame.leftLockState = info.reflectResult;
            frame.leftEyeState = info.reflectFrames;
            frame.reflectScore = info.reflectScore;
            frame.headState = info.reflectBrightnessResult;
            frame.sharpness = info.reflectBrightnessScore;
            frame.rightEyeState = info.reflectBrightnessFrames;
            frame.occlusionState =info.reflectEyeResult;
            frame.glassesState = info.reflectLeftEyeResult;
            frame.maskState = info.reflectRightEyeResult;
            frame.hatState = info.reflectEyeFrames;
            frame.hairState = info.reflectEyeValidFrames;
            frame.debugInfo = info.brightnessHistory;
            frame.extraInfo = info.brightnessScores;

        }

    }

    public void setFaceInfo(FaceInfo info) {
        this.faceInfo = info;
    }

    @Override
    public RectF getBoundsF() {
        // Null when no DetectInfo is attached; otherwise the scaled face box.
        return getFrame() == null ? null : getFrame().getPosition();
    }

    @Override
    public float getQuality() {
        return frame.getFaceQuality();
    }

    @Override
    public int getImageWidth() {
        return width;
    }

    @Override
    public byte[] getImageData() {
        return data;
    }

    @Override
    public int getImageHeight() {
        return height;
    }

    @Override
    public int getStride() {
        return width;
    }

    @Override
    public float getRotation() {
        return stride;
    }

    @Override
    public boolean isValid() {
        // State 1002 forces invalid whatever the base check says; any other state defers to
        // BiometricResult.
        if (state == 1002) {
            return false;
        }
        return super.isValid();
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public int getState() {
        return state;
    }

    @Override
    public int getFaceCount() {
        // Reports at most one face: 1 when face info exists and marks a face present, else 0.
        return faceInfo != null && faceInfo.faceExist ? 1 : 0;
    }

    public void setState(int state) {
        this.state = state;
    }
}
