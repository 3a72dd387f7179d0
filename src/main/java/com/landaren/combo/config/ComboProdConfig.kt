/*
 * Keeps a client configuration map taken from the "vals" entry of a JSON document. init restores
 * the map from the document saved in preferences, and pullClientConfig replaces it with the one
 * fetched from the "comboConfigCenter" URL id. On a successful fetch the new map goes to every
 * registered IConfigReadyCallback, then to ComboDataReportUtils, and the raw reply is saved under
 * the same preference key that init reads. When the current ConfigCenter environment is not
 * oversea, the start and outcome of each pull are logged as tracker events, so ConfigCenter must
 * be initialised first.
 */
package com.landaren.combo.config

import android.content.Context
import com.torvinor.support.base.utils.ComboDataReportUtils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.tracer.ComboTracker
import com.landaren.combo.tracer.SDKInitEvent
import java.util.concurrent.CopyOnWriteArrayList

class ComboProdConfig {

    /**
     * Iteration in onSuccess walks a snapshot of this list, so callbacks added or removed during
     * notification, even from inside whenReady, do not disturb it.
     */
    private val configReadyCallbacks = CopyOnWriteArrayList<IConfigReadyCallback>()

    /**
     * Starts empty and is replaced only when parsed JSON holds a "vals" entry; otherwise the
     * previous map stays.
     */
    var config: Map<String,Any> = mutableMapOf()

    fun init(context: Context) {
        val readString =
            PreferenceTools.getString(context, "combo_client_config")
        // When nothing is stored or "vals" is absent, the cast gives null and the elvis keeps the
        // current map; the result is reported either way.
        config = GsonUtils.toMaps<Any>(readString)?.get("vals") as Map<String, Any>?
            ?: config
        ComboDataReportUtils.setConfig(config)
    }

    fun pullClientConfig(context: Context, gameBiz:String) {
        if (!ConfigCenter.currentConfig().isOversea) {
            ComboTracker.log(SDKInitEvent(3), "", "", "")
        }
        // Both query pairs are passed to sortQueries together; the success and failure callbacks
        // below run when the request completes.
        ComboNetClient.default()
            .requestWithUrlId("comboConfigCenter")
            .withRequestConfig {
                it.sortQueries(
                    "biz_key" to gameBiz,
                    "client_type" to SDKInfo.clientType.toString(),
                )
            }
            .enqueue(object : ComboResponseCallback<Any?>() {
                override fun onSuccess(response: Any?) {
                    if (response == null) {
                        return
                    }
                    val settings = response.toString()
                    val map = GsonUtils.toMaps<Any>(settings)
                    // A reply without "vals" falls back to the old map, yet callbacks are still
                    // notified with it.
                    config = map?.get("vals") as Map<String, Any>? ?: config

                    // Callbacks run only on a successful reply, so one registered after a reply
                    // waits for the next pull.
                    configReadyCallbacks.forEach {
                        it.whenReady(config)
                    }

                    ComboDataReportUtils.setConfig(config)
                    // The whole raw reply is stored, not just "vals", because init extracts "vals"
                    // itself on the next start.
                    PreferenceTools.saveString(
                        context,
                        "combo_client_config",
                        settings
                    )
                    if (!ConfigCenter.currentConfig().isOversea) {
                        ComboTracker.log(
                            SDKInitEvent(4), "", "", "",
                            hashMapOf<String, Any>("result" to "success")
                        )
                    }
                }

                // The map, callbacks and cache are left untouched; only a warning and the fail
                // event record the error.
                override fun onFailure(code: Int, t: Throwable) {
                    LogUtils.w("pullClientConfig error with:$code ${t.message}")
                    if (!ConfigCenter.currentConfig().isOversea) {
                        ComboTracker.log(
                            SDKInitEvent(4), "", "", "",
                            hashMapOf<String, Any>(
                                "result" to "fail",
                                "fail_reason" to (t.message ?: "")
                            )
                        )
                    }
                }
            })
    }

    interface IConfigReadyCallback {
        fun whenReady(config: Map<String, Any>)
    }

    fun registerConfigReadyCallback(callback: IConfigReadyCallback) {
        configReadyCallbacks.add(callback)
    }

    fun unregisterConfigReadyCallback(callback: IConfigReadyCallback) {
        configReadyCallbacks.remove(callback)
    }

    fun boxConfig() {
    }
}
