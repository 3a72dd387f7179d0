/*
 * A launch step that stops on a BAD_NETWORK dispatch result and lets the user choose between
 * giving up and retesting. A missing dispatch or missing network info fails with DISPATCH_FAIL.
 * Any other result code passes through unchanged. In the dialog case, run returns without a
 * result, and the button callback later ends the task with fail or retry, after tracking the
 * choice.
 */
package app.cloud.queue

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.task2.LaunchTask
import app.tracking.trackActionWithBody
import com.landaren.zennorio.bean.DispatchResultCode
import com.landaren.zennorio.bean.LaunchInfo
import com.landaren.zennorio.main.startup.Launcher
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackReSpeed

class BadNetworkTask : LaunchTask() {
    override fun run(context: Context, info: LaunchInfo) {
        // can run with activity context only
        val dispatch = info.dispatch
        if (dispatch == null) {
            fail(Launcher.LauncherError.DISPATCH_FAIL.ordinal)
            return
        }
        // Only the exact BAD_NETWORK name stops the launch, and every other result_code succeeds
        // with the same info.
        if (DispatchResultCode.BAD_NETWORK.name != dispatch.result_code) {
            succeed(info)
            return
        }

        val networkInfo = dispatch.network_info
        // With no network info to show, the failure is reported as DISPATCH_FAIL.
        if (networkInfo == null) {
            fail(Launcher.LauncherError.DISPATCH_FAIL.ordinal)
            return
        }
        // The cast throws ClassCastException when run is given a context that is not an
        // AppCompatActivity.
        BadNetworkDialog(
            context as AppCompatActivity,
            networkInfo,
            {
                // Cancel is tracked with 1st argument 2 and ends the launch with BAD_NETWORK.
                trackActionWithBody(
                    type = ActionType.RE_SPEED_TEST,
                    cBody = TrackReSpeed(2, networkInfo.node_name)
                )
                fail(Launcher.LauncherError.BAD_NETWORK.ordinal)
            },
            {
                // Retest is tracked with 1st argument 1 and reruns the task with the same info.
                trackActionWithBody(
                    type = ActionType.RE_SPEED_TEST,
                    cBody = TrackReSpeed(1, networkInfo.node_name)
                )
                retry(info)
            }
        ).show()
    }

    override fun getTaskName(): String = "BadNetworkTask"
}
