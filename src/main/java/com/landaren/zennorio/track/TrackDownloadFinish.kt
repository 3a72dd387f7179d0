/*
 * Finished-download event for an apk and target version, with WalletData free time and coin count
 * captured at construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import com.landaren.hotfix.runtime.patch.RuntimeDirector

import app.zennorio.report.WalletData

@Keep
data class TrackDownloadFinish(
        val targetVersion: String,
        val apk: String
) : CommonTrackBodyInfo(WalletData.freeTime, WalletData.coinCount) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
