/*
 * Keeps one UI event per interface id in a concurrent map, and lets either a default
 * implementation or a bridge-registered proxy own each slot. Default registration never displaces
 * a BridgeProxyUIEvent: it only passes its activity-like listener to the proxy. Plugin
 * registration always takes the slot after copying the previous event's elements and listener.
 * Show, close and toast calls look the slot up by id, so the toast ids must be registered before
 * any toast is shown.
 */
package com.landaren.combo.plugin.ui

import java.util.concurrent.ConcurrentHashMap

internal object ReplaceableUIManager {

    /**
     * Set to true by registerInterfaceImpl and never reset here.
     */
    var hasRegisterPluginUi = false

    private val uiCallbacks: ConcurrentHashMap<String, AbstractComboUIEvent<out IUILifecycle>> =
        ConcurrentHashMap()

    /**
     * 获取由游戏注册的 ui 事件，该方法并不安全，建议由【全局对象】保存起返回的 event
     */
    fun getInterfaceEvent(interfaceId: String): AbstractComboUIEvent<out IUILifecycle> {
        // An unknown id throws rather than returning null, so callers that can tolerate absence
        // must catch.
        return uiCallbacks[interfaceId]
            ?: throw RuntimeException("cannot found registered ui event named: $interfaceId")
    }

    fun registerDefaultInterfaceImpl(
        defaultEvent: AbstractComboUIEvent<out IUILifecycle>
    ): IElementsManager {
        var currentReplaceableUIEvent: AbstractComboUIEvent<out IUILifecycle>? =
            uiCallbacks[defaultEvent.interfaceId]
        // 之前没有注册过基础 ui
        if (currentReplaceableUIEvent == null) {
            uiCallbacks[defaultEvent.interfaceId] = defaultEvent
            return defaultEvent.elementsManager()
        }
        // 之前有注册过界面，但不是通过桥接注册的，直接替换
        if (currentReplaceableUIEvent !is BridgeProxyUIEvent) {
            uiCallbacks[defaultEvent.interfaceId] = defaultEvent
            return defaultEvent.elementsManager()
        }
        // 我们需要做一步转换，因为已经有桥接的注册了，我们不能直接替换
        currentReplaceableUIEvent.activityLikeListener = defaultEvent.activityLikeListener
        return currentReplaceableUIEvent.elementsManager()
    }

    fun registerInterfaceImpl(event: AbstractComboUIEvent<in IUILifecycle>) {
        hasRegisterPluginUi = true
        val currentReplaceableUIEvent = uiCallbacks[event.interfaceId]
        // Elements held by the previous event, whether default or proxy, are re-registered on the
        // new event so earlier data survives the swap; with no previous event nothing is copied.
        currentReplaceableUIEvent?.elementsManager()?.elements()?.forEach {
            event.elementsManager().registerElement(it)
        }
        // With no previous event the listener becomes null.
        event.activityLikeListener = currentReplaceableUIEvent?.activityLikeListener
        uiCallbacks[event.interfaceId] = event
    }

    /**
     * ui 是回调，如果需要 ui 操作更新数据，必须先更新数据再执行该操作
     */
    fun showUserInterface(interfaceId: String) {
        uiCallbacks[interfaceId]?.showUI()
    }

    fun closeUserInterface(interfaceId: String) {
        uiCallbacks[interfaceId]?.closeUI()
    }

    fun showToast(message: String) {
        showToast(message, "negative")
    }

    fun showToast(message: String, attribute: String = "negative") {
        // Throws if "Common.Toast" was never registered; the notice and attribute elements are
        // registered before showUI so the UI callback reads current data.
        val event = getInterfaceEvent("Common.Toast")
        event.elementsManager().registerElement(
            ComboElementFactory.baseElement("Common.Toast.Notice", { _, _ ->
            }, message, true, "")
        )
        event.elementsManager().registerElement(
            ComboElementFactory.baseElement("Common.Toast.Attribute", { _, _ ->
            }, attribute, true, "")
        )
        uiCallbacks["Common.Toast"]?.showUI()
    }

    fun showToastWithLoading(message: String) {
        val event = getInterfaceEvent("Common.LoadingToast")
        event.elementsManager().registerElement(
            ComboElementFactory.baseElement("Common.LoadingToast.Notice", { _, _ ->
            }, message, true, "")
        )
        uiCallbacks["Common.LoadingToast"]?.showUI()
    }

    fun closeToastWithLoading() {
        uiCallbacks["Common.LoadingToast"]?.closeUI()
    }
}
