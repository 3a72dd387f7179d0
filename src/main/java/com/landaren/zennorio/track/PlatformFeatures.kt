/*
 * Immutable snapshot of device CPU, core count, frequency, GPU and available storage.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

@Keep
class PlatformFeatures(
    val cpu: String,
    val cpu_core: Int,
    val cpu_freq: Int,
    val gpu: String,
    val available_storage: Long
)
