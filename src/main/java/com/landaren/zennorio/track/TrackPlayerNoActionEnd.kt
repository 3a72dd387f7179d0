/*
 * Immutable CommonTrackBodyInfo subtype that @Keep protects from shrinking; stayactivetime
 * defaults to 300 when omitted.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import y5.GameSessionState

@Keep
data class TrackPlayerNoActionEnd(
    val transno: String,
    val durationtime: Long,
    val stayactivetime: Int = 300,
    val op: Int
) : CommonTrackBodyInfo()
