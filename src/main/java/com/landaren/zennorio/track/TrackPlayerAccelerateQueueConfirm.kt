/*
 * Carries a transno, gameBiz and Int result, inherited CommonTrackBodyInfo fields included.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import y5.GameSessionState

/**
 * Callers that omit gameBiz get "hk4e_cn".
 */
@Keep
data class TrackPlayerAccelerateQueueConfirm(
    val transno:String,
    val gameBiz:String = "hk4e_cn",
    val result:Int
):CommonTrackBodyInfo() {

}
