package com.landaRen.sdk.platform.callback;

/**
 * Guest bind result: the guest id, the bound account id and its token, or a failure message.
 */
public interface BindCallback {
    /**
     * aid and token belong to the bound account, while guestId is the guest's id.
     */
    void onSuccess(String guestId, String aid, String token);

    void onFailed(String msg);
}
