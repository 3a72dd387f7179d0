/*
 * Shows an UpgradeDialog over the top activity with a fixed outdated-version message and title.
 */
package app.debug

import app.upgrade.dialog.UpgradeDialog
import wolf.service.activity.TopActivityHolder

/**
 * 版本过旧提示对话框
 * 显示更新提示
 */
object OutdatedVersionDialog : Function0<Unit> {
    override fun invoke() {
        val activity = TopActivityHolder.getTopActivity()
        
        // Arguments match UpdateNoticeDialog apart from the message and the 2 in sixth place.
        UpgradeDialog(
            activity!!,
            "当前版本过旧，请更新以使用最新功能",
            "更新啦",
            "",
            16,
            2,
            0,
            0,
            "1.0.0",
            "",
            null
        ).show()
    }
}
