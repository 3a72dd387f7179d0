/*
 * Holds one consumption record read from JSON by Gson, where snake_case keys map through
 * SerializedName and the min key lands in totalMinutes.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import com.google.gson.annotations.SerializedName

data class ConsumeItem(
    val game: String,
    val icon: String,
    val num: Int,
    val start: Long,
    @SerializedName("create_date")
    val createDate: Long,
    @SerializedName("min")
    val totalMinutes: Long,
    @SerializedName("op_type")
    val opType: String,
    @SerializedName("source_name")
    val sourceName: String,
    val source: String
)
