package com.landaren.zennorio.sdkholder.wl

import androidx.annotation.Keep

@Keep
data class WLStatisticData(
    val bandWidth: Long, // 带宽
    val netWorkDelay: Long, //网络延迟
    val netWorkDelayUDP: Long,   //网络延迟UDP
    val fps: Long, // 帧数
    val decodeFps: Int, // 解码帧数
    val serverFps: Int, // 服务器帧数
    val renderFps: Int, // 渲染帧数
    val decodecTime: Long, //解码延迟
    val packetLossRate: Double, //丢包率
    val bitrate: Long, //码率
    val gsIp: String,   //服务器ip
    val gsPort: String,  //服务器端口
    val machineRoom:String //服务机房
)
