package com.landaRen.sdk.platform.entity

import com.google.gson.annotations.SerializedName

/**
 * description : the request body for confirming real person operation
 */
data class ConfirmRealPersonRequest(
    val ticket: String?,
    @SerializedName("action_type")
    val actionType: String?
)
