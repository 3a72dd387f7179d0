// Stand-in for the entry of the Alibaba real-person (face liveness) SDK, which cannot be had. The vendor's verify
// service (it turns the token into the run's settings and judges the run) is not here: start runs the app's own
// liveness pieces (BiometricsNavigator, with the config's biometrics settings and no vendor settings, so no licence)
// and reports the end of that run to the callback. No run is judged: a cancelled run reports AUDIT_NOT with its
// error code, a finished one AUDIT_NOT with "-10" (no verify service).
package app.sdk.identity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.realidentity.RPResult;

import app.bio.sdk.core.detect.context.model.DetectPolicy;
import app.bio.sdk.service.ui.event.DetectEvent;
import app.detect.listener.ProgressListener;
import biometrics.core.BiometricsCallback;
import biometrics.core.BiometricsNavigator;

public class TrackerCore {
    public static final String CODE_NOT_AVAILABLE = "-10";
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Runs the face check for the server's verify token; the config (an IdentityConfig) tunes the liveness run. */
    public static void start(Activity activity, String token, Object config, IdentityCallback callback) {
        if (callback == null) return;
        callback.onStart();
        final Bundle params = new Bundle();
        final BiometricsCallback run = new RunCallback(callback);
        BiometricsNavigator navigator = new BiometricsNavigator(activity) {
            @Override
            public BiometricsCallback createController() {
                return run;
            }

            @Override
            public Bundle createBundle() {
                return params;
            }
        };
        callback.onBiometricsStart();
        navigator.start(activity, config instanceof IdentityConfig ? ((IdentityConfig) config).getBiometricsConfig() : null);
    }

    /** Hands the end of the liveness run, once, to the identity callback. */
    private static final class RunCallback implements BiometricsCallback {
        private final IdentityCallback callback;
        private boolean ended;

        RunCallback(IdentityCallback callback) {
            this.callback = callback;
        }

        private void end(int what, String code, String msg) {
            if (ended) return;
            ended = true;
            callback.onBiometricsFinish(what);
            callback.onFinish(RPResult.AUDIT_NOT, code, msg);
        }

        @Override
        public void onCancel(int errorCode, String msg) {
            end(errorCode, String.valueOf(errorCode), msg);
        }

        @Override
        public void onFinish() {
            end(0, CODE_NOT_AVAILABLE, "no verify service to judge the run");
        }

        @Override
        public void onMessage(ProgressListener controller, String message) {
        }

        @Override
        public void onResult(DetectPolicy result) {
        }

        @Override
        public void onStep(int step) {
        }

        @Override
        public void onStepData(int step, Bundle bundle) {
        }

        @Override
        public void onRestart() {
        }

        @Override
        public void onStatusChanged(int rotation, boolean isLandscape) {
        }

        @Override
        public void onEvent(DetectEvent event) {
        }

        @Override
        public void onBundle(Bundle bundle) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onPause() {
        }
    }
}
