/*
 * Handles login errors like ErrorMessageHandler, with one extra branch. Codes -100004, -100002 and
 * -100 show the message and then log out through SdkLoginManager with no confirmation step. Code
 * -104999 goes through the same maintenance check and delayed exit, and any other code only shows
 * a toast.
 */
package com.landaren.gamecloud.playcenter.view

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import app.common.util.finishAndExitProcess
import app.common.util.getMainHandler
import app.common.util.showToast
import app.maintenance.MaintenanceDialog
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class LoginErrorHandler(private val floatView: FloatView, private val activity: Activity) : Function2<Int, String, Unit> {

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(code: Int, msg: String) {
        val rd = m__m
        if (rd != null) {
            if (rd.isRedirect(0)) {
                rd.invocationDispatch(0, this, code, msg)
                return
            }
        }
        when (code) {
            // These codes also log the user out
            -100004, -100002, -100 -> {
                showToast(msg)
                // The toast comes first and the logout second, and both run for each of the three
                // codes.
                SdkLoginManager.getInstance().logoutWithoutConfirm()
            }
            -104999 -> {
                (activity as? AppCompatActivity)?.let {
                    // A non-AppCompat activity makes the safe cast yield null, which falls through
                    // to the toast on the elvis branch.
                    MaintenanceDialog.instance.checkMaintenance(it) {
                        FloatView.viewModelOf(floatView).getExitEvent().post(true)
                        getMainHandler().postDelayed({
                            activity.finishAndExitProcess()
                        }, 500L)
                    }
                } ?: showToast(msg)
            }
            else -> {
                showToast(msg)
            }
        }
    }
}
