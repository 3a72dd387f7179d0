package com.landaren.zennorio.track

import androidx.annotation.Keep

import y5.GameSessionState

/**
 * Track event for a click on a player setting.
 */
@Keep
data class TrackPlayerSettingClick(
    val settingno: String,
    val op: Int,
    val is_redspot: Int = 0
) : CommonTrackBodyInfo()
