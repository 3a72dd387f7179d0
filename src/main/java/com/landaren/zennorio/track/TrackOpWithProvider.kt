package com.landaren.zennorio.track

import androidx.annotation.Keep
import framework.cloud.base.common.track.GameConstants

/**
 * op with provider
 *
 * @property _op Int
 * @property provider Int
 */
@Keep
data class TrackOpWithProvider(
    @Transient val _op:Int,
    val provider:Int = GameConstants.DEFAULT_PROVIDER,
) : TrackOp(_op)
