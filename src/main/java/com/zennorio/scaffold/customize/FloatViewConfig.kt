/*
 * Groups a Background with an ItemConfig in one immutable value type.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class FloatViewConfig(
    val background: Background,
    val item: ItemConfig
)
