/*
 * Reward tracking payload holding a reward type and its items, with the wallet's free time and
 * coin count copied in at construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.zennorio.report.WalletData
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
open class TrackReward(
    val rewardType: Int,
    val rewardId:List<RewardItem>
) : CommonTrackBodyInfo(
    leftFreeTime = WalletData.freeTime,
    coin1 = WalletData.coinCount) {
    companion object {
        @JvmField
        var director: RuntimeDirector? = null // null 之后的操作是热更是出来的
    }
}
