/*
 * Data class body for a tracking event, extending CommonTrackBodyInfo with transno, gameBiz and
 * vendorId.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import y5.GameSessionState

@Keep
data class TrackPlayerInLineFloatViewPageStart(
    val transno: String,
    val gameBiz: String,
    val vendorId: String = GameSessionState.defaultVendorId()
) : CommonTrackBodyInfo()
