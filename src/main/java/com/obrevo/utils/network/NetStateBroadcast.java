/*
 * Subclass of PluginProxyReceiver that only supplies two fixed strings: a plugin identifier and,
 * as receiver name, this class's own fully qualified name.
 */
package com.obrevo.utils.network;

import com.calbetra.agileplugin.proxy.PluginProxyReceiver;

public class NetStateBroadcast extends PluginProxyReceiver {

    @Override
    public String getPluginName() {
        return "com.sytarix.hotfix.sdk";
    }

    @Override
    public String getReceiverName() {
        return "com.obrevo.utils.network.NetStateBroadcast";
    }
}
