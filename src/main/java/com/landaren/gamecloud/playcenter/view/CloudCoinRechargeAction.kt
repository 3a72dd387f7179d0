/*
 * Starts the pay flow on the play-coin tab from the net-state panel. A successful payment
 * refreshes the wallet, and closing the pay dialog resets the panel's pair data. Callers invoke it
 * as a no-argument function; unless a redirect takes over, it calls the pay service and then turns
 * off float-ball dragging.
 */
package com.landaren.gamecloud.playcenter.view

import sdk.floatball.FloatBallWindow
import app.buildinfo.ServiceLocator
import app.runtime.EmptyArray
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.gamecloud.playcenter.third.WLSdkHolder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class CloudCoinRechargeAction(private val panel: FloatView.NetStatePanel) : Function0<Unit> {

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() {
        // Reading the field once into a local means the null check and both calls use the same
        // director, even if the field is reassigned meanwhile.
        val rd = m__m
        if (rd != null) {
            if (rd.isRedirect(0)) {
                rd.invocationDispatch(0, this, *EmptyArray.EMPTY)
                return
            }
        }
        // If no PayService is registered, the safe call skips payment, but dragging is still
        // disabled below.
        ServiceLocator.getService(PayService::class.java)?.pay(
            FloatView.NetStatePanel.viewModelOf(panel).activity,
            onPayResult = {
                if (it.code == 0) {
                    // Only result code 0 triggers this refresh; any other code leaves the wallet
                    // info untouched.
                    FloatView.NetStatePanel.viewModelOf(panel).refreshWalletInfo()
                }
            },
            onPayDialogDismiss = {
                WLSdkHolder.notifyUserTouch()
                FloatView.NetStatePanel.viewModelOf(panel).pairData.postValue(Pair(false, 0))
            },
            showTabId = PayService.TAB_PLAY_COIN,
            source = TrackPlayerRecharge.Source.FloatViewCloudCoinButton
        )
        // Runs as soon as the pay call is issued, without waiting for either callback.
        FloatBallWindow.getInstance().setDraggable(false)
    }
}
