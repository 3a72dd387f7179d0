/*
 * Relays a checkbox's checked state to the SDK service's data retransmission switch and mirrors it
 * in ZennoRioConfig, unless the hotfix hook takes over the call.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import j8.ZennoRioConfig
import o8.SdkHolder

object DataRetransmissionToggleListener : CompoundButton.OnCheckedChangeListener {
    // Hotfix hook: a redirected method is dispatched to the patch instead
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("-533e875", 0)
        ) {
            runtimeDirector.invocationDispatch("-533e875", 0, this, button, checked)
            return
        }
        // With no service available the SDK call is skipped but the config flag below is still
        // set, so the flag can hold a state the service never received.
        val sdkService = SdkHolder.instance.getService()
        sdkService?.switchDataRetransmission(checked)
        ZennoRioConfig.isDataRetransmissionEnabled = checked
    }
}
