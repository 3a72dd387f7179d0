/*
 * Holds sign-in state for Gson: whether signing is allowed, the sign count so far, and a finished
 * flag that Kotlin callers may omit, defaulting to false.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class SignInStatus(
    @SerializedName("can_sign") val canSign: Boolean,
    @SerializedName("sign_total") val signTotal: Int,
    @SerializedName("sign_finished") val signFinished: Boolean = false
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
