/*
 * Simulated-tap callback that OpenRechargeAction gives to the pay service. It asks the SDK holder
 * service, if present, to simulate a tap. It then sets the panel view model's state to the pair
 * false and 0.
 */
package com.landaren.gamecloud.playcenter.view

import android.view.MotionEvent
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import o8.SdkHolder

internal class SimulateTapListener(
    private val owner: OpenRechargeAction
) : (MotionEvent) -> Unit {

    companion object {
        // Set by the hotfix runtime to redirect calls.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(event: MotionEvent) {
        val director = m__m
        if (director != null && director.isRedirect("-7c3bca3a", 0)) {
            director.invocationDispatch("-7c3bca3a", 0, this, event)
            return
        }
        val service: SdkHolderService? = SdkHolder.instance.getService()
        service?.simulateTap()
        // This runs whether or not a service was found.
        owner.panel.viewModel.stateLiveData.value = Pair(false, 0)
    }
}
