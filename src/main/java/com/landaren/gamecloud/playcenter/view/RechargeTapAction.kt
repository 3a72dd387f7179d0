/*
 * Simulated-tap callback tied to a RechargeAction. It asks the SDK holder service, if one exists,
 * to simulate a tap. It then sets the owner panel view model's state to the pair false and 0.
 */
package com.landaren.gamecloud.playcenter.view

import android.view.MotionEvent
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import o8.SdkHolder

internal class RechargeTapAction(
    private val owner: RechargeAction,
    private val type: Int
) : (MotionEvent) -> Unit {

    companion object {
        // Set by the hotfix runtime to redirect calls.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(event: MotionEvent) {
        val director = m__m
        if (director != null && director.isRedirect("-6bdb4a7c", 0)) {
            director.invocationDispatch("-6bdb4a7c", 0, this, event)
            return
        }
        val service: SdkHolderService? = SdkHolder.instance.getService()
        service?.simulateTap()
        // This runs even when no service was found, since only the tap call is null-guarded.
        owner.panel.viewModel.stateLiveData.value = Pair(false, 0)
    }
}
