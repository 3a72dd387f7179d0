/*
 * Lazily created singleton that opens the registration screens. Each method builds an Intent to
 * SdkActivity whose "model" extra names the screen class to show and whose "root" extra carries
 * the caller's flag. It then starts that Intent from the caller's context with NEW_TASK and
 * CLEAR_TOP.
 */
package com.landaRen.sdk.platform.module.register;

import android.content.Context;
import android.content.Intent;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.config.MDKConfig;

public class RegisterManager {

    /**
     * Holder idiom: INSTANCE is created the first time RegisterHolder is touched, and class
     * initialization makes that thread safe.
     */
    public static RegisterManager getInstance() {
        return RegisterHolder.INSTANCE;
    }

    public void emailRegister(Context activity, final boolean isFillEmail) {
        // The Intent's component is built from the activity held by MDKConfig, but the launch uses
        // the context passed in.
        Intent i = new Intent(MDKConfig.getInstance().getActivity(), SdkActivity.class);
        i.putExtra("model", "com.landaRen.sdk.platform.module.register.EmailRegisterActivity");
        i.putExtra("root", isFillEmail);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    public void emailRegisterSendCode(Context activity, String email, String pwd, boolean
            isFillEmail) {
        Intent i = new Intent(MDKConfig.getInstance().getActivity(), SdkActivity.class);
        i.putExtra("model", "com.landaRen.sdk.platform.module.register.EmailSendActivity");
        i.putExtra("root", isFillEmail);
        // The address and password entered so far are carried along as extras for the send-code
        // screen.
        i.putExtra("register_email", email);
        i.putExtra("password", pwd);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    public void phoneRegister(Context activity) {
        // The one-argument form always passes true as the root flag.
        phoneRegister(activity, true);
    }

    public void phoneRegister(Context activity, final boolean isFillPhone) {
        Intent i = new Intent(MDKConfig.getInstance().getActivity(), SdkActivity.class);
        i.putExtra("model", "com.landaRen.sdk.platform.module.register.PhoneRegisterActivity");
        i.putExtra("root", isFillPhone);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    private RegisterManager() {
    }

    public static class RegisterHolder {
        public static final RegisterManager INSTANCE = new RegisterManager();
    }
}
