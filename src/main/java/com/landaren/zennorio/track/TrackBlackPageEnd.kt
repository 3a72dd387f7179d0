/*
 * Black-page end record carrying transno, gameBiz, stay_time and result on top of
 * CommonTrackBodyInfo.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import y5.GameSessionState

@Keep
data class TrackBlackPageEnd(
    val transno: String,
    val gameBiz: String,
    val stay_time: Long,
    val result: Int,
) : CommonTrackBodyInfo()
