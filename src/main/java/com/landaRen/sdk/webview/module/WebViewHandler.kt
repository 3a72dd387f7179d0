/*
 * Routes share results back into the web view that started them. A singleton looks up a cached
 * MiHoYoWebview by webViewName and checks that ret is present. It then calls that view's
 * onMenuShareBridge with the callback name, the numeric ret, the msg and the parsed data map.
 */
package com.landaRen.sdk.webview.module

import android.text.TextUtils

import com.landaRen.sdk.webview.MiHoYoWebview
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.GsonUtils

class WebViewHandler {
    companion object {
        /**
         * This is a var, so the holder's instance can be replaced; by default every caller shares
         * one handler.
         */
        var instance: WebViewHandler = HandlerHolder.holder
    }

    object HandlerHolder {
        val holder = WebViewHandler()
    }

    /**
     * A missing key and an explicit null both give an empty string, never the text "null".
     */
    private fun safeValue(param: Map<String, Any?>, key: String): String {
        return if (param[key] != null) {
            param[key].toString()
        } else ""
    }

    fun shareCallback(param: Map<String, Any?>) {
        try {
            if (param["webViewName"] == null || TextUtils.isEmpty(param["webViewName"].toString())) {
                LogUtils.d("shareCallback failed | no parameter with 'webViewName'")
            } else {
                val cacheMiHoYoWebView =
                        MiHoYoWebview.get(param["webViewName"].toString())
                if (cacheMiHoYoWebView != null) {
                    if (param["ret"] == null || TextUtils.isEmpty(param["ret"].toString())) {
                        LogUtils.d("shareCallback failed | no parameter with 'ret'")
                    } else {
                        val ret = param["ret"].toString()
                        // Unlike webViewName and ret, this key is not checked; a missing
                        // callbackName becomes the string "null" through Kotlin's nullable
                        // toString.
                        val name = param["callbackName"].toString()
                        val contentWebView = cacheMiHoYoWebView.contentWebView
                        if (contentWebView != null) {
                            val onMenuShareBridge = contentWebView.onMenuShareBridge
                            if (onMenuShareBridge != null) {
                                // A non-integer ret such as "ok" makes toInt throw, and the outer
                                // catch only logs it. A missing content view or bridge drops the
                                // result silently.
                                onMenuShareBridge.callback(cacheMiHoYoWebView.contentWebView?.webView, name, ret.toInt(),
                                        safeValue(param, "msg"), GsonUtils.toMaps(param["data"]?.toString())
                                )
                            }
                        }
                    }
                } else {
                    LogUtils.d("shareCallback failed | cacheMiHoYoWebView is null")
                }
            }
        } catch (e: Exception) {
            LogUtils.d("shareCallback", e)
        }
    }

}
