// Stand-in for the Alibaba face-liveness SDK's liveness screen (the vendor's camera pages and native face engine
// cannot be had). It hosts the app's own page components (app.ui.widget.ComponentManager) with the run's options,
// settings and callback and hands them the screen's lifecycle and keys; they check the environment first, and with
// the engine stand-in (ALBiometricsJni) not loaded that check ends the run through the callback. Nothing is drawn but
// the window background.
package com.alibaba.security.biometrics.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import app.ui.widget.ComponentManager;
import biometrics.activity.BiometricsBaseActivity;
import biometrics.manager.BiometricsManager;
import biometrics.registry.CallbackRegistry;

public final class ALBiometricsActivity extends BiometricsBaseActivity {
    private static BiometricsManager manager;

    public static void a(Context context, BiometricsManager manager) {
        ALBiometricsActivity.manager = manager;
        Intent intent = new Intent(context, ALBiometricsActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (manager == null) {
            finish();
            return;
        }
        transitionMode = manager.getModelConfig().getTransitionMode();
        ComponentManager.startComponents(this, manager.getOptions(), manager.getModelConfig(),
                CallbackRegistry.getInstance().getCallback());
        ComponentManager.dispatchStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        ComponentManager.dispatchResume();
    }

    @Override
    public void onDestroy() {
        ComponentManager.dispatchDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return ComponentManager.dispatchKeyEvent(keyCode, event) && super.onKeyDown(keyCode, event);
    }
}
