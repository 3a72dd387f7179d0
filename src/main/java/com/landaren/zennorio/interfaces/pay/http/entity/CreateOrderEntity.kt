/*
 * Carries the reply to an order creation, read from JSON by Gson. Because each field has a
 * default, an absent key leaves an empty string, zero or false.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateOrderEntity {
    @Expose
    @SerializedName("order_no")
    val orderNo: String = ""
    val currency: String = ""
    val amount: String = ""

    @SerializedName("notice_amount")
    var noticeAmount = 0
        private set

    @SerializedName("display_dont_show_again")
    var displayDontShowAgain = false
        private set

    @Expose
    @SerializedName("foreign_serial")
    val foreignSerial: String = ""

    @Expose
    @SerializedName("encode_order")
    val encodeOrder: String = ""
    /**
     * noticeAmount and displayDontShowAgain are left out, so the output shows only the order,
     * price, serial and encoded-order fields.
     */
    override fun toString(): String {
        return "CreateOrderEntity(orderNo='$orderNo', currency='$currency', amount='$amount', foreignSerial='$foreignSerial', encodeOrder='$encodeOrder')"
    }
}
