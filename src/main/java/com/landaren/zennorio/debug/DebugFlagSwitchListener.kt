/*
 * Mirrors the switch into CloudGameConfig's debug flag: checked sets it true, unchecked false.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import config.CloudGameConfig

object DebugFlagSwitchListener : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        CloudGameConfig.setDebugFlag(isChecked)
    }
}
