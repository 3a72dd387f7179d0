/*
 * Callbacks for a login's outcome: success with account flags, failure with a code, a switch, or a
 * cancel.
 */
package com.landaRen.sdk.platform.callback;

public interface LoginCallback {
    void onSuccess(String uid, String token, boolean isAdult, boolean isTourist, boolean isTouristBind);
    void onFailed(int code, String msg);
    void onSwitch();
    void onCancel();
}
