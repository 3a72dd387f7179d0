/*
 * Starts the recharge flow of the registered PayService from the main activity. It reports user
 * touches during payment to WLSdkHolder and tells the view model when the result code is 0.
 */
package com.landaren.gamecloud.playcenter.main

import app.buildinfo.ServiceLocator
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.gamecloud.playcenter.third.WLSdkHolder

class PayRechargeTask(private val activity: MainActivity) : Runnable {
    /**
     * 米币余额不足的充值弹窗
     */
    override fun run() {
        // If getService returns null, the safe call skips the block and the task does nothing.
        ServiceLocator.getService(PayService::class.java)?.run {
            pay(
                activity,
                onPayResult = {
                    // Only code 0 counts as paid; other results leave the view model unchanged.
                    if (it.code == 0) {
                        activity.viewModel.onPaySuccess()
                    }
                },
                touchEvent = { WLSdkHolder.onUserInteraction() },
                showTabId = PayService.TAB_PLAY_LAST,
                source = TrackPlayerRecharge.Source.TopNoticeLowCoin
            )
        }
    }
}
