/*
 * Shows a non-cancelable dialog with a spinning progress image, a title for the current reconnect
 * attempt, and a seconds countdown that dismisses the dialog when it runs out. startCountdown
 * resets the shared countdown field and posts a new CountdownTask on the main handler. The task
 * reposts itself every second until countdown reaches maxTime. Before running its own code, each
 * method asks runtimeDirector whether to hand the call to invocationDispatch and return early.
 */
package ui.dialog

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.landaRen.support.anim.LoadingAnimation as LoadingAnimation2
import app.logging.Logger
import app.common.util.ThreadUtils
import app.dialog.StyledDialog
import app.runtime.EmptyArray
import app.obrevo.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class AutoReconnectDialog(private val activity: AppCompatActivity, private val mReconnectTimes: Int) :
    StyledDialog(activity) {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Seconds already elapsed; CountdownTask reads and increments it, and startCountdown resets it
     * to 0.
     */
    private var countdown = 0
    private var reconnectTask: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, savedInstanceState)
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_auto_reconnect)
        setCancelable(false)
        // Starts at attempt 1 with maxTime 20: the timer shows 20s, 19s and so on down to 1s, and
        // the tick after that dismisses the dialog.
        startCountdown(1, 20)
    }

    override fun onDetachedFromWindow() {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this, *EmptyArray.EMPTY)
            return
        }
        // Removing the pending task stops later ticks from touching the views of a detached
        // dialog.
        reconnectTask?.let {
            ThreadUtils.getMainHandler().removeCallbacks(it)
        }
        super.onDetachedFromWindow()
    }

    fun startCountdown(time: Int, maxTime: Int) {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, time, maxTime)
            return
        }
        findViewById<ImageView>(R.id.reconnectProgress)
            .startAnimation(LoadingAnimation2(activity, 3000))
        // A negative time shows a generic reconnect notice; otherwise the title is formatted with
        // time and mReconnectTimes.
        if (time < 0) {
            findViewById<TextView>(R.id.titleTv).text = activity.getString(R.string.play_center_reconnect_notice)
        } else {
            findViewById<TextView>(R.id.titleTv).text =
                activity.getString(R.string.play_center_auto_reconnect, time, mReconnectTimes)
        }
        countdown = 0
        // Dropping the previous task keeps a restart from running two tickers that would both
        // increment countdown.
        reconnectTask?.let {
            ThreadUtils.getMainHandler().removeCallbacks(it)
        }
        reconnectTask = CountdownTask(this, maxTime)
        ThreadUtils.getMainHandler().post(reconnectTask!!)
    }

    // Updates the remaining seconds once a second and closes the dialog when the time is up
    private class CountdownTask(private val dialog: AutoReconnectDialog, private val maxTime: Int) : Runnable {

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }

        override fun run() {
            if (runtimeDirector?.isRedirect(0) == true) {
                runtimeDirector?.invocationDispatch(0, this, *EmptyArray.EMPTY)
                return
            }
            if (dialog.countdown < maxTime) {
                // A failure to set the text is only logged, so the countdown keeps going and still
                // ends in dismiss.
                try {
                    dialog.findViewById<TextView>(R.id.countDownTimer).text = "${maxTime - dialog.countdown}s"
                } catch (e: Exception) {
                    Logger.error("setText FATA ", e)
                }
                dialog.countdown++
                ThreadUtils.getMainHandler().postDelayed(this, 1000)
            } else {
                // Nothing is reposted here, so the loop stops once countdown equals maxTime.
                dialog.dismiss()
            }
        }
    }
}
