package com.landaren.zennorio.track

import androidx.annotation.Keep

import com.landaren.hotfix.runtime.patch.RuntimeDirector

import app.zennorio.report.WalletData

/**
 * WalletData.step is read at construction, so the event records the step current when it is built.
 */
@Keep
data class TrackEnterGame(
        val transno: String,
        val nodeLag: Long,
        val nodeState: Int
) : TrackGameNodeWithProvider(WalletData.step) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
