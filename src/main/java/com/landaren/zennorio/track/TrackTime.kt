/*
 * Session-time payload whose duration and start time arrive as preformatted strings, plus the
 * wallet's free time and coin count as they stand at construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.zennorio.report.WalletData
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
class TrackTime(
    val duration: String,
    val startTime: String

) : CommonTrackBodyInfo(
    leftFreeTime = WalletData.freeTime,
    coin1 = WalletData.coinCount
){
    companion object {
        @JvmField
        var director: RuntimeDirector? = null // null 之后的操作是热更是出来的
    }
}
