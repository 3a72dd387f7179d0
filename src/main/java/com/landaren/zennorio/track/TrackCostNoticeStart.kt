/*
 * Cost-notice tracking event; its base fields take WalletData's free time and coin count when the
 * object is constructed.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import com.landaren.hotfix.runtime.patch.RuntimeDirector

import app.zennorio.report.WalletData

/**
 * copy() reruns the constructor, so copies re-read WalletData; the generated equals ignores those
 * base values.
 */
@Keep
data class TrackCostNoticeStart(
        val transno: String,
        val gameBiz: String
) : CommonTrackBodyInfo(WalletData.freeTime, WalletData.coinCount) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
