/*
 * Mirrors a UI's elements as serializable proxies and pushes show, update and hide events to
 * UIEventNotify as JSON strings. Each registered element gets a numeric action index. An incoming
 * action carries that index, which is mapped back to the stored invocation and run, with the
 * result passed on to an IInvokeCallback. The ProxyElementsManager map is the shared state.
 * Elements must be registered before show, updateUI or invokeWithActionIndex can see them.
 */
package com.landaren.combo.plugin.ui

import com.google.gson.annotations.SerializedName
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

internal class BridgeProxyUIEvent(interfaceId: String) :
    AbstractComboUIEvent<IUILifecycle>(interfaceId, ProxyElementsManager(interfaceId)) {

    class ProxyElementsManager(private val interfaceId: String) : IElementsManager {

        /**
         * Action indexes start at 1 and grow by one per registration, including re-registrations
         * of an existing id.
         */
        private val idGenerator = AtomicInteger(1)
        private val elements = ConcurrentHashMap<String, ProxyComboElement>()
        override fun registerElement(element: ComboElement) {
            // This is only a substring test. For example, interfaceId "A" accepts any element id
            // that contains "A".
            if (!element.id.contains(interfaceId)) {
                throw RuntimeException("the added element[${element.id}] does not belong to UI[$interfaceId]")
            }
            // Registering the same id again replaces its proxy with a new index, so the old index
            // stops resolving.
            elements[element.id] = ProxyComboElement(idGenerator.getAndIncrement(), element)
        }

        override fun elements(): List<ComboElement> {
            return emptyList()
        }

        override fun getElement(elementId: String): ComboElement {
            return elements[elementId] ?: throw RuntimeException("cannot found.")
        }

        /**
         * Scans every value in order; returns null when no proxy has that index.
         */
        fun findInvocationByActionIndex(actionIndex: Int) =
            elements.values.find { it.actionId == actionIndex }?.invocation

        class TransferModel {
            @SerializedName("event_name")
            var uiName: String = ""

            @SerializedName("element_data")
            val elements = ArrayList<ComboElement>()
        }

        /**
         * Builds a full snapshot of every registered proxy. ConcurrentHashMap gives no defined
         * order, so the element order in the JSON is unspecified.
         */
        fun toTransferMessage(): String {
            val message = TransferModel()
            message.uiName = interfaceId
            elements.forEach {
                message.elements.add(it.value)
            }
            return GsonUtils.toString(message)
        }

        /**
         * Copies the fields of each passed element into its cached proxy, which keeps its action
         * index. Ids that were never registered are skipped, so the message can hold fewer
         * elements than were passed. Later full snapshots include these changes.
         */
        fun toTransferMessage(elementsNeedUpdate: List<ComboElement>): String {
            val message = TransferModel()
            message.uiName = interfaceId

            elementsNeedUpdate.forEach {
                val elementCache = elements[it.id]
                elementCache?.invocation = it.invocation
                elementCache?.text = it.text
                elementCache?.visible = it.visible
                elementCache?.hintText = it.hintText
                elementCache?.isChecked = it.isChecked
                elementCache?.type = it.type
                if (elementCache != null) {
                    message.elements.add(elementCache)
                }
            }
            return GsonUtils.toString(message)
        }
    }


    class ProxyComboElement(@SerializedName("action_index") val actionId: Int, realComboElement: ComboElement) :
        ComboElement(realComboElement.id) {

        @SerializedName("hint_text")
        override var hintText: String? = null
            internal set

        @SerializedName("is_checked")
        override var isChecked: Boolean = false

        init {
            invocation = realComboElement.invocation
            text = realComboElement.text
            visible = realComboElement.visible
            hintText = realComboElement.hintText
            isChecked = realComboElement.isChecked
            type = realComboElement.type
        }

    }

    /**
     * A null arg becomes "{}". On failure, an exception with no message is reported as an empty
     * string.
     */
    fun invokeWithActionIndex(actionIndex: Int, arg: String?, callback: IInvokeCallback) {
        val invocation = proxyElementsManager().findInvocationByActionIndex(actionIndex)
        if (invocation == null) {
            LogUtils.e("ui_event didn't find invocation with index:$actionIndex")
            return
        }
        invocation.invoke(JSONObject(arg ?: "{}"), object : INormalCallback {
            override fun onSuccess(message: String) {
                callback.callbackSuccess(message)
            }

            override fun onFailed(errCode: Int, e: Exception) {
                callback.callback(errCode, e.message ?: "")
            }
        })
    }

    /**
     * The cast holds because the constructor always passes a ProxyElementsManager.
     */
    private fun proxyElementsManager() = elementsManager() as ProxyElementsManager

    override fun getLifecyclePresenter(): IUILifecycle = object : IUILifecycle {
        override fun needTraceUIStack(): Boolean {
            // Only these four interface ids are left out of UI stack tracing.
            return !setOf(
                "Common.Toast",
                "Common.Loading",
                "Common.LoadingToast",
                "Login.SuccessTip"
            ).contains(interfaceId)
        }

        override fun onCreate() {
        }

        override fun onDestroy() {
        }
    }

    /**
     * show and close send the same full snapshot and differ only in the notify event.
     */
    override fun show() {
        UIEventNotify.notifyShowEvent(proxyElementsManager().toTransferMessage())
    }

    override fun updateUI(elements: List<ComboElement>) {
        UIEventNotify.notifyUpdateEvent(proxyElementsManager().toTransferMessage(elements))
    }

    override fun close() {
        UIEventNotify.notifyHideEvent(proxyElementsManager().toTransferMessage())
    }
}
