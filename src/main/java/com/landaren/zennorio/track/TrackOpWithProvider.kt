package com.landaren.zennorio.track

import androidx.annotation.Keep
import com.landaren.zennorio.main.startup.Launcher

/**
 * op with provider
 *
 * @property _op Int
 * @property provider Int
 */
@Keep
data class TrackOpWithProvider(
    @Transient val _op:Int,
    val provider:Int = Launcher.DEFAULT_PROVIDER,
) : TrackOp(_op)
