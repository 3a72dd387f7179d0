/*
 * Drops rapid repeat taps: onClick forwards to onSingleClick only when more than 600 ms of uptime
 * separate this click from the previous one.
 */
package com.landaren.sdk.payplatform.cashier.view

import android.os.SystemClock
import android.view.View

abstract class OnSingleClickListener : View.OnClickListener {
    private var mLastClickTime: Long = 0

    private val MIN_CLICK_INTERVAL = 600L

    abstract fun onSingleClick(v: View)

    override fun onClick(v: View) {
        val currentTime = SystemClock.uptimeMillis()
        val elapsed = currentTime - mLastClickTime
        // every click restarts the interval, including ignored ones
        mLastClickTime = currentTime
        // Taps at 1000 and 1500 ms forward only the first.
        if (elapsed <= MIN_CLICK_INTERVAL) {
            return
        }
        onSingleClick(v)
    }
}
