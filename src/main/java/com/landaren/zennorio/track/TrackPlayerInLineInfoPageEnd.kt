/*
 * Holds the fields of one line info page end for CommonTrackBodyInfo, and an omitted vendorId
 * comes from the current game session.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import y5.GameSessionState

@Keep
data class TrackPlayerInLineInfoPageEnd(
    val transno: String,
    val gameBiz: String,
    val source: Int,
    val vendorId: String = GameSessionState.instance.currentVendorId(),
    val switchno: String
) : CommonTrackBodyInfo()
