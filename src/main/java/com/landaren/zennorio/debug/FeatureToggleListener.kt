/*
 * Stores a checkbox's checked state in ZennoRioConfig as the feature flag, with no SDK call,
 * unless the hotfix hook redirects the callback.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import j8.ZennoRioConfig

object FeatureToggleListener : CompoundButton.OnCheckedChangeListener {
    // Hotfix hook: a redirected method is dispatched to the patch instead
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("-533e8ba", 0)
        ) {
            runtimeDirector.invocationDispatch("-533e8ba", 0, this, button, checked)
            return
        }
        // Each toggle overwrites the flag, so repeating the same value changes nothing.
        ZennoRioConfig.isFeatureEnabled = checked
    }
}
