/*
 * On message 99, turns the BiometricResult carried in the message into a DetectResultBuilder,
 * passes it to the configured onDetectResult callback, and then sends message 100 to the state
 * machine. Frame scores are copied whenever the result has a frame. Face count, bounds, check
 * result, pass flag, image data and error codes are copied only when the result reports itself
 * valid. Entering the state sets the shared DetectContext phase to FACE_DETECT.
 */
package app.face.core;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Message;

import app.detect.context.DetectContext;
import app.detect.frame.BiometricResult;
import app.detect.result.DetectResultBuilder;
import com.alibaba.security.biometrics.service.model.ABDetectPhase;

public final class FaceDetectState extends BaseState {
    public FaceDetectState(StateContext stateContext) {
        super(stateContext);
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 99:
                // A 99 message without a payload still returns true, but it produces no report and
                // no follow-up message.
                if (message.obj != null) {
                    BiometricResult result = (BiometricResult) message.obj;
                    DetectResultBuilder builder = new DetectResultBuilder();
                    if (result != null && result.getFrame() != null) {
                        // Static quality is used only when it is strictly positive; otherwise face
                        // quality is used if it is zero or more. For example, static 0.0 with face
                        // 0.72 gives 0.72; static 0.55 gives 0.55; static 0.0 with face -1 sets
                        // nothing.
                        if (result.getFrame().getStaticQuality() > 0.0f) {
                            builder.setFaceQuality(result.getFrame().getStaticQuality());
                        } else if (result.getFrame().getFaceQuality() >= 0.0f) {
                            builder.setFaceQuality(result.getFrame().getFaceQuality());
                        }
                        // Negative brightness or blur counts as absent and is not copied, so a
                        // blur reset to -1 leaves the builder's own value in place.
                        if (result.getFrame().getBrightness() >= 0.0f) {
                            builder.setBrightness(result.getFrame().getBrightness());
                        }
                        if (result.getFrame().getGaussianBlur() >= 0.0f) {
                            builder.setGaussianBlur(result.getFrame().getGaussianBlur());
                        }
                        // These values are copied as they are, with no range check; stride and
                        // image height come from the result rather than from its frame.
                        builder.setStride(result.getStride());
                        builder.setImageHeight(result.getImageHeight());
                        builder.setPitchScore(result.getFrame().getPitchScore());
                        builder.setYawScore(result.getFrame().getYawScore());
                        builder.setMouthScore(result.getFrame().getMouthScore());
                        builder.setBlinkScore(result.getFrame().getBlinkScore());
                        builder.setLandmarkScore(result.getFrame().getLandmarkScore());
                        builder.setBrightDiff(result.getFrame().getBrightDiff());
                        builder.setBackHighlight(result.getFrame().getBackHighlight());
                        builder.setFaceScore(result.getFrame().getFaceScore());
                    }
                    // The steps below run only for a result that reports itself valid. An invalid
                    // result is still reported, carrying only the frame values set above.
                    if (result != null && result.isValid()) {
                        builder.setFaceCount(result.getFaceCount());
                        if (result.getBoundsF() != null) {
                            // Bounds are copied into new RectF and Rect objects, so later changes
                            // to the result's rectangles do not reach the builder.
                            builder.setPosition(new RectF(result.getBoundsF()));
                        }
                        if (result.getBounds() != null) {
                            builder.setFaceSize(new Rect(result.getBounds()));
                        }
                        builder.setCheckResult(result.getFrame().getCheckResult());
                        // The pass flag is read only when its key exists and defaults to false.
                        // When the flag is true and the frame cache is non-empty, the builder gets
                        // the image data of the first cached frame, not of this result.
                        if (result.getExtras() != null && result.getExtras().containsKey("K_RESULT")) {
                            builder.setResult(result.getExtras().getBoolean("K_RESULT", false));
                            if (builder.isResult() && frameCache.getFrames() != null && frameCache.getFrames().size() > 0) {
                                builder.setImageData(((BiometricResult) frameCache.getFrames().get(0)).getImageData());
                            }
                        }
                        if (result.getExtras() != null && result.getExtras().containsKey("K_ERROR_CODE")) {
                            builder.setErrorCodes(result.getExtras().getIntArray("K_ERROR_CODE"));
                        }
                    }
                    // The callback runs before message 100 is sent, so the listener sees the
                    // result before the state machine moves on.
                    DetectContext.getInstance().getConfig().onDetectResult(builder);
                    stateMachine.sendMessage(100);
                    return true;
                }
                return true;
            // Any other message code returns false, which tells the caller that this state did not
            // handle it.
            default:
                return false;
        }
    }

    @Override
    public final String getName() {
        return "FaceDetectState";
    }

    @Override
    public final void onEnter() {
        // Base entry logic runs first, and then the shared phase is switched.
        super.onEnter();
        DetectContext.getInstance().setPhase(ABDetectPhase.FACE_DETECT);
    }

    /**
     * Builds and reports a result in the same steps as the 99 case, including sending message 100,
     * but takes the result as an argument. A null result still triggers the callback, with nothing
     * set by this method, and still sends the follow-up message.
     */
    private void reportResult(BiometricResult result) {
        DetectResultBuilder builder = new DetectResultBuilder();
        if (result != null && result.getFrame() != null) {
            if (result.getFrame().getStaticQuality() > 0.0f) {
                builder.setFaceQuality(result.getFrame().getStaticQuality());
            } else if (result.getFrame().getFaceQuality() >= 0.0f) {
                builder.setFaceQuality(result.getFrame().getFaceQuality());
            }
            if (result.getFrame().getBrightness() >= 0.0f) {
                builder.setBrightness(result.getFrame().getBrightness());
            }
            if (result.getFrame().getGaussianBlur() >= 0.0f) {
                builder.setGaussianBlur(result.getFrame().getGaussianBlur());
            }
            builder.setStride(result.getStride());
            builder.setImageHeight(result.getImageHeight());
            builder.setPitchScore(result.getFrame().getPitchScore());
            builder.setYawScore(result.getFrame().getYawScore());
            builder.setMouthScore(result.getFrame().getMouthScore());
            builder.setBlinkScore(result.getFrame().getBlinkScore());
            builder.setLandmarkScore(result.getFrame().getLandmarkScore());
            builder.setBrightDiff(result.getFrame().getBrightDiff());
            builder.setBackHighlight(result.getFrame().getBackHighlight());
            builder.setFaceScore(result.getFrame().getFaceScore());
        }
        if (result != null && result.isValid()) {
            builder.setFaceCount(result.getFaceCount());
            if (result.getBoundsF() != null) {
                builder.setPosition(new RectF(result.getBoundsF()));
            }
            if (result.getBounds() != null) {
                builder.setFaceSize(new Rect(result.getBounds()));
            }
            builder.setCheckResult(result.getFrame().getCheckResult());
            if (result.getExtras() != null && result.getExtras().containsKey("K_RESULT")) {
                builder.setResult(result.getExtras().getBoolean("K_RESULT", false));
                if (builder.isResult() && frameCache.getFrames() != null && frameCache.getFrames().size() > 0) {
                    builder.setImageData(((BiometricResult) frameCache.getFrames().get(0)).getImageData());
                }
            }
            if (result.getExtras() != null && result.getExtras().containsKey("K_ERROR_CODE")) {
                builder.setErrorCodes(result.getExtras().getIntArray("K_ERROR_CODE"));
            }
        }
        DetectContext.getInstance().getConfig().onDetectResult(builder);
        stateMachine.sendMessage(100);
    }
}
