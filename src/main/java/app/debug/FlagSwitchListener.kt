/*
 * Copies a switch's checked state into PlayConfig.setSensorEnabled and does nothing else.
 */
package app.debug

import android.widget.CompoundButton
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.unity.PlayConfig

object FlagSwitchListener : CompoundButton.OnCheckedChangeListener {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * Only the boolean is used and the button is ignored, so the same listener can serve any
     * CompoundButton.
     */
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, button, checked)
                return
            }
        }
        PlayConfig.setSensorEnabled(checked)
    }
}
