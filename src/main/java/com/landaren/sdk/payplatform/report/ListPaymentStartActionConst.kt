/*
 * An action name plus a field key string shared with ListPaymentEndActionConst.
 */
package com.landaren.sdk.payplatform.report

internal object ListPaymentStartActionConst {
    const val ACTION_NAME = "list_payments_start"
    const val PAY_PLAT_CASHIER_TYPE = "payplat_cashier_type"
}
