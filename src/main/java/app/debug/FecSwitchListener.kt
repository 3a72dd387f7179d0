/*
 * Forwards a switch's checked state to two places: the game service's forward error correction
 * toggle, then PlayConfig.setAudioEnabled.
 */
package app.debug

import android.widget.CompoundButton
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.sytarix.gamesdk.WLCGGameService
import app.unity.PlayConfig

object FecSwitchListener : CompoundButton.OnCheckedChangeListener {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, button, checked)
                return
            }
        }
        // The button argument is unused, and unchecking turns both off in the same order.
        WLCGGameService.getInstance().switchForwardErrorCorrection(checked)
        PlayConfig.setAudioEnabled(checked)
    }
}
