/*
 * Immutable order description; count defaults to 1, price tier to empty.
 */
package com.landaren.sdk.payplatform.caller

data class LasionOrderInfo(
    val orderId: String,
    val productName: String,
    val productAmount: Int,
    val productId: String,
    val productCount: Int = 1,
    val priceTier: String = ""
)
