/*
 * Counts rapid repeated taps. Each enable() call compares the current uptime with the previous
 * call's and returns true once enough calls in a row have each come within the allowed gap.
 */
package com.landaRen.support.utils

import android.os.SystemClock

/**
 * 检测点击事件的频率的工具类
 */
class ClickKit private constructor(
    private val times: Int,
    private val interval: Int
) {

    private var clickTimes = 0
    private var lastClickTime = 0L

    /**
     * 返回 true 表示在间隔时间 interval 内连续点击的次数达到了 times
     */
    fun enable(): Boolean {
        val curClickTime = SystemClock.uptimeMillis()
        val deltaTime = curClickTime - lastClickTime
        lastClickTime = curClickTime
        // A gap longer than interval ms restarts the run at one. For example, with times=3 and
        // interval=500, three calls 200 ms apart return false, false, true.
        return if (deltaTime > interval) {
            clickTimes = 1
            false
        } else {
            clickTimes += 1
            if (clickTimes >= times) {
                clickTimes = 1
                true
            } else {
                false
            }
        }
    }

    object ClickManager {
        @JvmStatic
        fun setUp(times: Int, interval: Int): ClickKit = ClickKit(times, interval)
    }
}
