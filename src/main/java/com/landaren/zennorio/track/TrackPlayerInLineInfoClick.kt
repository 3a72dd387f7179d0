/*
 * Holds the fields of one line info click as a data class extending CommonTrackBodyInfo.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import y5.GameSessionState

@Keep
data class TrackPlayerInLineInfoClick(
    val transno: String,
    val gameBiz: String,
    val vendorId: String = GameSessionState.instance.currentVendorId(),
    val nodeId: String,
    val nodeLag: Long,
    val nodeState: Int,
    val lineType: Int,
    val line_num: Long,
    val totalLineNum: Long,
    val info_url: String,
    val info_id: String,
    val info_location: Int
) : CommonTrackBodyInfo()
