/*
 * Turns an error code and message into a user response: code -104999 on an AppCompatActivity
 * starts a relogin with a ShowAfterDelayAction wrapping this handler, and every other case shows
 * the message.
 */
package com.landaren.gamecloud.playcenter.view

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import d6.GameUtils
import p6.LoginHelper

class ActivityErrorHandler(
    val above: FloatViewAbove13,
    val activity: Activity
): (Int, String) -> Unit {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(code: Int, msg: String) {
        val director = m__m
        // When a director is set and reports a redirect for this method, it gets code and msg, and
        // none of the built-in handling runs.
        if (director != null && director.isRedirect("7993c55a", 0)) {
            director.invocationDispatch("7993c55a", 0, this, code, msg)
        } else {
            when (code) {
                -104999 -> {
                    // Relogin needs an AppCompatActivity. A plain Activity only sees the message.
                    if (activity is AppCompatActivity) {
                        LoginHelper.relogin(activity, ShowAfterDelayAction(this))
                    } else {
                        GameUtils.showMessage(msg)
                    }
                }
                else -> {
                    GameUtils.showMessage(msg)
                }
            }
        }
    }

}
