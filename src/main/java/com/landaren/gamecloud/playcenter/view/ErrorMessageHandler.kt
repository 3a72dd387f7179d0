/*
 * Turns an error code and message into feedback for the user. Code -104999 hands an
 * AppCompatActivity to MaintenanceDialog.checkMaintenance. Every other code, and that code with
 * any other kind of activity, only shows the message as a toast.
 */
package com.landaren.gamecloud.playcenter.view

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import app.common.util.finishAndExitProcess
import app.common.util.getMainHandler
import app.common.util.showToast
import app.maintenance.MaintenanceDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ErrorMessageHandler(private val floatView: FloatView, private val activity: Activity) :
    Function2<Int, String, Unit> {

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(code: Int, msg: String) {
        val rd = m__m
        if (rd != null) {
            // A true result sends the code and message to the director and skips the handling
            // below.
            if (rd.isRedirect(0)) {
                rd.invocationDispatch(0, this, code, msg)
                return
            }
        }
        when (code) {
            -104999 -> {
                (activity as? AppCompatActivity)?.let {
                    // The callback posts an exit event on the float view's view model, then
                    // finishes the activity and exits the process 500 ms later on the main
                    // handler.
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
