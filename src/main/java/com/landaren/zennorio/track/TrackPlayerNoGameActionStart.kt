package com.landaren.zennorio.track

import androidx.annotation.Keep
import y5.GameSessionState

/**
 * 排队节点数据上报
 */
@Keep
data class TrackPlayerNoGameActionStart(
    val transno: String,//用户传递的流水号
    val stage: String,//游戏排队阶段
    val stage_duration: Int//游戏排队阶段用时

): CommonTrackBodyInfo()
