/*
 * Data class body for a tracking event, extending CommonTrackBodyInfo and adding an Int result.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import y5.GameSessionState

@Keep
data class TrackPlayerInLineFloatViewPageEnd(
    val transno: String,
    val gameBiz: String,
    val vendorId: String = GameSessionState.defaultVendorId(),
    val result: Int
) : CommonTrackBodyInfo()
