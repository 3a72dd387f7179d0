/*
 * On each toggle, stores the checked state under "key_tracking_io_use_qa_key" and then exits the
 * process.
 */
package app.debug

import android.widget.CompoundButton

import com.landaren.zennorio.commonlib.utils.SPUtils
import kotlin.system.exitProcess

/**
 * Tracking QA Key 开关监听器
 * 保存 QA Key 开关状态并退出应用
 */
object TrackingQaKeyListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // commit blocks until written, so the value is stored before the exitProcess call that
        // follows.
        SPUtils.getPreferences()
            .edit()
            .putBoolean("key_tracking_io_use_qa_key", isChecked)
            .commit()
        exitProcess(0)
    }
}
