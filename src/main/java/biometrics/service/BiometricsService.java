/*
 * Drives one face liveness session: it owns a StateContext engine built with a reference back to
 * itself, starts and cancels it, feeds camera frames through native detection, and tears down
 * detectors and sensors on stop. startSession or doRecognizeAction sets running and cancel clears
 * it. onFrame does nothing unless running is set and the shared DetectContext singleton reports
 * that it is running. Each frame lazily initialises the native engine, runs detection, may submit
 * a recap check to a background handler thread, and is then forwarded to the engine's frame
 * listener. Events go to the ServiceCallbacks listener, and only the first start in an instance's
 * life emits a start event.
 */
package biometrics.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.security.biometrics.jni.ALBiometricsJni;
import com.alibaba.security.biometrics.service.model.ABDetectPhase;

import app.bio.sdk.core.engine.FaceInfo;
import app.detect.context.DetectContext;
import app.detect.context.DetectFlags;
import app.face.params.ActivityCallback;
import biometrics.service.engine.BaseState;
import biometrics.service.engine.FaceDetector;
import biometrics.service.engine.RecapDetector;
import biometrics.service.engine.SensorMonitor;
import biometrics.service.engine.ServiceMonitor;
import app.face.core.StateContext;
import biometrics.service.engine.TimeoutMonitor;
import app.detect.param.EnvironmentConfig;
import app.detect.listener.BundleListener;
import app.bio.sdk.service.ui.event.DetectEvent;
import app.common.util2.JsonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BiometricsService {

    public static final String TAG = "ALBiometricsService";

    public Context context = null;
    public StateContext engine = null;
    /**
     * Receives events through dispatchEvent and is registered with ServiceMonitor by startSession;
     * when it is null, events are dropped.
     */
    public ServiceCallbacks listener = null;
    public ActivityCallback options;
    /**
     * Set by startSession and doRecognizeAction and cleared only by cancel; it blocks a second
     * start and gates onFrame.
     */
    public boolean running = false;

    /**
     * Makes the start event built from buildParams go out at most once per instance; stop does not
     * clear it.
     */
    public boolean started;

    public BiometricsService(Context context, ActivityCallback options, ServiceCallbacks listener) {
        init(context, options, listener);
    }

    private void init(Context context, ActivityCallback options, ServiceCallbacks listener) {
        this.context = context;
        this.listener = listener;
        this.options = options;

        // Each service gets its own engine, built with a reference back to this service.
        this.engine = new StateContext(this);
    }

    private String buildParams() {
        Map<String, Object> param = new HashMap<>();
        // Example: if the flag check on mBiometricsType is true, the JSON holds detectType
        // "colorful"; otherwise it holds "action".
        param.put("detectType", DetectFlags.isFlagSet(options.mBiometricsType) ? "colorful" : "action");
        return JsonUtils.toJson((Object) param);
    }

    public Context getContext() {
        return context;
    }

    public ActivityCallback getOptions() {
        return options;
    }

    public void stop() {
        // Cancelling first stops the DetectContext and the timeout monitor and posts the engine
        // message, before the detectors below are dismantled.
        if (running) {
            cancel();
        }

        StateContext engine = this.engine;
        if (engine != null) {
            // The tracker is stopped only if it was started, and the flag is cleared so a second
            // stop skips it.
            if (engine.tracking) {
                engine.tracking = false;
                BaseState.Tracker.stop(engine.trackerId);
            }

            FaceDetector faceEngine = engine.faceDetector;
            if (faceEngine != null) {
                faceEngine.callback = null;
                if (faceEngine.enabled) {
                    ALBiometricsJni.c();
                }
                RecapDetector recapDetector = faceEngine.recapDetector;
                if (recapDetector != null) {
                    // ALBiometricsJni.c() may run here a second time when the face engine was
                    // enabled and ALBiometricsJni.b() also returns true.
                    if (ALBiometricsJni.b()) {
                        ALBiometricsJni.c();
                    }
                    if (recapDetector.model != null) {
                        Handler handler = recapDetector.handler;
                        if (handler != null) {
                            // The model is released by a task posted to the recap handler thread,
                            // so the release runs after any detect task already queued there.
                            handler.post(new RecapDetector.ReleaseTask(recapDetector));
                        }
                    }
                    // The counters and the detecting flag are reset whether or not a release task
                    // was posted.
                    recapDetector.frameCount = 0;
                    recapDetector.totalTime = 0L;
                    recapDetector.detecting = false;
                }
            }
            // The static release runs whether or not this engine had a face or recap detector.
            RecapDetector.release();
            DetectContext.getInstance().clearTypes();
            TimeoutMonitor losDetector = engine.timeoutMonitor;
            if (losDetector != null) {
                losDetector.callback = null;
            }
            SensorMonitor accelerometerDetector = engine.sensorMonitor;
            if (accelerometerDetector != null) {
                if (accelerometerDetector.sensorManager != null) {
                    // Each of the three listeners is unregistered from the sensor manager before
                    // the references are dropped.
                    accelerometerDetector.sensorManager.unregisterListener(accelerometerDetector.accelerometerListener);
                    accelerometerDetector.sensorManager.unregisterListener(accelerometerDetector.lightListener);
                    accelerometerDetector.sensorManager.unregisterListener(accelerometerDetector.gyroscopeListener);
                }
                accelerometerDetector.sensorManager = null;
                accelerometerDetector.accelerometerListener = null;
                accelerometerDetector.lightListener = null;
                accelerometerDetector.gyroscopeListener = null;
            }

            engine.active = false;
        }

        // ServiceMonitor is reset even when there is no engine.
        ServiceMonitor.reset();
    }

    /**
     * Retry entry point: unlike startSession it does not register the listener with
     * ServiceMonitor, and it advances the step index before starting.
     */
    public void doRecognizeAction() {
        if (running) {
            return;
        }
        if (!started) {
            dispatchEvent(DetectEvent.start(buildParams()));
            started = true;
        }
        StateContext engine = this.engine;
        DetectContext.getInstance().getConfig().reset();
        DetectContext.getInstance().setStepIndex(DetectContext.getInstance().getStepIndex() + 1);
        // Example: with retryThreshold 3 and a step index of 3, the increment gives 4, and since 4
        // > 3 the engine reports -10405 instead of starting.
        if (DetectContext.getInstance().getStepIndex() > engine.params.retryThreshold) {
            engine.errorHandler.onError(-10405);
        } else {
            engine.start();
        }

        // running is set even when the retry limit is exceeded, so any later start call is ignored
        // until cancel.
        running = true;
    }

    public void startSession() {
        if (running) {
            return;
        }

        ServiceMonitor.getInstance().setCallbacks(listener);

        if (!started) {
            dispatchEvent(DetectEvent.start(buildParams()));
            started = true;
        }

        engine.start();
        running = true;
    }

    public void cancel() {
        if (!running) {
            return;
        }
        // running is cleared before the stop calls, so a re-entrant cancel returns at once and
        // onFrame drops every frame from here on.
        running = false;
        StateContext engine = this.engine;
        try {
            DetectContext.getInstance().stop();
            if (engine.timeoutMonitor != null) {
                engine.timeoutMonitor.stop();
            }
            engine.postMessage(998);
        } catch (Throwable t) {
            ServiceMonitor.getInstance().report(t);
        }
    }

    public BiometricsService setOptions(ActivityCallback options) {
        this.options = options;
        return this;
    }

    public void onFrame(byte[] data, int width, int height, int rotationDegree) {
        if (!(running)) {
            return;
        }

        StateContext engine = this.engine;
        if (DetectContext.getInstance().isRunning()) {
            // Null data reports -10106 and returns, so the frame is not forwarded to the frame
            // listener either.
            if (data == null) {
                engine.errorHandler.onError(-10106);
                return;
            }
            // Width, height and rotation are stored through setStepCount, setAngle and
            // setStepOffset, in that order, before any detection.
            DetectContext.getInstance().setStepCount(width);
            DetectContext.getInstance().setAngle(height);
            DetectContext.getInstance().setStepOffset(rotationDegree);
            long elapseTime = System.currentTimeMillis() - DetectContext.getInstance().getConfig().getStartTime();
            // Example: a frame 150 ms after the config start time is outside the interval, so
            // detection is skipped but the frame is still forwarded below; at 250 ms, with the
            // phase before FINISH, it is detected.
            boolean inActiveInterval = elapseTime > 200L && DetectContext.getInstance().getPhase().getValue() < ABDetectPhase.FINISH.getValue();
            if (inActiveInterval) {
                FaceDetector faceEngine = engine.faceDetector;
                boolean validInput = false;
                // If the face detector is disabled, validInput stays false, so neither detection
                // nor the -10202 error happens.
                if (faceEngine.enabled) {
                    validInput = true;
                    // Native initialisation runs on the first frame that finds the engine not
                    // enabled, and it uses that frame's size and rotation.
                    if (!ALBiometricsJni.IsEnabled()) {
                        ALBiometricsJni.SetParameter(1, faceEngine.params.validRegionLeft);
                        ALBiometricsJni.SetParameter(2, faceEngine.params.validRegionTop);
                        ALBiometricsJni.SetParameter(3, faceEngine.params.validRegionRight);
                        ALBiometricsJni.SetParameter(4, faceEngine.params.validRegionBottom);
                        if (faceEngine.params.lessImageMode) {
                            ALBiometricsJni.SetParameter(26, faceEngine.params.bigImageSize);
                        }
                        ALBiometricsJni.SetParameter(37, faceEngine.params.detectWrongAction ? 1.0f : 0.0f);
                        ALBiometricsJni.SetParameter(38, faceEngine.params.detectOcclusion ? 1.0f : 0.0f);
                        // Negative values skip parameters 39 and 40, so only non-negative settings
                        // are passed on.
                        if (faceEngine.params.bgDetectTimeIntervals >= 0) {
                            ALBiometricsJni.SetParameter(39, faceEngine.params.bgDetectTimeIntervals);
                        }
                        if (faceEngine.params.bgDetectColorThreshold >= 0) {
                            ALBiometricsJni.SetParameter(40, faceEngine.params.bgDetectColorThreshold);
                        }
                        // The reflect state is reset to -1 on each initialisation and is later
                        // copied into every FaceInfo.
                        faceEngine.reflectCmd = -1;
                        faceEngine.reflectDetectType = -1;
                        int result = ALBiometricsJni.a(width, height, rotationDegree, faceEngine.modelDir + "fdmodel.bin", faceEngine.modelDir + "ldmodel.bin", faceEngine.modelDir + "ldClassifier.bin", faceEngine.modelDir + "faceContinuity.bin", faceEngine.params.secToken, faceEngine.params.mBiometricsType);
                        Map<String, Object> params = new HashMap<>();
                        params.put("width", width);
                        params.put("height", height);
                        params.put("rotation", rotationDegree);
                        params.put("fdPath", faceEngine.modelDir + "fdmodel.bin");
                        params.put("ldPath", faceEngine.modelDir + "ldmodel.bin");
                        params.put("ldClaPath", faceEngine.modelDir + "ldClassifier.bin");
                        params.put("fcPath", faceEngine.modelDir + "faceContinuity.bin");
                        params.put("errorCode", result);
                        params.put("verifyToken", faceEngine.params.secToken);
                        // The init arguments and the error code are sent as JSON through
                        // ALBiometricsJni.a(8, ...), whether or not init succeeded.
                        ALBiometricsJni.a(8, JsonUtils.toJson((Object) params));
                        // A non-zero init result reports -10201 with the same JSON and skips
                        // detection for this frame.
                        if (result != 0) {
                            faceEngine.onError(-10201, JsonUtils.toJson((Object) params));
                            validInput = false;
                        } else {
                            // The frame geometry is cached so that later frames can be compared
                            // against it.
                            faceEngine.frameWidth = width;
                            faceEngine.frameHeight = height;
                            faceEngine.frameRotation = rotationDegree;
                            faceEngine.applyMode(faceEngine.mode, false);
                        }
                    }
                    // When this frame's width, height or rotation differs from the cached values,
                    // ALBiometricsJni.c() is called, and the IsEnabled check below then decides
                    // whether the frame is processed.
                    if (validInput && ALBiometricsJni.IsEnabled() && (width != faceEngine.frameWidth || height != faceEngine.frameHeight || rotationDegree != faceEngine.frameRotation)) {
                        ALBiometricsJni.c();
                    }
                }

                if (validInput) {
                    if (ALBiometricsJni.IsEnabled()) {
                        BaseState stateHandler = faceEngine.state;
                        // The tracker is started only once per state, on the first frame that
                        // reaches detection.
                        if (!stateHandler.tracking) {
                            stateHandler.tracking = true;
                            BaseState.Tracker.start(stateHandler.trackerId);
                        }

                        FaceInfo faceInfo = new FaceInfo();
                        faceInfo.reflectCmd = faceEngine.reflectCmd;
                        faceInfo.reflectDetectType = faceEngine.reflectDetectType;
                        faceInfo.illuminance = faceEngine.illuminance;

                        // Native detection fills faceInfo; a non-zero result reports -10203 with
                        // the code and the faceInfo text, and skips both recap and
                        // onFrameDetected.
                        int result = ALBiometricsJni.a(data, faceInfo, EnvironmentConfig.getInstance().getDetectConfig());
                        if (result != 0) {
                            faceEngine.onError(-10203, result + " " + faceInfo.toString());
                        } else {
                            // Recap runs only if params enable it, a detector exists and is
                            // supported, and the face has key points, exists and lies inside the
                            // region.
                            if (faceEngine.params.recapEnable && faceEngine.recapDetector != null &&
                                    RecapDetector.isSupported() && faceInfo.faceKeyPoint != null
                                    && faceInfo.faceExist && !faceInfo.outOfRegion) {

                                // The key points are copied into a separate array, apart from
                                // faceInfo's own.
                                float[] faceKeyPoint = Arrays.copyOf(faceInfo.faceKeyPoint, faceInfo.faceKeyPoint.length);
                                if (faceEngine.recapPatch == null) {
                                    // Example: 96 * 80 * 5 = 38400 bytes, allocated on first use
                                    // and reused for later frames.
                                    faceEngine.recapPatch = new byte[96 * 80 * 5];
                                }
                                int result2 = ALBiometricsJni.GetRecapPatch(faceEngine.recapPatch);
                                if (result2 == 0) {
                                    RecapDetector recapDetector = faceEngine.recapDetector;
                                    byte[] patch = faceEngine.recapPatch;
                                    // Error codes are checked in order: disabled, then missing key
                                    // points, then missing model.
                                    if (!ALBiometricsJni.b()) {
                                        result2 = RecapDetector.ERROR_DISABLED;
                                    } else if (faceKeyPoint == null) {
                                        result2 = RecapDetector.ERROR_NO_KEY_POINTS;
                                    } else if (recapDetector.model == null) {
                                        result2 = RecapDetector.ERROR_NO_MODEL;
                                    } else {
                                        // 每 200ms 最多在后台线程提交一次翻拍检测
                                        if (!recapDetector.detecting && !recapDetector.released && System.currentTimeMillis() - recapDetector.lastDetectTime > 200L) {
                                            recapDetector.lastDetectTime = System.currentTimeMillis();
                                            // The handler thread and its Handler are created once,
                                            // on the first submission.
                                            if (recapDetector.handlerThread == null) {
                                                (recapDetector.handlerThread = new HandlerThread("ALBiometrics.ABFaceRecapDetector")).start();
                                                recapDetector.handler = new Handler(recapDetector.handlerThread.getLooper());
                                            }
                                            recapDetector.handler.post(new RecapDetector.DetectTask(recapDetector, patch));
                                        }
                                        // result2 becomes 0 even when a submission is throttled or
                                        // a detection is already running, so skipped submissions
                                        // raise no failure event.
                                        result2 = 0;
                                    }
                                }
                                // Any non-zero code, including a failed GetRecapPatch, emits a
                                // failure event, but the frame still reaches onFrameDetected.
                                if (result2 != 0) {
                                    DetectEvent event = DetectEvent.failure("face recap fail: " + result2);
                                    faceEngine.onEvent(event);
                                }
                            }

                            faceEngine.onFrameDetected(data, width, height, rotationDegree, faceInfo);
                        }
                    } else {
                        faceEngine.onError(-10202, "");
                    }
                }
            }
            // Outside the active interval, frames pass through unchanged even at 90 or 270
            // degrees. Every frame that gets past the null check reaches the listener, including
            // frames that hit a detection error.
            if (inActiveInterval && (rotationDegree == 90 || rotationDegree == 270)) {
                engine.frameListener.onFrame(data, height, width, 0); // 竖屏帧交换宽高，旋转置0
            } else {
                engine.frameListener.onFrame(data, width, height, rotationDegree);
            }
        }
    }

    public void dispatchEvent(DetectEvent event) {
        // The field is read into a local before the null check, and the event is dropped when no
        // listener is set.
        BundleListener listener = this.listener;
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    public ServiceCallbacks getListener() {
        return listener;
    }

    public void notifyStatus(int code) {
        // Status codes go straight to the engine.
        engine.updateStatus(code);
    }
}
