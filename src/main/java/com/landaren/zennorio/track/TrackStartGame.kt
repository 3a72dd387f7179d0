/*
 * Start-game payload keyed by transno; as a data class, its equality and hashing use only transno,
 * not the wallet values read at construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.zennorio.report.WalletData
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class TrackStartGame(
    val transno: String
) : CommonTrackBodyInfo(
    leftFreeTime = WalletData.freeTime,
    coin1 = WalletData.coinCount
) {
    companion object {
        @JvmField
        var director: RuntimeDirector? = null // null 之后的操作是热更是出来的
    }
}
