/*
 * Wraps a single Background, with equality and copy based on its value.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class ItemConfig(
    val background: Background
)
