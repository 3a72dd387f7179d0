/*
 * Receives JSON message strings from page JavaScript and routes them to the cashier view model.
 * postMessage hands each raw string to disPatchMessage. That method parses it, reads type, data
 * and callback, and calls the view-model method chosen by type, passing data and callback on as
 * strings.
 */
package com.landaren.sdk.payplatform.cashier.webview

import android.webkit.JavascriptInterface
import com.landaren.sdk.payplatform.cashier.viewmodel.VMH5Cashier
import com.landaren.sdk.payplatform.utils.LasionLog
import org.json.JSONException
import org.json.JSONObject

/**
 * The view model is nullable and every dispatch uses a safe call, so with null each recognized
 * message does nothing.
 */
class CashierJsBridge(private val h5CashierVM: VMH5Cashier?) {

    private fun disPatchMessage(msg: String?) {
        try {
            LasionLog.v("disPatchMessage:${msg}")
            // Malformed JSON throws here and is caught below, so nothing is dispatched for it.
            val json = JSONObject(msg)
            val type: String = json.optString("type")
            // For {"type":"T","data":{"k":1},"callback":"cb1"}, data becomes the string {"k":1}
            // and callback becomes "cb1".
            val data = getData(msg)
            val callback = getCallback(msg)
            if (type.isEmpty() || callback.isNullOrEmpty() || data == null) {
                LasionLog.w("disPatchMessage param error |$type |$callback |$data")
            }

            // An empty or unrecognized type falls through to the else branch and is only logged.
            when (type) {
                "MiHoYoCloseWebView" -> h5CashierVM?.closeWebView(data, callback)
                "MiHoYoGetNativePayVersion" -> h5CashierVM?.getVersion(data, callback)
                "MiHoYoTrackEvent" -> h5CashierVM?.trackEvent(data, callback)
                "MiHoYoGetNativePayPlatforms" -> h5CashierVM?.getInstallPlatform(data, callback)
                "MiHoYoSetStorageItem" -> h5CashierVM?.setStorageItem(data, callback)
                "MiHoYoWXpay" -> h5CashierVM?.startWeChatPay(data, callback)
                "MiHoYoAlipay" -> h5CashierVM?.startAliPay(data, callback)
                "MiHoYoSdkPay" -> h5CashierVM?.startSDKPay(data, callback)
                "MiHoYoShowWebView" -> h5CashierVM?.showWebView(data, callback)
                "MiHoYoPayResult" -> h5CashierVM?.receivePayResult(data, callback)
                "MiHoYoInterceptBackEvent" -> h5CashierVM?.interceptBackEvent(data, callback)
                "MiHoYoGetStorageItem" -> h5CashierVM?.getStorageItem(data, callback)
                "MiHoYoRemoveStorageItem" -> h5CashierVM?.removeStorageItem(data, callback)
                else -> LasionLog.d("CashierBridge postMessage,cant support type$type")
            }

        } catch (exception: JSONException) {
            LasionLog.w("disPatchMessage json error |$msg", exception)
        }
    }


    /**
     * Reparses the raw message. optString gives an empty string for a missing key, and this
     * returns null only when parsing throws.
     */
    private fun getCallback(msg: String?): String? {
        return try {
            JSONObject(msg).optString("callback")
        } catch (exception: JSONException) {
            LasionLog.w("bridge get getCallback exception msg is " + msg, exception)
            null
        }
    }

    private fun getData(msg: String?): String? {
        return try {
            JSONObject(msg).optString("data")
        } catch (exception: JSONException) {
            LasionLog.w("bridge get data exception msg is " + msg, exception)
            null
        }
    }

    /**
     * Page JavaScript can call this method once the object is registered on a WebView. Such calls
     * run on a WebView background thread, not the main thread.
     */
    @JavascriptInterface
    fun postMessage(msg: String?) {
        disPatchMessage(msg)
    }

}
