/*
 * Failed-download event with update type, target version and reason code; WalletData free time and
 * coin count are captured when it is built.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import com.landaren.hotfix.runtime.patch.RuntimeDirector

import app.zennorio.report.WalletData

@Keep
data class TrackDownloadFailed(
        val gameBiz: String = "hk4e_cn",//业务ID
        val updateType: Int,
        val targetVersion: String,
        val reason: Int
) : CommonTrackBodyInfo(WalletData.freeTime, WalletData.coinCount) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
