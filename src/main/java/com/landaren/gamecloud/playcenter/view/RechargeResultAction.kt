/*
 * Result callback tied to a RechargeAction: a result code of 0 makes the owner panel's view model
 * refresh its balance, and any other code does nothing.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.zennorio.interfaces.pay.PayResult
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class RechargeResultAction(
    private val owner: RechargeAction,
    private val type: Int
) : (PayResult) -> Unit {

    companion object {
        // Set by the hotfix runtime to redirect calls.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(result: PayResult) {
        val director = m__m
        if (director != null && director.isRedirect("-6bdb4a7d", 0)) {
            director.invocationDispatch("-6bdb4a7d", 0, this, result)
            return
        }
        // Non-zero codes leave the shown balance as it was.
        if (result.code == 0) {
            owner.panel.viewModel.refreshBalance()
        }
    }
}
