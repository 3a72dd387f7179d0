/*
 * Takes the same steps as ConfirmDialogHandler, without a confirm block: unless redirected, it
 * stores reason and code on the MainActivity, dismisses the dialog, finishes the page and returns
 * true.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.dialog.BackInterceptActivity as BaseDialog

/**
 * 以传入的 reason 和 code 通知页面后关闭弹窗并结束页面
 */
class ReasonDialogHandler(
    private val activity: AppCompatActivity,
    private val holder: BaseSdkHolder,
    private val code: Int,
    private val reason: Int
) : (BaseDialog) -> Boolean {

    fun onReasonConfirmed(dialog: BaseDialog): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("494bdb83",0) == true) {
            // The redirect result is cast to Boolean, so a redirect must return one.
            return runtimeDirector.invocationDispatch("494bdb83",0,this, dialog) as Boolean
        }
        (activity as MainActivity).run {
            // Reason and code are stored before the dialog is dismissed and the page finished.
            setExitReason(reason)
            setExitCode(code)
        }
        dialog.dismiss()
        activity.finish()
        return true
    }

    override fun invoke(dialog: BaseDialog): Boolean = onReasonConfirmed(dialog)

    companion object{
        @JvmField
        var m__m: RuntimeDirector?= null
    }
}
