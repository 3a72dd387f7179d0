/*
 * One action name and three field key strings; SELECT_TYPE repeats ClickActionConst's key string.
 */
package com.landaren.sdk.payplatform.report

internal object PageActionConst {
    const val ACTION_NAME = "pay_platform_view"
    const val PAGE = "page"
    const val SHOW_TYPE = "show_type"
    const val SELECT_TYPE = "select_type"
}
