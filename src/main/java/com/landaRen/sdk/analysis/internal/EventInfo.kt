/*
 * Describes one user action for upload, written by Gson under snake_case keys such as action_id
 * and module_name. extra_info holds free-form values that may be null, and time is kept as a
 * string.
 */
package com.landaRen.sdk.analysis.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EventInfo {
    @Expose
    @SerializedName("action_id")
    var actionId: Int = 0
    @Expose
    @SerializedName("btn_name")
    var btn_name = ""
    @Expose
    @SerializedName("index")
    var index = ""
    @Expose
    @SerializedName("module_id")
    var moduleId = ""
    @Expose
    @SerializedName("module_name")
    var moduleName = ""
    @Expose
    @SerializedName("extra_info")
    var extra_info: Map<String, Any?>? = null
    @Expose
    @SerializedName("time")
    var time = ""
}
