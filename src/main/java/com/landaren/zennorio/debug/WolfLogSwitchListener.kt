/*
 * Writes the switch state as a boolean under is_wolf_log_open_key in the default preferences, not
 * the common table.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import com.landaren.zennorio.commonlib.utils.SPUtils
import utils.putBoolean

object WolfLogSwitchListener :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        SPUtils.getPreferences().putBoolean("is_wolf_log_open_key", isChecked)
    }
}
