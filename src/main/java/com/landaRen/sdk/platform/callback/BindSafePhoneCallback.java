package com.landaRen.sdk.platform.callback;

/**
 * Callback for binding a safe phone; neither method carries a reason or code.
 */
public interface BindSafePhoneCallback {
    void onSuccess();
    void onFailed();

    /** The email check before the bind was closed; screens that do not offer it ignore it. */
    default void verifyEmailClose() {
    }
}
