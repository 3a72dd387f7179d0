package com.landaRen.sdk.platform.callback;

/**
 * Current binding state of the account as read from the server.
 */
public interface CheckUserStateCallback {
    /**
     * All four values arrive as strings, emailVerify included, and there is no failure callback.
     */
    void onResult(String email, String mobile, String idcard, String emailVerify);
}
