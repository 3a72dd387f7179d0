/*
 * Applies a bitrate choice carried in a bean. It reports and logs the bean, then stores its top
 * value through WalletData. It then passes top to the game service as the bitrate and bottom to
 * the service's auto-adjust call.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.lifecycle.Observer
import app.zennorio.report.LogReporter
import app.zennorio.report.WalletData
import app.common.util.LogUtils2
import com.landaren.zennorio.commonlib.manager.ObrevoStep
import com.landaren.gamecloud.playcenter.entity.FloatMlRecyclerViewBean
import com.sytarix.gamesdk.WLCGGameService

object BitrateBeanObserver : Observer<FloatMlRecyclerViewBean> {
    override fun onChanged(bean: FloatMlRecyclerViewBean) {
        LogReporter.instance.report(mutableMapOf(), ObrevoStep.CHOICE_BITRATE, "$bean")
        LogUtils2.log("设置码率：$bean")
        WalletData.setState(bean.top)
        WLCGGameService.getInstance().setBitrate(bean.top)
        WLCGGameService.getInstance().autoBitrateAdjust(bean.bottom)
    }
}
