/*
 * On each toggle of the switch, stores its checked state as the boolean "is_log_open_key" in the
 * SP_TABLE_COMMON preferences table.
 */
package app.debug

import android.widget.CompoundButton

import app.common.util.PreferenceWriter
import com.landaren.zennorio.commonlib.utils.SPUtils

/**
 * 日志开关监听器
 * 保存日志开关状态到 SharedPreferences
 */
object LogSwitchListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        PreferenceWriter.putBoolean(
            SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON),
            "is_log_open_key",
            isChecked
        )
    }
}
