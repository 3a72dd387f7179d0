/*
 * Wraps the Gson-parsed order-check reply; success() is true only when status is exactly
 * CheckStatusSuccess, case-sensitive.
 */
package com.landaren.sdk.payplatform.cashier.entry

import com.google.gson.annotations.SerializedName

/**
 * 检查订单状态返回
 *
 */
class RemoteEntryCheckOrder(@SerializedName("status") private val status: String) {

    fun success(): Boolean {
        return "CheckStatusSuccess" == status
    }
}
