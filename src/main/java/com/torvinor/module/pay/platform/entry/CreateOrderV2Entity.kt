/*
 * Gson-mapped payload of an order creation response; every field is nullable, so a key absent from
 * the JSON leaves its property null rather than failing.
 */
package com.torvinor.module.pay.platform.entry

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class CreateOrderV2Entity (
    @SerializedName("goods_id") val goodsId: String?,
    @SerializedName("order_no") val orderNo: String?,
    val currency: String?,
    val amount: String?,
    @SerializedName("encode_order") val encodeOrder: String?,
    @SerializedName("create_time") val createTime: String?,
    @SerializedName("session_token") val jwtToken: String?,
    @SerializedName("notice_amount") val noticeAmount: String?,
    @SerializedName("display_dont_show_again") val showCheckBox: Boolean?,
    ) {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
