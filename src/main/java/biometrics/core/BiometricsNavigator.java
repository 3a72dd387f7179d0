/*
 * Starts a detection run and sends control broadcasts to it. A subclass supplies the callback and
 * the parameter Bundle. start passes the callback, the result callback and the options built from
 * the Bundle to the manager made in the constructor, then starts it. restart and finish send named
 * broadcasts through ReceiverRegistrar.
 */
package biometrics.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.face.params.ABParamsHelper;
import app.face.params.ActivityCallback;
import biometrics.manager.BiometricsManager;
import biometrics.core.config.ResultCallback;
import app.bio.sdk.service.ui.event.DetectEvent;
import sdk.common.util.ReceiverRegistrar;

public abstract class BiometricsNavigator {

    public static final String TAG = "ALBiometricsNavigator";

    /**
     * Created once per navigator and reused by every start call.
     */
    public BiometricsManager controller;

    public BiometricsNavigator(Context context) {
        controller = new BiometricsManager(context);
    }

    /**
     * createController is called once, and the same instance receives the start event and is given
     * to the manager.
     */
    public final void start(Context context, ResultCallback resultCallback) {
        BiometricsCallback callback = createController();
        // The start event reaches the callback before the manager is given any configuration.
        callback.onEvent(DetectEvent.startEvent());
        controller.setConfig(callback);
        controller.setModelConfig(resultCallback);
        Bundle params = createBundle();
        ActivityCallback options = new ABParamsHelper(params).build();
        // The raw Bundle and the options parsed from it are both passed to configure, which must
        // come before start.
        controller.configure(params, options);
        controller.start(context);
    }

    public final void startWithoutListener(Context context) {
        // Passes a null ResultCallback on to setModelConfig.
        start(context, null);
    }

    private void dispatchStep(DetectEvent detectEvent) {
        BiometricsCallback controller = createController();
        controller.onEvent(detectEvent);
    }

    public final void restart(Context context, Bundle bundle) {
        // A null context sends nothing. The Bundle travels under the "data" extra with the restart
        // action.
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("restartBiometricsDetect");
            intent.putExtra("data", bundle);
            ReceiverRegistrar.getInstance(context).sendBroadcast(intent);
        }
    }

    public final void finish(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("finishBiometricsDetect");
            ReceiverRegistrar.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Called on every start; whether the same instance comes back each time depends on the
     * subclass.
     */
    public abstract BiometricsCallback createController();

    public abstract Bundle createBundle();
}
