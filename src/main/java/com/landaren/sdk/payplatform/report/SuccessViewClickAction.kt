/*
 * A single constant whose report string is read through value.
 */
package com.landaren.sdk.payplatform.report

internal enum class SuccessViewClickAction(val value: String) {
    BACK_GAME("back_game")
}
