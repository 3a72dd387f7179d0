/*
 * Holds horizontal and vertical bias floats; @Keep preserves the class through code shrinking.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class Bias(
    val horizontalBias: Float,
    val verticalBias: Float
)
