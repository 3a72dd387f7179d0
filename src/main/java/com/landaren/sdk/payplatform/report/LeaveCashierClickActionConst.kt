/*
 * Compile-time constants: one action name and one field key string.
 */
package com.landaren.sdk.payplatform.report

internal object LeaveCashierClickActionConst {
    const val ACTION_NAME = "pay_platform_leave_click"
    const val CLICK = "click"
}
