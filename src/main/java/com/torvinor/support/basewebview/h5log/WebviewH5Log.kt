/*
 * Sends one webview event to KibanaDataReport as a flat string map, with the caller's parameters
 * and the webview name packed into a JSON string under combo_param.
 */
package com.torvinor.support.basewebview.h5log

import com.landaren.combo.trace.KibanaDataReport
import org.json.JSONObject

object WebviewH5Log {

    fun h5Report(
        eventName: String,
        webName: String?,
        callParam: Map<String, Any?>? = LinkedHashMap(),
        type: WebviewType? = WebviewType.WEBVIEW_TYPE_ACTIVITY,
    ) {
        val comboparamObj = JSONObject()
        callParam?.let {
            for (entry in it.entries) {
                // Every value is stringified, so a null value becomes the text null.
                comboparamObj.put(entry.key, entry.value.toString())
            }
        }
        comboparamObj.put("webview_name", if (webName.isNullOrEmpty()) "" else webName)

        KibanaDataReport.getInstance().report(hashMapOf<String, String>().also {
            it["module"] = "webview"
            it["event"] = eventName
            // A null type is sent as an empty string.
            it["webview_type"] = type?.webviewType ?: ""
            it["combo_param"] = comboparamObj.toString()
        })
    }
}
