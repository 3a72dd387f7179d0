/*
 * Holds an auth key reply mapped by Gson plus a locally set cache time. It counts as valid only
 * when authKey is non-empty.
 */
package com.torvinor.module.notice.entity

import android.text.TextUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetAuthKeyEntity {

    @Expose
    @SerializedName("authkey")
    val authKey: String = ""

    @Expose
    @SerializedName("sign_type")
    var signType = 0

    @Expose
    @SerializedName("authkey_ver")
    var authKeyVer = 0

    var cacheAuthKeyTime: Long = 0
    val isValid: Boolean
        get() = !TextUtils.isEmpty(authKey)
}
