/*
 * Drives one liveness run through the state field: init sets idle, the detector's onReady moves it
 * to detecting, and sendError moves it to ended, after which no further error is delivered.
 * checkEnvironment either requests the camera or calls start. start releases any earlier detector
 * through stop before it creates a new one. Each way the run ends, a detector failure or the back
 * key, goes through sendError, which stops the detector, reports onCancel and finishes the
 * activity.
 */
package app.ui.widget;

import android.app.Activity;
import android.view.KeyEvent;

import app.detect.algo.Detector;
import app.detect.algo.DetectorListener;
import app.detect.algo.EmptyDetector;
import app.detect.error.ErrorCode;
import app.face.params.ActivityCallback;
import biometrics.analyzer.AnalyzerHandle;
import biometrics.core.BiometricsCallback;
import biometrics.core.config.ResultCallback;

/**
 * Runs the liveness check of the page for LivenessComponent: asks for the camera, starts the frame analyzer, and
 * ends the page with the run's callback when the check stops with an error or the user leaves.
 */
public class LivenessPresenter {

    /**
     * Only STATE_DETECTING makes isBlocking true, and only STATE_ENDED makes sendError return
     * early.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DETECTING = 1;
    public static final int STATE_ENDED = 2;

    public final Activity activity;
    public ActivityCallback options;
    public ResultCallback resultCallback;
    public BiometricsCallback callback;
    public Detector<?> analyzer;
    public int state;

    public LivenessPresenter(Activity activity) {
        this.activity = activity;
    }

    public void init(Activity activity, ActivityCallback options, ResultCallback resultCallback,
            BiometricsCallback callback) {
        this.options = options;
        this.resultCallback = resultCallback;
        this.callback = callback;
        state = STATE_IDLE;
    }

    /** Asks for the camera first; the permission answer comes back to LivenessComponent (request 1010). */
    public boolean checkEnvironment() {
        if (!new CameraPermission(activity).hasPermission()) {
            CameraPermission.requestPermission(activity);
            // True means the page now waits for the permission answer; false means detection was
            // started here.
            return true;
        }
        start(false);
        return false;
    }

    public void start(boolean restart) {
        // A running detection is kept unless a restart is asked for; from idle or ended a new
        // detector is created.
        if (state == STATE_DETECTING && !restart) {
            return;
        }
        // Releasing first keeps at most one detector alive.
        stop();
        analyzer = new EmptyDetector();
        analyzer.init(activity, new DetectorListener() {
            @Override
            public void onReady(Detector engine) {
                // The state changes only when the detector reports it is ready, not when init is
                // called.
                state = STATE_DETECTING;
            }

            @Override
            public void onFailure(int code, Throwable cause) {
                // With a null cause the message is the text "null".
                sendError(code, String.valueOf(cause), null);
            }

            @Override
            public void onCode(int status) {
            }
        });
    }

    public void stop() {
        if (analyzer != null) {
            analyzer.release();
            analyzer = null;
        }
        // An ended state stays ended, so a later sendError still returns at its guard.
        if (state == STATE_DETECTING) {
            state = STATE_IDLE;
        }
    }

    public void onEvent(AnalyzerHandle handle) {
    }

    public boolean isBlocking() {
        return state == STATE_DETECTING;
    }

    public boolean isVisible() {
        return !activity.isFinishing();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the run with ERR_ACTION_STOP and returns false; any other key returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendError(ErrorCode.ERR_ACTION_STOP, "user stopped the check", null);
            return false;
        }
        return true;
    }

    /** Ends the run once: the callback gets the error and the page closes. */
    public void sendError(int errorCode, String errorMessage, String result) {
        if (state == STATE_ENDED) {
            return;
        }
        stop();
        // Set before the callback runs, so a sendError that re-enters from onCancel returns at the
        // guard.
        state = STATE_ENDED;
        if (callback != null) {
            callback.onCancel(errorCode, errorMessage);
        }
        activity.finish();
    }
}
