/*
 * Takes alreadyrecordtime instead of durationtime; transno and alreadyrecordtime are required,
 * stayactivetime defaults to 300.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import y5.GameSessionState

@Keep
data class TrackPlayerNoActionStart(
    val transno: String,
    val stayactivetime: Int = 300,
    val alreadyrecordtime: Int
) : CommonTrackBodyInfo()
