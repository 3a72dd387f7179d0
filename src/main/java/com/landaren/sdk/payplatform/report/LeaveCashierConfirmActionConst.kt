/*
 * Holds a single compile-time action name string for reporting.
 */
package com.landaren.sdk.payplatform.report

internal object LeaveCashierConfirmActionConst {
    const val ACTION_NAME = "pay_platform_leave_view"
}
