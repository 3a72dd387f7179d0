/*
 * Shows an UpgradeDialog over the top activity with the fixed three-line UPDATE_CONTENT as its
 * message and a fixed title.
 */
package app.debug

import app.upgrade.dialog.UpgradeDialog
import wolf.service.activity.TopActivityHolder

/**
 * 更新公告对话框
 * 显示测试用的更新内容
 */
object UpdateNoticeDialog : Function0<Unit> {
    override fun invoke() {
        // Null when no activity is on top, and the !! below then throws.
        val activity = TopActivityHolder.getTopActivity()
        
        UpgradeDialog(
            activity!!,
            UPDATE_CONTENT,
            "更新啦",
            "",
            16,
            1,
            0,
            0,
            "1.0.0",
            "",
            null
        ).show()
    }
    
    /**
     * 更新内容（测试用）
     */
    private const val UPDATE_CONTENT = """1.优化了什么什么的
2.提高了什么什么
3.加快了什么什么"""
}
