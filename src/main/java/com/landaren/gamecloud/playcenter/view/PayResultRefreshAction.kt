/*
 * Result callback for OpenRechargeAction's recharge: a result code of 0 makes the panel view model
 * refresh its balance, and any other code changes nothing.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.zennorio.interfaces.pay.PayResult
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class PayResultRefreshAction(
    private val owner: OpenRechargeAction
) : (PayResult) -> Unit {

    companion object {
        // Set by the hotfix runtime to redirect calls.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(result: PayResult) {
        val director = m__m
        if (director != null && director.isRedirect("-7c3bca3b", 0)) {
            director.invocationDispatch("-7c3bca3b", 0, this, result)
            return
        }
        // Only code 0 triggers the refresh.
        if (result.code == 0) {
            owner.panel.viewModel.refreshBalance()
        }
    }
}
