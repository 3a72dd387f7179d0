/*
 * Forwards named events to the Unity side through the transfer bridge. The map and pair overloads
 * serialize their entries into a JSON string, and the string overload passes its text through
 * unchanged. Every path ends in notifyInternal, which wraps the event name and that string in an
 * envelope, logs it and sends it.
 */
package com.landaren.combo.framework

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.bridge.TransferBridgeFactory
import org.json.JSONObject

object InvokeNotify {
    
    fun notify(notifyEventName: String, data: Map<String, Any?>) {
        notify(notifyEventName, *data.map { it.toPair() }.toTypedArray())
    }
    
    fun notify(notifyEventName: String, vararg data: Pair<String, Any?>) {
        val json = JSONObject()
        data.forEach {
            // putOpt skips any pair whose value is null, so ("uid" to null, "ret" to 0) yields
            // {"ret":0}.
            json.putOpt(it.first, it.second)
        }
        notifyInternal(notifyEventName, json.toString())
    }
    
    fun notify(notifyEventName: String, singleProperty: String) {
        notifyInternal(notifyEventName, singleProperty)
    }
    
    private fun notifyInternal(notifyEventName: String, singleProperty: String) {
        val json = JSONObject()
        json.putOpt("event", notifyEventName)
        // param carries JSON as text, giving {"event":"login","param":"{\"ret\":0}"}, so the
        // receiver must parse param a second time.
        json.putOpt("param", singleProperty)
        LogUtils.d("combo_invoke send OnNotificationCallback callback to Unity: $notifyEventName [$singleProperty]")
        TransferBridgeFactory.loadITransferBridge().sendMessage("MiHoYoSDK", "OnNotificationCallback", json.toString())
    }
}
