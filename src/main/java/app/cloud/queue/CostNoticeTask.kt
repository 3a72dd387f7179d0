/*
 * Runs a cost notice as one launch step and ends that step by succeeding or failing according to
 * how the notice dialog closes. A stored opt-out flag skips the dialog and succeeds at once.
 * Otherwise the dialog's confirm callback may save that flag before succeeding, while its cancel
 * callback fails the launch. Each of these two dialog outcomes is tracked before or as the step
 * ends.
 */
package app.cloud.queue

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.zennorio.report.SessionInfo
import app.common.util.AppUtil
import app.common.util.PreferenceWriter
import app.dialog.MessageView
import app.task2.LaunchTask
import app.tracking.trackActionWithBody
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.bean.LaunchInfo
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.main.startup.Launcher
import com.landaren.zennorio.main.startup.task.CostNoticeDialog
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackCostNoticeEnd

class CostNoticeTask : LaunchTask() {
    override fun getTaskName(): String = "NoticeCostTask"

    override fun run(context: Context, info: LaunchInfo) {
        // A missing flag reads as false, so the notice shows until the user opts out.
        if (SPUtils.getPreferences().getBoolean(NO_LONGER_SHOW_KEY, false)) {
            succeed(info)
            return
        }
        // Requires the launch context to be an AppCompatActivity, since the dialogs need one.
        val activity = context as AppCompatActivity
        // Missing wallet info counts as no card available.
        val cardAvailable = info.walletInfo?.cardAvailable() ?: false
        CostNoticeDialog(activity,
                { on ->
                    if (on) {
                        // Only a true choice is written, so every later run takes the early
                        // success path above.
                        PreferenceWriter.putBoolean(SPUtils.getPreferences(), NO_LONGER_SHOW_KEY, true)
                    }
                    succeed(info)
                    trackActionWithBody(ActionType.COST_NOTICE_END, TrackCostNoticeEnd(
                            SessionInfo.userId,
                            "hk4e_cn",
                            1,
                            on), false)
                },
                cardAvailable,
                { auto, close ->
                    trackActionWithBody(ActionType.COST_NOTICE_END, TrackCostNoticeEnd(
                            SessionInfo.userId,
                            "hk4e_cn",
                            (if (auto) 3 else 2),
                            close), false)
                    // The cancel error is passed as the enum's ordinal, and this is reported for
                    // both manual and automatic closing.
                    fail(Launcher.LauncherError.COST_NOTICE_CANCEL.ordinal)
                    // An automatic close also shows a tip with only a confirm button that cannot
                    // be dismissed by back or outside touch.
                    if (auto) {
                        MessageView(activity).apply {
                            setTitleText(AppUtil.getString(R.string.comm_dialog_title_tip))
                            setMessage(AppUtil.getString(R.string.zennorio_too_long_time))
                            setConfirmText(AppUtil.getString(R.string.ok))
                            setCancelVisible(false)
                            setCancelable(false)
                            show()
                        }
                    }
                }
        ).show()
    }

    companion object {
        const val NO_LONGER_SHOW_KEY = "no_longer_show"

    }
}
