package com.landaren.sdk.payplatform.cashier.entry

import com.google.gson.annotations.SerializedName

/**
 * 创建订单返回实体类
 *
 */
data class RemoteEntryCreateOrder(
    @SerializedName("channel_order_no")
    val channelOrderNo: Boolean,
    @SerializedName("method")
    val method: String,
    @SerializedName("order_no")
    val orderNo: String,
    @SerializedName("params")
    val params: String,
    @SerializedName("product_id")
    val productId: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("pay_ability")
    val payAbility: String
)
