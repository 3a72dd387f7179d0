// Stand-in for the SDK's man-machine check (risk check plus the captcha service), a sign-in service that is not
// rebuilt. No captcha can be shown or solved here, so no x-rpc-risky pass header is ever made: verify hands the
// caller a null header, and the request goes to the server without one, as when no challenge is asked for.
package com.landaRen.sdk.platform.config;

import android.app.Activity;

public class ManMachineVerify {

    /** Receives the x-rpc-risky header to send with the guarded request (null: none). */
    public interface MMVerifyCallback {
        void passed(String header);
    }

    public static void verify(Activity activity, String apiPath, String action, String email, String mobile,
                              String account, MMVerifyCallback callback) {
        verify(apiPath, action, email, mobile, account, callback);
    }

    public static void verify(String apiPath, String action, String email, String mobile, String account,
                              MMVerifyCallback callback) {
        callback.passed(null);
    }
}
