/*
 * Compile-time constants: one action name and one field key string.
 */
package com.landaren.sdk.payplatform.report

internal object ErrorShowActionConst {
    const val ACTION_NAME = "pay_platform_error_view"
    const val ERROR_CODE = "error_code"
}
