/*
 * Gson reads these log settings, and because every parameter has a default, a missing key keeps
 * enable at 0 and level at LogLevel.Info's name.
 */
package com.torvinor.framework.module.log

import com.google.gson.annotations.SerializedName

data class LogConfig(
    @SerializedName("enable") val enable: Int = 0,
    @SerializedName("level")
    val level: String = LogLevel.Info.name
)
