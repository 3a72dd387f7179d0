/*
 * Gson model of one user agreement record: ids, creation time, language, version pair and protocol
 * strings. id, language, major and minimum lack @Expose, so a Gson instance that requires it skips
 * them.
 */
package com.torvinor.module.ua.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserAgreementEntity {
    @SerializedName("create_time")
    @Expose
    var createTime: Long = 0
    var id: Long = 0
    var language: String? = null
    var major: Long = 0
    var minimum: Long = 0

    @SerializedName("priv_proto")
    @Expose
    var privProto: String? = null

    @SerializedName("user_proto")
    @Expose
    var userProto: String? = null

    @SerializedName("app_id")
    @Expose
    var appid: Long = 0
}
