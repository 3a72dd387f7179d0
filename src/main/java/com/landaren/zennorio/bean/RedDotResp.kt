/*
 * Holds a red-dot reply for Gson: an alert flag, an alert id read from the alert_id key, and a
 * remind flag.
 */
package com.landaren.zennorio.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class RedDotResp(val alert: Boolean, @Expose @SerializedName("alert_id") val alertId: Long, val remind: Boolean) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
