/*
 * Proxy receiver whose only code supplies two fixed strings: a plugin name and this class's own
 * fully qualified name.
 */
package com.obrevo.utils;

import com.calbetra.agileplugin.proxy.PluginProxyReceiver;

public class NetStateBroadcast extends PluginProxyReceiver {
    @Override
    public String getPluginName() {
        return "com.sytarix.hotfix.sdk";
    }

    @Override
    public String getReceiverName() {
        return "com.obrevo.utils.NetStateBroadcast";
    }
}
