/*
 * Immutable holder of a host URL and its paired key and secret strings.
 */
package com.zennorio.scaffold

import androidx.annotation.Keep

@Keep
data class ObrevoEnv(
    val hostUrl: String,
    val key: String,
    val secret: String,
)
