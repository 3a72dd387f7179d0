/*
 * Maps a JSON response whose sdk_param field Gson reads into one string.
 */
package com.landaren.zennorio.main.startup.task.mihoyo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ListPingServerRsp(
    @SerializedName("sdk_param")
    val sdkParam: String,
)
