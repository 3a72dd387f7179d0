/*
 * Holds a check result; Gson maps alert_id and extra_remind onto the renamed fields.
 */
package com.torvinor.module.notice.entity

import com.google.gson.annotations.SerializedName

class CheckEntity {

    @SerializedName("alert_id")
    var alertId = "0"
    var alert = false
    var remind = false

    @SerializedName("extra_remind")
    var importantRemind = false
}
