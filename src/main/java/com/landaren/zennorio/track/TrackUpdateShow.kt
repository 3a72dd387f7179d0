/*
 * Update-prompt tracking payload; wallet values are read at construction, and data-class equality
 * covers only the constructor fields.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.zennorio.report.WalletData
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Because gameBiz comes first and has a default, callers can leave it out only by naming the
 * remaining arguments.
 */
@Keep
data class TrackUpdateShow(
    val gameBiz: String = "hk4e_cn",
    val op: Int,
    val updateType: Int,
    val sourceType: Int,
    val targetVersion: String
) : CommonTrackBodyInfo(
    leftFreeTime = WalletData.freeTime,
    coin1 = WalletData.coinCount
) {
    companion object {
        @JvmField
        var director: RuntimeDirector? = null // null 之后的操作是热更是出来的
    }
}
