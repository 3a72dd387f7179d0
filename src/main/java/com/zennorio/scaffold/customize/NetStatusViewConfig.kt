/*
 * Holds two Bias values, detail and simple, as one immutable value.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class NetStatusViewConfig(
    val detail: Bias,
    val simple: Bias
)
