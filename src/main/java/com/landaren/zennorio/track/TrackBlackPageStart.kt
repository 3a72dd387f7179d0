/*
 * Black-page start record carrying transno and gameBiz on top of CommonTrackBodyInfo.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import y5.GameSessionState

@Keep
data class TrackBlackPageStart(
    val transno: String,
    val gameBiz: String,
) : CommonTrackBodyInfo()
