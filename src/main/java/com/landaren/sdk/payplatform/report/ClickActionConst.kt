/*
 * Holds one action name string and four field key strings as compile-time constants.
 */
package com.landaren.sdk.payplatform.report

internal object ClickActionConst {
    const val ACTION_NAME = "pay_platform_click"
    const val PAY_NUM = "pay_num"
    const val CHOICE = "choice"
    const val CLICK = "click"
    const val SELECT_TYPE = "select_type"
}
