/*
 * Saves the recommend auto-select checkbox state: each check change writes the new boolean to
 * shared preferences, so the most recent toggle is what is stored.
 */
package com.landaren.zennorio.main.page

import android.widget.CompoundButton
import app.common.util.PreferenceWriter
import com.landaren.zennorio.commonlib.utils.SPUtils

object AutoSelectCheckListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        PreferenceWriter.putBoolean(
            SPUtils.preferences(),
            "key_auto_select_recommend_checked",
            isChecked
        )
    }
}
