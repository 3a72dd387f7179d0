/*
 * Wraps red-dot entries read from the JSON infos field.
 */
package com.landaren.zennorio.interfaces.remind

import androidx.annotation.Keep

@Keep
data class RedDotResponse(
    val infos: MutableList<RedDotItem>
)
