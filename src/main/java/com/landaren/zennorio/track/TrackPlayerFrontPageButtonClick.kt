/*
 * Defines a tracking payload for a front-page button click, extending CommonTrackBodyInfo.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import y5.GameSessionState

/**
 * vendorId's default comes from GameSessionState at each construction, and only button must be
 * supplied.
 */
@Keep
data class TrackPlayerFrontPageButtonClick(
    val vendorId: String =GameSessionState.defaultVendorId(),
    val gameBiz: String = "hk4e_cn",
    val button: Int,

    // 是否红点
    val is_redspot: Int = 0

) : CommonTrackBodyInfo()
