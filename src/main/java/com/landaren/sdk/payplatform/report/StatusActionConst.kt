/*
 * Compile-time constants: one action name and four field key strings.
 */
package com.landaren.sdk.payplatform.report

internal object StatusActionConst {
    const val ACTION_NAME = "pay_platform_status"
    const val REQUEST_ID = "request_id"
    const val STATUS = "status"
    const val FAIL_CODE = "fail_code"
    const val MESSAGE = "message"
}
