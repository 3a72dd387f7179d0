/*
 * Holds a single compile-time action name string for reporting.
 */
package com.landaren.sdk.payplatform.report

internal object SuccessShowActionConst {
    const val ACTION_NAME = "pay_platform_success_view"
}
