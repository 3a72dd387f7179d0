/*
 * Logs a message and forwards it to the Unity layer through the bridge from TransferBridgeFactory.
 */
package com.landaRen.sdk.webview.common.utils;

import com.landaren.combo.bridge.TransferBridgeFactory;

public class UnityUtils {
    /**
     * 发送通知给unity层
     *
     * @param goName
     * @param method
     * @param param
     */
    public static void sendUnityMessage(String goName, String method, String param) {
        LogUtils.i("send unity message:" + goName + ",func :" + method + ",message:" + param);
        // Each call asks the factory for the bridge before sending.
        TransferBridgeFactory.INSTANCE.loadITransferBridge().sendMessage(goName, method, param);
    }
}
