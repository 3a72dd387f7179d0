/*
 * Turns the SDK service's sensor on or off to match a checkbox and stores the same state in
 * ZennoRioConfig, unless the hotfix hook takes the call.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import j8.ZennoRioConfig
import o8.SdkHolder

object SensorToggleListener : CompoundButton.OnCheckedChangeListener {
    // Hotfix hook: a redirected method is dispatched to the patch instead
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("-533e876", 0)
        ) {
            runtimeDirector.invocationDispatch("-533e876", 0, this, button, checked)
            return
        }
        // With no service the sensor call is skipped, but the config flag is still written.
        val sdkService = SdkHolder.instance.getService()
        sdkService?.openSensor(checked)
        ZennoRioConfig.isSensorEnabled = checked
    }
}
