/*
 * Shows a cancelable loading dialog and runs an upgrade check. The callback result decides whether
 * the launch goes on. Only onAgreeResult fails, with NEED_UPGRADE. The other outcomes succeed, and
 * onNoUpdate and onFailed hand the still-visible loading dialog to later tasks through
 * info.loading.
 */
package app.cloud.queue

import android.content.Context
import app.dialog.LoadingDialog2
import app.task2.LaunchTask
import app.upgrade.UpgradeCallback
import app.upgrade.UpgradeManager
import com.landaren.zennorio.bean.LaunchInfo
import com.landaren.zennorio.main.startup.Launcher

class CheckAppUpgradeTask : LaunchTask() {
    override fun run(context: Context, info: LaunchInfo) {
        val loading = LoadingDialog2(context, cancelable = true)
        loading.show()
        UpgradeManager.checkUpgrade(context, object : UpgradeCallback {
            // The loading dialog is closed once the upgrade dialog appears.
            override fun onDialogShown() {
                loading.dismiss()
            }

            override fun onNoUpdate() {
                info.loading = loading
                succeed(info)
            }

            // Cancelling succeeds without setting info.loading.
            override fun onCancelled() {
                succeed(info)
            }

            // Either answer fails the launch, because agree is never read.
            override fun onAgreeResult(agree: Boolean) {
                fail(Launcher.LauncherError.NEED_UPGRADE.ordinal)
            }

            override fun onFailed() {
                info.loading = loading
                succeed(info)
            }

        }, type = 2)
    }

    override fun getTaskName(): String = "CheckAppUpgrade"
}
