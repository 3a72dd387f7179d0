/*
 * Pairs a numeric id with a message text, kept by @Keep.
 */
package com.landaren.zennorio.interfaces

import androidx.annotation.Keep

@Keep
data class Notification(
    val id: Long,
    val msg: String,
)
