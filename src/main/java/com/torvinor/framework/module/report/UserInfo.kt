/*
 * User section of an upload payload. Fields default to empty strings, and only accountType and
 * openId carry @Expose and snake_case keys.
 */
package com.torvinor.framework.module.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class UserInfo {
    var uid: String = ""

    var level: String = ""

    @SerializedName("account_type")
    @Expose
    var accountType: String = ""

    @SerializedName("open_id")
    @Expose
    var openId: String = ""

    var tag: String = ""
}
