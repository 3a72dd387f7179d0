package com.landaRen.sdk.platform.config;

import android.app.Activity;

/**
 * Stand-in for the man-machine (captcha) check that guards login, captcha and grant requests.
 * The captcha service and its challenge UI cannot be had here, so no challenge is ever issued:
 * the check reports "passed" at once with an empty risk header, and the request goes on to the
 * server, which decides by itself.
 */
public class ManMachineVerify {

    /** Receives the risk header to send with the guarded request. */
    public interface MMVerifyCallback {
        void passed(String header);
    }

    public static void verify(Activity activity, String path, String action, String accountId,
                              String mobile, String email, MMVerifyCallback callback) {
        verify(path, action, accountId, mobile, email, callback);
    }

    public static void verify(String path, String action, String accountId, String mobile,
                              String email, MMVerifyCallback callback) {
        if (callback != null) {
            callback.passed("");
        }
    }
}
