/*
 * Receives messages from page JavaScript through postMessage and hands each one to the bridge that
 * JsFactory picks by type, along with the message's data and callback fields.
 */
package com.torvinor.support.basewebview.js

import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.landaRen.support.utils.LogUtils
import org.json.JSONObject

class JsBridge(val webView: WebView) {

    /**
     * Empty or unparsable messages give null. A message with no callback field gives an empty
     * string.
     */
    private fun getCallback(msg: String?): String? {
        if (TextUtils.isEmpty(msg)) return null
        return try {
            return JSONObject(msg ?: "").optString("callback")
        } catch (e: Exception) {
            LogUtils.e("get callback error,msg : $msg , e : $e")
            null
        }
    }

    private fun getData(msg: String?): JSONObject? {
        if (TextUtils.isEmpty(msg)) return null
        return try {
            return JSONObject(msg ?: "").optJSONObject("data")
        } catch (e: Exception) {
            LogUtils.e("get data error,msg : $msg , e : $e")
            null
        }
    }

    @JavascriptInterface
    fun postMessage(msg: String?) {
        LogUtils.d("js bridge post message : $msg")
        // The factory, getData and getCallback each parse the message separately. An unknown type
        // makes this call do nothing.
        JsFactory.create(msg)?.invoke(webView, getData(msg), getCallback(msg))
    }
}
