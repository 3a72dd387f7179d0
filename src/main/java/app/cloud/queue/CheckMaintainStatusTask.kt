/*
 * Checks the dispatch result already stored on the LaunchInfo. A non-maintenance result succeeds
 * at once. A maintenance result with both title and content shows a blocking dialog whose confirm
 * fails with GAME_MAINTAIN. A null dispatch, or maintenance without a full title and content,
 * falls through to DISPATCH_FAIL.
 */
package app.cloud.queue

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.dialog.MessageView
import app.task2.LaunchTask
import com.landaren.zennorio.bean.DispatchResultCode
import com.landaren.zennorio.bean.LaunchInfo
import com.landaren.zennorio.main.startup.Launcher.LauncherError

class CheckMaintainStatusTask : LaunchTask() {

    override fun run(context: Context, info: LaunchInfo) {
        info.dispatch?.let {
            if (DispatchResultCode.MAINTENANCE.name == it.result_code) {
                // A null or empty title or content turns the info into null, which skips the
                // dialog and reaches DISPATCH_FAIL below.
                it.maintenance_info.let { mi ->
                    if (mi?.title.isNullOrEmpty() || mi?.content.isNullOrEmpty()) null else mi
                }?.let { maintenanceInfo ->
                    MessageView(context as AppCompatActivity)
                        .apply {
                            setCancelVisible(false)
                            setTitleText(maintenanceInfo.title)
                            setMessage(maintenanceInfo.content)
                            setCancelable(false)
                            setConfirmAction {
                                fail(LauncherError.GAME_MAINTAIN.ordinal)
                            }
                            show()
                            // Returns from run so the DISPATCH_FAIL call below is skipped; the
                            // task then fails only when the user confirms.
                            return
                        }
                }
            } else {
                succeed(info)
                return
            }
        }
        fail(LauncherError.DISPATCH_FAIL.ordinal)
    }

    override fun getTaskName() = "CheckMaintainStatusTask"
}
