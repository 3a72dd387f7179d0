/*
 * Carries an end time, reason, title and integer display code, mapped from snake_case JSON keys;
 * every field defaults to zero or empty.
 */
package com.landaren.zennorio.interfaces.blacklist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class ForbiddenInfo(
    @SerializedName("end_time")
    val endTime: Long = 0,
    val reason: String = "",
    val title: String = "",
    @SerializedName("display_reason")
    val displayReason: Int = 0,
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
