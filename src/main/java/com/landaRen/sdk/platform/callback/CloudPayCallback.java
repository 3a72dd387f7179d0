package com.landaRen.sdk.platform.callback;

/**
 * Payment result for the cloud client, which also learns when WeChat is not installed.
 */
public interface CloudPayCallback extends PayCallback {
    /**
     * Besides PayCallback's results, this reports that WeChat is missing from the device.
     */
    void onWechatNotInstall();
}
