package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.zennorio.report.WalletData

/**
 * op with provider
 *
 * @property _op Int
 * @property provider Int
 */
@Keep
open class TrackOpWithProvider(
    @Transient val _op:Int,
    val provider:Int = WalletData.provider,
) : TrackOp(_op)
