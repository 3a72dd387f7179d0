/*
 * A single constant whose report string is read through value.
 */
package com.landaren.sdk.payplatform.report

internal enum class PageAction(val value: String) {
    CASHIER_SHOW("cashier_show")
}
