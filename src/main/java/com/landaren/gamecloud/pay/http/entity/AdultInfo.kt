/*
 * Holds a boolean adult result and its message text from a response.
 */
package com.landaren.gamecloud.pay.http.entity

import androidx.annotation.Keep

@Keep
data class AdultInfo(
    val adult: Boolean,
    val msg: String
)
