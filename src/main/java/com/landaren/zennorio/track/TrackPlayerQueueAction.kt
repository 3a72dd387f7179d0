package com.landaren.zennorio.track

import androidx.annotation.Keep

import y5.GameSessionState

/**
 * Track event for an action taken by the player in the queue.
 */
@Keep
data class TrackPlayerQueueAction(
    val transno: String,
    val gameBiz: String,
    val vendorId: String,
    val nodeId: String,
    val nodeLag: Long,
    val nodeState: Int,
    val lineType: String,
    val line_num: Long,
    val useTime: Long,
    val totalLineNum: Long,
    val estimate_usetime: Float,
    val op: Int
) : CommonTrackBodyInfo()
