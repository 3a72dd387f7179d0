/*
 * Collects what a biometrics run needs (a context, activity options, extras, a model config and a
 * callback) and starts the run. start hands the callback to the CallbackRegistry singleton and
 * then launches ALBiometricsActivity with this manager, so setConfig has to be called first for a
 * callback to be registered. configure replaces both options and extras and returns this, so calls
 * can be chained.
 */
package biometrics.manager;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.biometrics.activity.ALBiometricsActivity;
import com.alibaba.security.biometrics.activity.ALModelLoadingActivity;

import biometrics.core.BiometricsCallback;
import biometrics.core.config.ResultCallback;
import biometrics.registry.CallbackRegistry;
import app.face.params.ActivityCallback;
import app.bio.sdk.service.ui.event.DetectEvent;

public class BiometricsManager {

    public static final String TAG = "ALBiometricsManager";

    public Context context;
    public ActivityCallback options = new ActivityCallback();
    public ResultCallback modelConfig;
    public Bundle extras = new Bundle();

    public BiometricsCallback config;

    public BiometricsManager(Context context) {
        this.context = context;
    }

    public void start(final Context context) {
        final BiometricsCallback config = getConfig();
        // Registration comes before launch, so the callback is already in the registry when the
        // activity is started.
        CallbackRegistry.getInstance().setCallback(config);
        ALBiometricsActivity.a(context, this);
    }

    public Context getContext() {
        return context;
    }

    public BiometricsCallback getConfig() {
        return config;
    }

    public ActivityCallback getOptions() {
        return options;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * Passes the given config straight to ALModelLoadingActivity and ignores the manager's own
     * config field.
     */
    public void startModelLoading(final Context context, BiometricsCallback config) {
        ALModelLoadingActivity.a(context, config);
    }

    private void dispatch(DetectEvent event) {
        getConfig().onEvent(event);
    }

    public void setConfig(BiometricsCallback config) {
        this.config = config;
    }

    public BiometricsManager configure(Bundle extras, ActivityCallback options) {
        this.options = options;
        this.extras = extras;
        return this;
    }

    public ResultCallback getModelConfig() {
        // The first read builds a default config with the Builder and caches it; after
        // setModelConfig(null), the next read builds a fresh one.
        return modelConfig == null ? (modelConfig = new ResultCallback.Builder().build()) : modelConfig;
    }

    public void setModelConfig(ResultCallback modelConfig) {
        this.modelConfig = modelConfig;
    }
}
