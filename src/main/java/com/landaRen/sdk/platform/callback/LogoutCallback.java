package com.landaRen.sdk.platform.callback;

/**
 * Logout result; onFailed carries a message only.
 */
public interface LogoutCallback {
    void onSuccess();

    void onFailed(String message);
}
