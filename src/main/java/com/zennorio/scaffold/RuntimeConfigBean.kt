/*
 * Immutable bundle of runtime settings combining environment selections, a debug-panel flag, and
 * lists of string keys and long ids.
 */
package com.zennorio.scaffold

import androidx.annotation.Keep

@Keep
data class RuntimeConfigBean(
    val appEnv: AppEnv,
    val miHoYoSdkEnv: Int,
    val obrevoEnv: ObrevoEnv,
    val enableDebugPanel: Boolean,
    val directlyLink: DirectlyLink,
    val functionShieldKeys: List<String>,
    val aidWhiteList: List<Long>,
)
