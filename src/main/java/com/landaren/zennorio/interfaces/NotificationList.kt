/*
 * Wraps a list of Notification entries, kept by @Keep.
 */
package com.landaren.zennorio.interfaces

import androidx.annotation.Keep

@Keep
data class NotificationList(
    val list : List<Notification>
)
