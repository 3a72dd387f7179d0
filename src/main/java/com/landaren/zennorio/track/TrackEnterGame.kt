package com.landaren.zennorio.track

import androidx.annotation.Keep

import com.landaren.hotfix.runtime.patch.RuntimeDirector

import app.zennorio.report.WalletData

/**
 * WalletData.provider is read at construction, so the event records the provider current when it is built.
 */
@Keep
data class TrackEnterGame(
        val transno: String,
        val nodeLag: Long,
        val nodeState: Int
) : TrackGameNodeWithProvider(WalletData.provider) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
