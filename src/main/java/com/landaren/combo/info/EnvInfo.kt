/*
 * Immutable value grouping an environment number with an app id and key.
 */
package com.landaren.combo.info

data class EnvInfo(
    val env: Int,
    val appId: Int,
    val appKey: String,
)
