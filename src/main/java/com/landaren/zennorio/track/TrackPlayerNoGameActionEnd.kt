package com.landaren.zennorio.track

import androidx.annotation.Keep
import y5.GameSessionState

/**
 * 排队节点数据上报结束
 */
@Keep
data class TrackPlayerNoGameActionEnd(
    val transno: String,//用户传递的流水号
    val stage: String,//游戏排队阶段
    val stage_duration: Int,//游戏排队阶段用时
    val durationtime: Long// 排队时长

) : CommonTrackBodyInfo()
