/*
 * Shows a cost notice that must be answered within a 30-second countdown, with a checkbox whose
 * state is passed to each outcome. Entering the game calls onEnterGameClick. Exiting, or letting
 * the countdown run out, dismisses the dialog and calls onCancel with timedOut false or true. The
 * countdown is an Rx interval kept in timer. While the activity is paused it is stopped; on resume
 * the time spent away is subtracted before the countdown restarts or the dialog times out.
 */
package com.landaren.zennorio.main.startup.task

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.zennorio.report.SessionInfo
import app.dialog.ConfirmDialog2
import app.common.util.AppUtil
import app.common.util.getStringById
import app.tracking.trackActionWithBody
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackCostNoticeStart
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.dialog_cost_notice.*
import java.util.concurrent.TimeUnit

class CostNoticeDialog(
    private val mActivity: AppCompatActivity,
    private val onEnterGameClick: (Boolean) -> Unit,
    private val cardAvailable: Boolean = false,
    private val onCancel: (timedOut: Boolean, noLongerHint: Boolean) -> Unit
) : ConfirmDialog2(mActivity), LifecycleObserver {

    companion object {
        private const val countdownSeconds: Long = 30
    }

    private var timer: Disposable? = null

    private var pauseTimeMillis: Long = 0
    private var remainingSeconds = countdownSeconds

    /**
     * Stops the countdown by disposing the timer. It is null-safe, so calling it again does
     * nothing. A disposed timer never reaches doOnComplete, which keeps a button press from being
     * followed by a second, timed-out onCancel.
     */
    private fun updateLayout() {
        timer?.dispose()
        timer = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        trackActionWithBody(
            ActionType.COST_NOTICE_START,
            TrackCostNoticeStart(SessionInfo.userId, "")
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate so the synthetic views tvCostNotice and
        // cbNoLongerNotice exist when they are used below.
        setContentView(R.layout.dialog_cost_notice)
        super.onCreate(savedInstanceState)
        setCancelable(false)
        mActivity.lifecycle.addObserver(this)
        tvCostNotice.text = if (cardAvailable) {
            getStringById(context, R.string.zennorio_cost_notice_card_available)
        } else {
            getStringById(context, R.string.zennorio_cost_notice)
        }
        // Tapping anywhere on the row toggles the checkbox.
        AppUtil.setOnClick(llNoLongerNotice) {
            cbNoLongerNotice.performClick()
        }
        timer = startCountdown(countdownSeconds)
        setTitleText("")
        setButtonsStacked(true)
        setConfirmText(getStringById(mActivity, R.string.zennorio_enter_game))
        setConfirmAction {
            updateLayout()
            dismiss()
            onEnterGameClick(cbNoLongerNotice.isChecked)
        }
        setCancelText(getStringById(mActivity, R.string.exit) + "($countdownSeconds" + "")
        setCancelAction {
            updateLayout()
            dismiss()
            onCancel(false, cbNoLongerNotice.isChecked)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the countdown when the dialog leaves the window, so no tick or timeout runs
        // against a detached dialog.
        updateLayout()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        pauseTimeMillis = System.currentTimeMillis()
        updateLayout()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // A resume with no earlier pause, such as the first one, is skipped so a second timer is
        // not started next to the one from onCreate.
        if (pauseTimeMillis == 0L) return
        // Subtract the time spent in the background from the remaining countdown.
        val count = remainingSeconds - (System.currentTimeMillis() - pauseTimeMillis) / 1000
        if (count <= 0) {
            dismiss()
            onCancel(true, cbNoLongerNotice.isChecked)
        } else {
            timer = startCountdown(count)
        }
    }

    override fun onStop() {
        // Removing the observer stops pause and resume events from restarting the countdown after
        // the dialog has stopped.
        mActivity.lifecycle.removeObserver(this)
        super.onStop()
    }


    private fun updateButtonText(countdown: Long) {
        setCancelText(getStringById(mActivity, R.string.exit) + "($countdown" + "")
    }

    /**
     * interval emits 0, 1, 2, … each second and take(times) limits it to times ticks. With times =
     * 30, the first tick shows 29 and the last tick, passedTick 29, shows 0. Then the stream
     * completes and the dialog times out with onCancel(true, …).
     */
    private fun startCountdown(times: Long): Disposable {
        updateButtonText(times)
        // remainingSeconds is the value onResume subtracts background time from. Each tick lowers
        // it by one.
        remainingSeconds = times
        return AppUtil.applySchedulers(Observable.interval(1, TimeUnit.SECONDS)
            .take(times))
            .doOnComplete {
                updateLayout()
                dismiss()
                onCancel(true, cbNoLongerNotice.isChecked)
            }
            .subscribe { passedTick ->
                remainingSeconds--
                updateButtonText(times - passedTick - 1)
            }
    }
}
