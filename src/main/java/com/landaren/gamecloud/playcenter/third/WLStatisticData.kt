package com.landaren.gamecloud.playcenter.third

import androidx.annotation.Keep

/**
 * Kept so shrinking and renaming leave the class and field names intact, which reflective or
 * serialized access by name needs; fields are immutable after construction.
 */
@Keep
data class WLStatisticData(
    val bandWidth: Long,            // 带宽
    val netWorkDelay: Long,         // 网络延迟
    val netWorkDelayUDP: Long,      // UDP网络延迟
    val fps: Long,                  // 帧率
    val decodeFps: Int,             // 解码帧率
    val serverFps: Int,             // 服务端帧率
    val renderFps: Int,             // 客户端渲染帧率
    val decodecTime: Long,          // 解码耗时
    val packetLossRate: Double,     // 丢包率
    val bitrate: Long,              // 码率
    val gsIp: String,               // 联机串流机器IP地址
    val gsPort: String,             // 联机串流机器端口号
    val machineRoom: String         // 机房
)
