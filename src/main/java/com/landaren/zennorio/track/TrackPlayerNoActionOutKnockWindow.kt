/*
 * Same shape as TrackPlayerNoActionEnd but with no op field; stayactivetime still defaults to 300.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import y5.GameSessionState

@Keep
data class TrackPlayerNoActionOutKnockWindow(
    val transno: String,
    val durationtime: Long,
    val stayactivetime: Int = 300
) : CommonTrackBodyInfo()
