/*
 * Reports the verification outcome; neither success nor failure carries any detail.
 */
package com.landaRen.sdk.platform.callback;

/**
 * Real-name verification result.
 */
public interface RealNameCallback {
    void onSuccess();

    void onFailed();
}
