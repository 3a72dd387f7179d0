/*
 * A single constant whose value string differs from the constant name, so read value.
 */
package com.landaren.sdk.payplatform.report

internal enum class ErrorClickAction(val value: String) {
    KNOW("known")
}
