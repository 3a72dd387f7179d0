/*
 * Reports a notice-module event through KibanaDataReport, packing its data as one JSON string.
 */
package com.torvinor.module.notice.h5log

import com.landaren.combo.trace.KibanaDataReport
import org.json.JSONObject

object NoticeH5Log {

    /**
     * H5日志上报
     *
     * @param event 事件名
     * @param data 上报数据
     */
    fun h5Report(event: String, data: Map<String, Any?>? = mutableMapOf()) {
        val reportJSON = JSONObject()
        // Each value is turned into text, so a null value is sent as "null"; a null map gives
        // "{}".
        data?.forEach { (key, value) ->
            reportJSON.put(key, "$value")
        }
        val reportMap = HashMap<String, String>()
        reportMap["module"] = "notice"
        reportMap["event"] = event
        reportMap["combo_param"] = reportJSON.toString()
        KibanaDataReport.getInstance().report(reportMap)
    }
}
