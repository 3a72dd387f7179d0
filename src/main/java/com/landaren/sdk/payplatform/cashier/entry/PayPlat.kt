/*
 * Holds one payment option parsed by Gson, with each property bound to its snake_case JSON key and
 * the merchant identifiers nested as MerchantInfo.
 */
package com.landaren.sdk.payplatform.cashier.entry

import com.google.gson.annotations.SerializedName

/**
 * Gson can fill these fields without calling this constructor, so a missing key can leave a
 * non-null property null.
 */
data class PayPlat(
    @SerializedName("is_recommend")
    val isRecommend: Boolean,
    @SerializedName("market_word")
    val marketWord: String,
    @SerializedName("pay_plat")
    val payPlat: String,
    @SerializedName("pay_type")
    val payType: String,
    @SerializedName("pay_type_icon_url")
    val patTypeIconUrl: String,
    @SerializedName("pay_type_name")
    val payTypeName: String,
    @SerializedName("market_id")
    val marketId: String,
    @SerializedName("use_market")
    val useMarket: Boolean,
    @SerializedName("merchant_info")
    val merchantInfo: MerchantInfo
)
