package com.landaren.zennorio.track

import androidx.annotation.Keep
import y5.GameSessionState

/**
 * 补丁下载结束
 */
@Keep
data class TrackPlayerPatchDownloadEnd(
    val start_time: String,// 开始时间
    val result: Int,// 下载结果
    val target_version: String
) : CommonTrackBodyInfo()
