/*
 * Saves the switch state as the boolean is_log_open_key in the common SharedPreferences table
 * rather than the default preferences.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import com.landaren.zennorio.commonlib.utils.SPUtils
import utils.putBoolean

object LogOpenSwitchListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        SPUtils.getSharedPreferences(SPUtils.SpName.SP_TABLE_COMMON).putBoolean("is_log_open_key", isChecked)
    }
}
