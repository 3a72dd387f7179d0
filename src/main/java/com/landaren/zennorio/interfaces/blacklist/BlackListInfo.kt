/*
 * Gson model pairing the forbidden_info details with the is_forbidden flag of a blacklist
 * response.
 */
package com.landaren.zennorio.interfaces.blacklist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BlackListInfo(
    @SerializedName("forbidden_info") val info: ForbiddenInfo?,
    @SerializedName("is_forbidden") val isForbidden: Boolean = true
)
