/*
 * Runs a debug command given as a list of strings, with the first element parsed as an integer. If
 * MainActivity is on top, that integer and the second element go to its debug setting hook.
 * Otherwise only the integer goes to the performance settings update.
 */
package com.landaren.zennorio.debug

import android.app.Activity
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import performance.PerformanceSettings
import stack.ActivityStack
import toast.ToastHolder

object DebugCommandHandler : (List<String>) -> Unit {

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * A redirect for this key and index 0 hands the list to invocationDispatch and skips the body.
     */
    override fun invoke(stringList: List<String>) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4ff68265", 0)) {
            runtimeDirector.invocationDispatch("4ff68265", 0, this, stringList)
            return
        }
        try {
            val activityStack: ActivityStack = ActivityStack
            val top: Activity? = activityStack.topActivity()
            if (top is MainActivity) {
                // The top activity is read again and cast; the cast only holds if it is still the
                // MainActivity checked above.
                val top2: Activity? = activityStack.topActivity()
                (top2 as MainActivity).applyDebugSetting(stringList[0].toInt(), stringList[1])
            } else {
                // This branch reads only element 0, so ["2"] works here but would throw in the
                // branch above.
                PerformanceSettings.updateAwsPerformanceSettings(stringList[0].toInt())
            }
        } catch (e: Exception) {
            ToastHolder.show(
                ActivityStack.topActivity(),
                "请检查输入是否合法"
            )
        }
    }
}
