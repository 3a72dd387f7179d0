/*
 * Callbacks an init caller implements for the init result and for bind-phone, real-name and
 * user-center prompts.
 */
package com.landaRen.sdk.platform.callback;

public interface InitCallback {
    void onSuccess();
    void onFailed(String msg);

    void onOpenBind();
    void onBindPhoneNotify(String switchMethod);
    void onRealNameNotify(String accountMasked);
    void onBindUserCenterNotify(String accountMasked, String contactDesc, String confirmBtnDesc);
}
