/*
 * Parses the first entered field as an integer and, only when the captured activity is a
 * MainActivity, passes it to the game service's automatic bitrate adjustment.
 */
package app.debug

import android.app.Activity
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.sytarix.gamesdk.WLCGGameService
import app.ui.toast.ToastHelper

class BitrateSelectListener(private val activity: Activity?) : (List<String>) -> Unit {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke(contents: List<String>) {
        // The director sits in the companion, so one setting redirects every instance; contents
        // are forwarded unchanged.
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, contents)
                return
            }
        }
        val current = activity
        // Any other activity, or null, makes the call do nothing.
        if (current is MainActivity) {
            // "1500" gives autoBitrateAdjust(1500); "abc" or an empty list throws, which is caught
            // and shown as a toast asking for a number.
            try {
                WLCGGameService.getInstance().autoBitrateAdjust(contents[0].toInt())
            } catch (e: Exception) {
                ToastHelper.showToast(current, "请检查输入的是否为数字")
            }
        }
    }
}
