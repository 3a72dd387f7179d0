/*
 * On each toggle, stores the switch state as the boolean "is_wolf_log_open_key".
 */
package app.debug

import android.widget.CompoundButton

import app.common.util.PreferenceWriter
import com.landaren.zennorio.commonlib.utils.SPUtils

/**
 * Wolf 日志开关监听器
 * 保存 Wolf 日志开关状态到 SharedPreferences
 */
object WolfLogSwitchListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Writes to SPUtils' default preferences, unlike LogSwitchListener, which writes to the
        // SP_TABLE_COMMON table.
        PreferenceWriter.putBoolean(
            SPUtils.getPreferences(),
            "is_wolf_log_open_key",
            isChecked
        )
    }
}
