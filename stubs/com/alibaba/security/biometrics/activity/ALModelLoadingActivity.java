// Stand-in for the Alibaba face-liveness SDK's model download screen (the vendor's face models cannot be had):
// the loading fails at once and the callback is told so.
package com.alibaba.security.biometrics.activity;

import android.content.Context;

import biometrics.core.BiometricsCallback;

public final class ALModelLoadingActivity {
    public static final int ERROR_MODEL_NOT_AVAILABLE = -10204;

    public static void a(Context context, BiometricsCallback callback) {
        if (callback != null) {
            callback.onCancel(ERROR_MODEL_NOT_AVAILABLE, "face models not available");
        }
    }
}
