/*
 * Pairs a blur flag with a Background; @Keep preserves the class through code shrinking.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class BaseDialogConfig(
    val blur: Boolean,
    val background: Background
)
