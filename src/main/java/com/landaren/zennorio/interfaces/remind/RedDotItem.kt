/*
 * One red-dot entry for Gson, with content_id and red_dot_type JSON keys mapped onto camelCase
 * fields.
 */
package com.landaren.zennorio.interfaces.remind

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class RedDotItem(
    @SerializedName("content_id")
    val contentId: Int,
    val display: Boolean,
    @SerializedName("red_dot_type")
    val redDotType: Int
)
