/*
 * PicQualityStrengthen first-show tracking record; vendorId is read from GameSessionState at each
 * construction and gameBiz is fixed, so callers pass only transno and result.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import y5.GameSessionState

@Keep
data class TrackPlayerPicQualityStrengthenFirstShow(
    val vendorId: String = GameSessionState.vendorId(),
    val gameBiz: String = "hk4e_cn",
    val transno: String,
    val result: Int
) : CommonTrackBodyInfo()
