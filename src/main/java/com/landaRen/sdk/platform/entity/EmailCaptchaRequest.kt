/*
 * Request body that pairs an action ticket with an action type, serialized as action_ticket and
 * action_type; it is open, so other request types can extend it.
 */
package com.landaRen.sdk.platform.entity

import com.google.gson.annotations.SerializedName

open class EmailCaptchaRequest(
        @SerializedName("action_ticket")
        val actionTicket: String,
        @SerializedName("action_type")
        val actionType: String
)
