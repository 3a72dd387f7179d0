/*
 * Carries sign-in activity settings parsed by Gson and answers three checks on them. Each check
 * first asks the shared runtime director whether its own slot is redirected; if it is, the
 * dispatched result is returned instead of the local rule.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class SignInActivityInfo(
    @SerializedName("active_name") val activityName: String,
    @SerializedName("face_notice") val faceNotice: Int,
    @SerializedName("product_config") val productConfig: String,
    @SerializedName("red_notice") val redNotice: Int
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * 校验数据完整性
     */
    fun dataValidate(): Boolean {
        // Reading the hook once lets the null check and the dispatch use the same value.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2, this, *arrayOf<Any?>()) as Boolean
        } else {
            // Needs exactly seven comma-separated parts: "a,b,c,d,e,f,g" passes, but six parts or
            // a blank string fail. Empty parts like "a,,c" still count.
            productConfig.isNotBlank() && productConfig.split(',').size == 7
        }
    }

    /**
     * 是否需要弹出弹窗
     */
    fun shouldPopup(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, *arrayOf<Any?>()) as Boolean
        } else {
            // Any faceNotice other than 1, such as 0 or 2, means no popup.
            faceNotice == 1
        }
    }

    /**
     * 是否显示红点
     */
    fun showReadDot(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, *arrayOf<Any?>()) as Boolean
        } else {
            redNotice == 1
        }
    }
}
