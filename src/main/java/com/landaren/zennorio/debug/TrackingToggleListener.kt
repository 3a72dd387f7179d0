/*
 * Debug switch listener that stores whether the switch is checked under the QA tracking key
 * preference and then ends the process. A set RuntimeDirector may take the call first.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object TrackingToggleListener : CompoundButton.OnCheckedChangeListener {

    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e87d", 0)) {
            runtimeDirector.invocationDispatch("-533e87d", 0, this, button, checked)
            return
        }
        // commit() writes synchronously, so the value is saved before System.exit below ends the
        // process. apply() writes later and could lose it.
        SPUtils.getPreferences().edit().putBoolean("key_tracking_io_use_qa_key", checked).commit()
        System.exit(0)
    }
}
