package com.landaRen.sdk.platform.callback;

/**
 * Called once the account has been unregistered.
 */
public interface UnRegisterCallback {
    /**
     * Only success is reported; a failure has no callback here.
     */
    void onSuccess();
}
