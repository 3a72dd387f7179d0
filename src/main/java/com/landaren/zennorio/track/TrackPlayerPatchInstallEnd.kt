/*
 * Tracking record for an ended patch install: start time, integer result and target version.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import y5.GameSessionState

@Keep
data class TrackPlayerPatchInstallEnd(
    val start_time: String,
    val result: Int,
    val target_version: String,
) : CommonTrackBodyInfo()
