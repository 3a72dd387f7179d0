/*
 * Shows WaitResultLayout while the real-person result is confirmed, racing a 30-second countdown
 * against the confirm request. A main-looper Handler ticks once per second and a Timer starts the
 * confirm call after one second. Whichever finishes first ends the hosting SdkActivity: success
 * sets RESULT_OK and a timeout sets RESULT_FAILED, while an error finishes without setting a
 * result here. navigate starts SdkActivity with this class name and the ticket and action extras,
 * under REQUEST_CODE.
 */
package com.landaRen.sdk.platform.module.shiren

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.module.BaseActivity
import com.torvinor.module.platform.http.SimpleSubscriber
import java.util.Timer
import java.util.TimerTask

class WaitResultActivity(sdkActivity: SdkActivity, intent: Intent) : BaseActivity(sdkActivity, intent) {
    private lateinit var mTimeHandler: Handler;

    init {
        val ticket = intent.extras?.getString("ticket") ?: ""
        val actionType = intent.extras?.getString("action")
        // The callback captures time and decrements it on each tick.
        var time = 30
        val layout = WaitResultLayout(sdkActivity)
        sdkActivity.setContentView(layout)
        // Counts down once per second; gives up with RESULT_FAILED when the time runs out
        mTimeHandler = Handler(Looper.getMainLooper(), Handler.Callback {
            if (time > 0) {
                // Post-decrement shows 30 first, then 29 down to 1. The message after 1 sees 0 and
                // fails, so the timeout hits after about 30 seconds.
                layout.refreshTime(time--)
                mTimeHandler.sendMessageDelayed(Message.obtain(), 1000)
            } else {
                mSdkActivity.setResult(RESULT_FAILED)
                mSdkActivity.finish()
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            false
        })
        // The first tick goes out with no delay so the count appears at once.
        mTimeHandler.sendMessage(Message.obtain())
        // The confirm request starts on the Timer's background thread one second after the layout
        // appears.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                this@WaitResultActivity.confirmRealPerson(ticket, actionType)
            }

        }, 1000)
    }

    private fun confirmRealPerson(ticket: String, actionType: String?) {
        RealPeopleService.confirmRealPerson(ticket, actionType)
            .subscribe(object : SimpleSubscriber<Any>(sdkActivity) {

                override fun call(t: Any?) {
                    // Trace code 6 marks a confirmed result; the error path below uses 7.
                    MDKTracker.traceRealPeople(6)
                    mSdkActivity.setResult(RESULT_OK)
                    mSdkActivity.finish()
                }

                override fun onError(e: Throwable?) {
                    // The superclass handling runs first, then the error is logged and traced. The
                    // activity finishes without a result code set here.
                    super.onError(e)
                    ComboLog.i("confirm realperson err: ${e?.message}")
                    MDKTracker.traceRealPeople(7)
                    mSdkActivity.finish()
                }
            })
    }


    /**
     * Always reports the back press as intercepted.
     */
    override fun interceptBackPressed(): Boolean {
        return true
    }

    companion object {
        const val RESULT_OK = 100
        const val RESULT_FAILED = 101

        fun navigate(context: Activity, ticket: String, action: String) {
            val intent = Intent(context, SdkActivity::class.java)
            // The model extra carries this class's name; the init block reads the ticket and
            // action extras back.
            intent.putExtra("model", WaitResultActivity::class.java.name)
            intent.putExtra("ticket", ticket)
            intent.putExtra("action", action)
            context.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * The caller matches 677 in onActivityResult against RESULT_OK or RESULT_FAILED.
         */
        const val REQUEST_CODE = 677
    }

}
