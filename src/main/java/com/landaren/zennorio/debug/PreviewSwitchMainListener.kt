/*
 * Persists the preview switch under key_switch_preview, then applies it at once to the current
 * MainActivity if there is one.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.gamecloud.playcenter.main.MainActivity
import tracker.ActivityTracker
import utils.putBoolean

object PreviewSwitchMainListener :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Saved first, so the value is stored even with no MainActivity current.
        SPUtils.getPreferences().putBoolean("key_switch_preview", isChecked)
        (ActivityTracker.getCurrentActivity() as? MainActivity)?.switchPreview(isChecked)
    }
}
