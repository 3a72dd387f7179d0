/*
 * Compile-time constants: one action name and two field key strings.
 */
package com.landaren.sdk.payplatform.report

internal object ErrorClickActionConst {
    const val ACTION_NAME = "pay_platform_error_click"
    const val CLICK = "click"
    const val ERROR_CODE = "error_code"
}
