/*
 * Compile-time constants: one action name and one field key string.
 */
package com.landaren.sdk.payplatform.report

internal object SuccessViewClickActionConst {
    const val ACTION_NAME = "pay_platform_success_click"
    const val CLICK = "click"
}
