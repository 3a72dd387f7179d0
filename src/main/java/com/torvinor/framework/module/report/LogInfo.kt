/*
 * Carries one report log entry, whose log time is captured in whole epoch seconds when the
 * instance is built.
 */
package com.torvinor.framework.module.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class LogInfo {

    /**
     * 事件行为id
     */
    @Expose
    @SerializedName("action_id")
    var actionId: Int = 0

    /**
     * 上报时间
     */
    @Expose
    @SerializedName("log_time")
    var logTime: String = (System.currentTimeMillis() / 1000).toString()

    /**
     * 地区
     */
    var region: String = ""

    /**
     * 行为名称
     */
    @Expose
    @SerializedName("action_name")
    var actionName: String = ""

    /**
     * 正文
     */
    @Expose
    @SerializedName("c_body")
    var cBody: String = ""


}
