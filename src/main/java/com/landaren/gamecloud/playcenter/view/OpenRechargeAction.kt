/*
 * Starts a recharge from the float panel unless the cloud config blocks it. It asks the located
 * PayService to recharge for the panel view model's activity. It passes PayResultRefreshAction as
 * the result callback and SimulateTapListener for simulated taps, and both reach the panel back
 * through this action.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import app.buildinfo.ServiceLocator

internal class OpenRechargeAction(
    internal val panel: FloatViewAbove13.FloatPanelView
) : () -> Unit {

    companion object {
        // Set by the hotfix runtime to redirect calls.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() = invokeRecharge()

    private fun invokeRecharge() {
        val director = m__m
        if (director != null && director.isRedirect("-5bb0cf6", 0)) {
            director.invocationDispatch("-5bb0cf6", 0, this, *EmptyArray.EMPTY)
            return
        }
        // A blocked recharge ends the action silently, and neither callback is ever created.
        if (CloudConfig.isRechargeBlocked(panel.context)) return
        // If no PayService is registered, the safe call skips the recharge entirely.
        ServiceLocator.getService(PayService::class.java)?.recharge(
            activity = panel.viewModel.activity,
            callback = PayResultRefreshAction(this),
            onSimulatedTap = SimulateTapListener(this),
            type = 0,
            source = TrackPlayerRecharge.Source.FloatViewPlayCardLabel
        )
    }
}
