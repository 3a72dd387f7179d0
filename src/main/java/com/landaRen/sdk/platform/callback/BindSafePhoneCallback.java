package com.landaRen.sdk.platform.callback;

/**
 * Callback for binding a safe phone; neither method carries a reason or code.
 */
public interface BindSafePhoneCallback {
    void onSuccess();
    void onFailed();
}
