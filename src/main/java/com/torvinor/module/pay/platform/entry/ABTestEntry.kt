/*
 * Holds one A/B test result and its nested pay-platform settings, read from JSON by Gson.
 */
package com.torvinor.module.pay.platform.entry

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Only configId has an explicit JSON key; the other properties use their own names, and configs
 * may be null.
 */
data class ABTestEntry(
    val code: Int,
    val type: Int,
    @SerializedName("config_id")
    val configId: String?,
    val periodId: String?,
    val version: String?,
    val configs: ABPayPlatConfig?
) {
    companion object {
        // Hook for the hotfix runtime to redirect member calls
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
