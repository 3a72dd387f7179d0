/*
 * Two constants, each carrying its lowercase report string in value.
 */
package com.landaren.sdk.payplatform.report

internal enum class LeaveCashierClickAction(val value: String) {
    CANCEL_PAY("cancel_pay"),
    CONTINUE_PAY("continue_pay")
}
