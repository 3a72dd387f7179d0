/*
 * Saves "key_skip_tracking_io_init" as true, then ends the process.
 */
package app.debug

import com.landaren.zennorio.commonlib.utils.SPUtils
import kotlin.system.exitProcess

/**
 * 跳过 Tracking IO 初始化
 * 设置标记后直接退出应用
 */
object SkipTrackingRestarter : Function0<Unit> {
    override fun invoke() {
        // commit is synchronous, so the flag is written before exitProcess runs.
        SPUtils.getPreferences()
            .edit()
            .putBoolean("key_skip_tracking_io_init", true)
            .commit()
        exitProcess(0)
    }
}
