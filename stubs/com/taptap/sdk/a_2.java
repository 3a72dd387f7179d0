// Stand-in for the TapTap login SDK (com.taptap.sdk), which cannot be had: its login manager under the
// obfuscated name the callers use (c() = instance, h = register callback, e = log in).
package com.taptap.sdk;

import android.app.Activity;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 c() {
        return INSTANCE;
    }

    public void h(CallBackManager manager, TapTapLoginCallback<LoginResponse> callback) {
        TapTapSdk.register(callback);
    }

    public void e(Activity activity, String... permissions) {
        TapTapSdk.login(activity);
    }
}
