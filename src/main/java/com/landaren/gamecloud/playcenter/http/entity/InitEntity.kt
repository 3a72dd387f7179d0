/*
 * A Gson model carrying obrevo_token, which defaults to empty, and sdk_msg, which stays null when
 * absent.
 */
package com.landaren.gamecloud.playcenter.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InitEntity {
    @Expose
    @SerializedName(value = "obrevo_token")
    var obrevoToken: String = ""

    @Expose
    @SerializedName(value = "sdk_msg")
    var sdkMsg: String? = null
}
