/*
 * One sellable item parsed by Gson; tier and originalTier are ids that GoodItemList resolves to
 * prices.
 */
package com.landaren.gamecloud.pay.http.entity

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class GoodItem(
    @SerializedName("item_id") val itemId: String,
    val name: String,
    val type: String,
    val amount: Int,
    val tier: String,
    @SerializedName("original_item_id")
    val originalItemId: String,
    @SerializedName("original_tier")
    val originalTier: String,
    @SerializedName("purchase_limit_num")
    val purchaseLimitNum: Int
)
