/*
 * Pushes a checkbox's checked state to the SDK service's forward error correction switch and then
 * records it in ZennoRioConfig, unless the hotfix hook handles the call instead.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import j8.ZennoRioConfig
import o8.SdkHolder

object ForwardErrorCorrectionToggleListener : CompoundButton.OnCheckedChangeListener {
    // Hotfix hook: a redirected method is dispatched to the patch instead
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("-533e85f", 0)
        ) {
            runtimeDirector.invocationDispatch("-533e85f", 0, this, button, checked)
            return
        }
        // If the holder yields no service, only the config flag changes, so it may disagree with
        // the SDK.
        val sdkService = SdkHolder.instance.getService()
        sdkService?.switchForwardErrorCorrection(checked)
        ZennoRioConfig.isForwardErrorCorrectionEnabled = checked
    }
}
