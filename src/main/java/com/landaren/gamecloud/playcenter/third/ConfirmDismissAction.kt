/*
 * Runs the given confirm block, then stores reason and code on the MainActivity, dismisses the
 * held dialog and finishes the page, unless a runtime redirect takes the call.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import app.dialog.BackInterceptActivity as BaseDialog

class ConfirmDismissAction(
    private val dialog: BaseDialog,
    private val activity: AppCompatActivity,
    private val holder: BaseSdkHolder,
    private val code: Int,
    private val reason: Int,
    private val onConfirmClickBlock: () -> Unit
) : () -> Unit {

    override fun invoke() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("39f8e3a5",0) == true) {
            runtimeDirector.invocationDispatch("39f8e3a5",0,this, *EmptyArray.EMPTY)
            return
        }
        // The block runs first, so if it throws, the reason, code, dialog and page are all left
        // untouched.
        onConfirmClickBlock.invoke()
        (activity as MainActivity).run {
            // The cast needs activity to be a MainActivity.
            setExitReason(reason)
            setExitCode(code)
        }
        dialog.dismiss()
        activity.finish()
    }
    companion object{
        @JvmField
        var m__m: RuntimeDirector?= null
    }
}
