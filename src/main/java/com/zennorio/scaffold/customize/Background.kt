/*
 * Groups a radius list, solid value and stroke settings; @Keep stops code shrinking from removing
 * or renaming the class.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class Background(
    val radius: List<Int>,
    val solid: String,
    val strokeWidth: Int,
    val strokeColor: String
)
