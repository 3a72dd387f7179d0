/*
 * Saves a switch's checked state as a boolean preference under "key_switch_preview", writing
 * through PreferenceWriter into the preferences from SPUtils.
 */
package app.debug

import android.widget.CompoundButton
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.common.util.PreferenceWriter

object PreviewSwitchListener : CompoundButton.OnCheckedChangeListener {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, button, checked)
                return
            }
        }
        // Each toggle overwrites the previous value, and nothing here reads it back or applies it.
        PreferenceWriter.putBoolean(SPUtils.getPreferences(), "key_switch_preview", checked)
    }
}
