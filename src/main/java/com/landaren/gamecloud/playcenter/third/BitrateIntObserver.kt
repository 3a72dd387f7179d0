/*
 * Applies a plain integer bitrate choice. It reports and logs the value, stores it through
 * WalletData and sets it on the game service. Unlike the bean observer, it makes no auto-adjust
 * call.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.lifecycle.Observer
import app.zennorio.report.LogReporter
import app.zennorio.report.WalletData
import app.common.util.LogUtils2
import com.landaren.zennorio.commonlib.manager.ObrevoStep
import com.sytarix.gamesdk.WLCGGameService

object BitrateIntObserver : Observer<Int> {

    override fun onChanged(integer: Int) {
        LogReporter.instance.report(mutableMapOf(), ObrevoStep.CHOICE_BITRATE, "$integer")
        LogUtils2.log("设置码率：$integer")
        WalletData.setState(integer)
        WLCGGameService.getInstance().setBitrate(integer)
    }
}
