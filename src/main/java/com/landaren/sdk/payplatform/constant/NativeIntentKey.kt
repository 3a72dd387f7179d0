/*
 * Constant string keys for cashier lifecycle, JWT token and order info values.
 */
package com.landaren.sdk.payplatform.constant

internal object NativeIntentKey {

    const val CASHIER_LIEF_CYCLE = "cashierLifeCycle" // 收银台生命周期

    const val JWT_TOKEN = "jwtToken" // jwt token

    const val ORDER_INFO = "orderInfo" // 订单信息
}
