/*
 * Extends the common tracking body with a transaction number, game, result and checkbox, passing
 * wallet free time and coin count up.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.zennorio.report.WalletData

@Keep
data class TrackCostNoticeEnd(
    val transno:String,
    val gameBiz:String,
    val result:Int,
    val checkBox:Boolean
) : CommonTrackBodyInfo(WalletData.getFreeTime(), WalletData.getCoinCount())
