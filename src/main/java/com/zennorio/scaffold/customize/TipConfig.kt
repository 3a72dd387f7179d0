/*
 * Wraps one Background; @Keep stops code shrinking from removing or renaming the class.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class TipConfig(
    val background: Background
)
