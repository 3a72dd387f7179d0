/*
 * Holds the result of creating an order. Gson maps order_no, foreign_serial and encode_order onto
 * camel-case fields, and each field keeps its empty-string default when the key is absent.
 */
package com.landaren.gamecloud.pay.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateOrderEntity {
    @Expose
    @SerializedName("order_no")
    val orderNo: String = ""
    val currency: String = ""
    val amount: String = ""

    @Expose
    @SerializedName("foreign_serial")
    val foreignSerial: String = ""

    @Expose
    @SerializedName("encode_order")
    val encodeOrder: String = ""

    override fun toString(): String {
        return "CreateOrderEntity(orderNo='$orderNo', currency='$currency', amount='$amount', foreignSerial='$foreignSerial', encodeOrder='$encodeOrder')"
    }
}
