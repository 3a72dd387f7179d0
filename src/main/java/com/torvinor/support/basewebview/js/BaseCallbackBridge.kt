/*
 * Gives bridges a shared way to answer JavaScript: callback builds a JSON object with retcode,
 * message and data, then runs callbackName(json) in the WebView.
 */
package com.torvinor.support.basewebview.js

import android.webkit.WebView
import com.landaRen.support.utils.LogUtils
import org.json.JSONObject

abstract class BaseCallbackBridge : BaseBridge() {

    /**
     * Null values become empty strings and a null map yields an empty object, so the data field is
     * always a JSON object.
     */
    private fun checkData(data: Map<String, Any?>?): JSONObject {
        val checkData = JSONObject()
        if (data == null) return checkData
        for (key in data.keys) {
            if (data[key] == null) {
                checkData.put(key, "")
                continue
            }
            checkData.put(key, data[key])
        }
        return checkData
    }

    fun callback(
        webView: WebView?,
        callbackName: String?,
        code: Int,
        msg: String?,
        data: Map<String, Any?>?
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("retcode", code)
        jsonObject.put("message", if (msg == null || msg.isEmpty()) "" else msg)
        jsonObject.put("data", checkData(data))
        // post runs the script on the WebView's thread. Nothing is sent when webView is null.
        webView?.post {
            val script = "${callbackName}($jsonObject)"
            LogUtils.d("callback script：$script")
            webView.evaluateJavascript(script, null)
        }
    }
}
