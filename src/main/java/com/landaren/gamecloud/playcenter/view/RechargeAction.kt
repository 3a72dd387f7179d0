/*
 * Starts a recharge through the located PayService for the panel's activity, choosing the type and
 * tracking source from the caller's int. A hotfix redirect is checked first and, when active,
 * replaces the whole call.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.buildinfo.ServiceLocator

internal class RechargeAction(
    internal val panel: FloatViewAbove13.FloatPanelView
) : (Int) -> Unit {

    companion object {
        // Set by the hotfix runtime to redirect calls.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(type: Int) {
        val director = m__m
        if (director != null && director.isRedirect("-5bb0cf4", 0)) {
            director.invocationDispatch("-5bb0cf4", 0, this, type)
            return
        }
        // With no PayService nothing happens. Any nonzero type becomes 1 with the cloud-coin
        // source, so 5 is sent as 1, while both callbacks still receive the raw 5.
        ServiceLocator.getService(PayService::class.java)?.recharge(
            activity = panel.viewModel.activity,
            callback = RechargeResultAction(this, type),
            onSimulatedTap = RechargeTapAction(this, type),
            type = if (type == 0) 0 else 1,
            source = if (type == 0) {
                TrackPlayerRecharge.Source.FloatViewPlayCardButton
            } else {
                TrackPlayerRecharge.Source.FloatViewCloudCoinButton
            }
        )
    }
}
