/*
 * Lets a launch go on only after a check of the network type. On Wi-Fi the task succeeds at once.
 * Otherwise it shows a non-cancelable dialog, reports a start event when the dialog is attached,
 * reports an end event for the button pressed, and then calls back into the task. Continuing
 * becomes succeed; exiting becomes fail with the NOT_ALLOW_USE_MOBILE ordinal.
 */
package com.landaren.zennorio.main.startup.task

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver
import app.zennorio.report.SessionInfo
import app.dialog.ConfirmDialog2
import app.common.util.AppUtil
import app.common.util.NetworkMonitor
import app.task2.LaunchTask
import app.tracking.trackActionWithBody
import sdk.util.DisplayUtils
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.bean.LaunchInfo
import com.landaren.zennorio.main.startup.Launcher
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackNetworkNoticeEnd
import com.landaren.zennorio.track.TrackNetworkNoticeStart
import io.reactivex.disposables.Disposable

class CheckNetworkTypeTask : LaunchTask() {
    /**
     * The context must be an AppCompatActivity when not on Wi-Fi, since the cast throws
     * ClassCastException for any other context.
     */
    override fun run(context: Context, info: LaunchInfo) {
        if (NetworkMonitor.isWifiConnected()) {
            succeed(info)
            // Returning here keeps a task that has already succeeded from also showing the dialog.
            return
        }
        // Not on the preferred network: let the user decide whether to continue.
        CheckNetworkTypeDialog(context as AppCompatActivity, {
            succeed(info)
        }, {
            // Failure is reported as the enum ordinal, so the value depends on the declaration
            // order of LauncherError.
            fail(Launcher.LauncherError.NOT_ALLOW_USE_MOBILE.ordinal)
        }).show()
    }

    override fun getTaskName(): String {
        return "CheckNetworkTypeTask"
    }

    /**
     * The callbacks are named for the task's outcome, not for the buttons: onConfirm continues the
     * launch, onCancel stops it.
     */
    class CheckNetworkTypeDialog(
        _activity: AppCompatActivity,
        private val onConfirm: () -> Unit,
        private val onCancel: () -> Unit
    ) : ConfirmDialog2(_activity), LifecycleObserver {

        companion object {
            private const val TIMEOUT_SECONDS = 90L
        }

        private var timer: Disposable? = null
        private var waitSeconds = 0L
        private var countdown = TIMEOUT_SECONDS

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // Runs each time the dialog is attached to a window, so a dialog shown again reports
            // the start event again.
            trackActionWithBody(
                ActionType.NETWORK_NOTICE_START,
                TrackNetworkNoticeStart(SessionInfo.userId, "", 1)
            )
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            activity.lifecycle.addObserver(this)
            val msg = SpannableStringBuilder(AppUtil.getString(R.string.zennorio_mobile_net_tip_prefix))
            // Only the network-type text gets the colour span; SPAN_INCLUSIVE_EXCLUSIVE extends it
            // to text typed at its start, not at its end.
            msg.append(
                DisplayUtils.getStringById(R.string.zennorio_network_type_mobile),
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.ys_gold_BA933D)),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The blank line separates the coloured sentence from the general tip appended after
            // it.
            msg.append(
                AppUtil.getString(R.string.zennorio_mobile_net_tip_suffix)
            ).append("\n\n")
            AppUtil.appendMultiSpan(
                msg,
                AppUtil.getString(R.string.zennorio_mobile_network_tip)
            )
            setTitleText("")
            setMessage(msg)
            val exitGame = context.getString(R.string.exit)
            setConfirmText(exitGame)
            setCancelText(
                AppUtil.getString(
                    R.string.zennorio_net_exception_choose_ok
                )
            )
            setButtonsStacked(true)
            // Without this, back or an outside touch could close the dialog without running either
            // callback, leaving the task neither succeeded nor failed.
            setCancelable(false)
            // The confirm button exits, the cancel button continues on the mobile network.
            setConfirmAction {
                trackActionWithBody(
                    ActionType.NETWORK_NOTICE_END,
                    TrackNetworkNoticeEnd(
                        SessionInfo.userId, "", 1, 2
                    )
                )
                // Exiting sends 2 as the last tracking value, then fails the task through
                // onCancel.
                onCancel()
            }
            setCancelAction {
                trackActionWithBody(
                    ActionType.NETWORK_NOTICE_END,
                    TrackNetworkNoticeEnd(
                        SessionInfo.userId, "", 1, 1
                    )
                )
                // Continuing sends 1 as the last tracking value, then lets the launch proceed
                // through onConfirm.
                onConfirm()
            }
        }

        override fun onStart() {
            super.onStart()
            // The message gravity is set in onStart, after onCreate has already set the message.
            setMessageGravity(Gravity.START)
        }
    }
}
