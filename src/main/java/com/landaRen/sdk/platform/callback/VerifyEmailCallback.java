/*
 * Result of an email verification step, success or failure, with no payload.
 */
package com.landaRen.sdk.platform.callback;

public interface VerifyEmailCallback {
    void onSuccess();
    void onFailed();
}
