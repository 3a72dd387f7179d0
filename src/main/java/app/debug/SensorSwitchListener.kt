/*
 * Passes a switch's checked state to the game service's openSensor and then to
 * PlayConfig.setLowLatency.
 */
package app.debug

import android.widget.CompoundButton
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.sytarix.gamesdk.WLCGGameService
import app.unity.PlayConfig

object SensorSwitchListener : CompoundButton.OnCheckedChangeListener {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, button, checked)
                return
            }
        }
        // The service is called first and the config second; each toggle sets both to the same
        // value and ignores the button.
        WLCGGameService.getInstance().openSensor(checked)
        PlayConfig.setLowLatency(checked)
    }
}
