/*
 * An action name plus a field key string identical to the start constant's key.
 */
package com.landaren.sdk.payplatform.report

internal object ListPaymentEndActionConst {
    const val ACTION_NAME = "list_payments_end"
    const val PAY_PLAT_CASHIER_TYPE = "payplat_cashier_type"
}
