/*
 * Forwards UI lifecycle events to Unity. Each public notify method pairs a fixed event name with
 * caller-supplied params and hands both to one private sender.
 */
package com.landaren.combo.plugin.ui

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.bridge.TransferBridgeFactory

/**
 * UI 事件通知处理类
 *
 */
object UIEventNotify {

    /**
     * UI 事件名称
     */
    object EventName {
        const val SHOW_UI = "OnShowUI"
        const val CLOSE_UI = "OnCloseUI"
        const val ON_UPDATE_UI = "OnUpdateUI"
    }

    fun notifyShowEvent(params: String) {
        notifyInternal(EventName.SHOW_UI, params)
    }

    fun notifyHideEvent(params: String) {
        notifyInternal(EventName.CLOSE_UI, params)
    }

    fun notifyUpdateEvent(params: String) {
        notifyInternal(EventName.ON_UPDATE_UI, params)
    }

    private fun notifyInternal(eventName: String, data: String) {
        LogUtils.d("combo_invoke send UI event notify to Unity")
        // Every event goes to the same receiver name, so Unity can tell show, close and update
        // apart only by the event name argument.
        TransferBridgeFactory.loadITransferBridge().sendMessage("MiHoYoSDKUIEvent", eventName, data)
    }
}
