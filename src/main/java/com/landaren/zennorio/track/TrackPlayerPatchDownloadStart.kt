package com.landaren.zennorio.track

import androidx.annotation.Keep
import y5.GameSessionState

/**
 * 补丁下载开始
 */
@Keep
data class TrackPlayerPatchDownloadStart(
    val start_time: String, // 开始时间
    val target_version: String // 新版本号
) : CommonTrackBodyInfo()
