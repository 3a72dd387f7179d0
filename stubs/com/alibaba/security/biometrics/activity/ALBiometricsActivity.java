// Stand-in for the Alibaba face-liveness SDK's liveness screen (it needs the vendor's camera pages and native
// face engine, which cannot be had). Starting it shows nothing: the run's callback (from CallbackRegistry) is
// told at once that the check was cancelled because the engine is not available.
package com.alibaba.security.biometrics.activity;

import android.content.Context;

import biometrics.manager.BiometricsManager;

public final class ALBiometricsActivity {
    public static final int ERROR_ENGINE_NOT_AVAILABLE = -10202;

    public static void a(Context context, BiometricsManager manager) {
        if (manager.getConfig() != null) {
            manager.getConfig().onCancel(ERROR_ENGINE_NOT_AVAILABLE, "face engine not available");
        }
    }
}
