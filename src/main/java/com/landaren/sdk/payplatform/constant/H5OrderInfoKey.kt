/*
 * Field names for order data given to the H5 page. H5UrlQueryOrderInfo uses most of them as Gson
 * @SerializedName values, so changing one renames that field in the serialized order JSON.
 */
package com.landaren.sdk.payplatform.constant

/**
 * 原生拉起sdk支付传递给H5的json的key
 */
object H5OrderInfoKey {

    const val ORDER_NO = "order_no"

    const val UID = "uid"

    const val AMOUNT = "amount"

    const val GOODS_ID = "goods_id"

    const val GOOD_TITLE = "goods_title"

    const val GOOD_NUM = "goods_num"

    const val ACCOUNT = "account"

    const val COUNTRY = "country"

    const val CURRENCY = "currency"

    const val PRICE_TIER = "price_tier"

    const val CHANNEL_ID = "channel_id"

    const val GAME = "game"

    const val REGION = "region"

    const val CLIENT_TYPE = "client_type"
}
