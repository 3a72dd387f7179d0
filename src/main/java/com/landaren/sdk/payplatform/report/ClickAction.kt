/*
 * Click choices for reports; each constant's value holds its lowercase report string.
 */
package com.landaren.sdk.payplatform.report

internal enum class ClickAction(val value: String) {
    SWITCH_PAY("switch_pay"),
    CONFIRM_PAY("confirm_pay"),
    SELECT_FOLD("select_fold")
}
