/*
 * Gson-mapped result of creating an order, with its number, currency, amount, foreign serial and
 * encoded order, all as strings defaulting to "".
 */
package com.landaRen.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateOrderEntity {
    @SerializedName("order_no")
    @Expose
    val orderNo: String = ""
    val currency: String = ""
    val amount: String = ""

    @SerializedName("foreign_serial")
    @Expose
    val foreignSerial: String = ""

    @SerializedName("encode_order")
    @Expose
    val encodeOrder: String = ""

    /**
     * Prints all five fields in full, including encodeOrder.
     */
    override fun toString(): String {
        return "CreateOrderEntity(orderNo='$orderNo', currency='$currency', amount='$amount', foreignSerial='$foreignSerial', encodeOrder='$encodeOrder')"
    }


}
