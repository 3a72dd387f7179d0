/*
 * A dismiss action that reports the stored reason and code to the host page, closes the dialog and
 * then finishes the activity, unless a RuntimeDirector in m__m handles the call.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import app.dialog.BackInterceptActivity as BaseDialog

/**
 * The activity must be a MainActivity, because otherwise the cast in invoke throws
 * ClassCastException before the dialog is dismissed or the activity finishes.
 */
class ReasonDismissAction(
    private val dialog: BaseDialog,
    private val activity: AppCompatActivity,
    private val holder: BaseSdkHolder,
    private val code: Int,
    private val reason: Int
) : () -> Unit {

    /**
     * Same steps as ReasonDialogHandler, but for a dismiss action with no return value.
     */
    override fun invoke() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("494bdb84",0) == true) {
            runtimeDirector.invocationDispatch("494bdb84",0,this, *EmptyArray.EMPTY)
            return
        }
        (activity as MainActivity).run {
            setExitReason(reason)
            setExitCode(code)
        }
        // The dialog is dismissed before the activity finishes.
        dialog.dismiss()
        activity.finish()
    }
    companion object{
        @JvmField
        var m__m: RuntimeDirector?= null
    }

}
