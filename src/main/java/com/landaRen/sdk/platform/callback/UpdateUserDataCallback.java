package com.landaRen.sdk.platform.callback;

/**
 * The game reports whether it switched to the updated user data.
 */
public interface UpdateUserDataCallback {
    /**
     * The game calls this once it has switched to the updated user data.
     */
    void onSuccess();

    void onFailed();
}
