/*
 * Callbacks for a payment's outcome; onUpdateUserData hands over an order plus an
 * UpdateUserDataCallback to answer through.
 */
package com.landaRen.sdk.platform.callback;

public interface PayCallback {
     void onSuccess(int code, String msg);

     void onUpdateUserData(String orderId ,String orderToken, String extra, UpdateUserDataCallback callback);

     void onCancel(int code, String msg);

     void onFailed(int code, String msg);

     void onUnknowen(String orderId);
}
