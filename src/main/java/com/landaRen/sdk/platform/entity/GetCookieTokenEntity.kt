/*
 * Gson model of a cookie token response, mapping JSON keys uid and cookie_token; missing keys
 * leave fields null.
 */
package com.landaRen.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class GetCookieTokenEntity(

    @SerializedName("uid")
    val uid: String?,
    @SerializedName("cookie_token")
    val cookieToken: String?

) {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
