/*
 * Stores the switch state under key_switch_preview in the default preferences, leaving any open
 * activity untouched, unlike PreviewSwitchMainListener.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import com.landaren.zennorio.commonlib.utils.SPUtils
import utils.putBoolean

object PreviewSwitchListener :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        SPUtils.getPreferences().putBoolean("key_switch_preview", isChecked)
    }
}
