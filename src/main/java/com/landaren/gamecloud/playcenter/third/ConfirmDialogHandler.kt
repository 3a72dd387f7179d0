/*
 * Handles a confirm on a reason dialog: it stores reason and code on the MainActivity, dismisses
 * the dialog, finishes the page and returns true so the press counts as handled. As a (BaseDialog)
 * -> Boolean it can be passed to InterceptBackDialog, whose handler parameter takes
 * (InterceptBackDialog) -> Boolean, because function types accept a wider argument type.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.dialog.BackInterceptActivity as BaseDialog

/**
 * 以 reason 和 code 通知页面后关闭弹窗并结束页面，不执行 onConfirmClickBlock
 */
class ConfirmDialogHandler(
    private val activity: AppCompatActivity,
    private val holder: BaseSdkHolder,
    private val code: Int,
    private val reason: Int,
    private val onConfirmClickBlock: () -> Unit
) : (BaseDialog) -> Boolean {

    fun onReasonDialogConfirmed(dialog: BaseDialog): Boolean {
        val runtimeDirector = m__m
        // When the static m__m is set and reports a redirect, the whole call goes to
        // invocationDispatch and its result stands in for the body's.
        if (runtimeDirector?.isRedirect("39f8e3a4",0) == true) {
            return runtimeDirector.invocationDispatch("39f8e3a4",0,this, dialog) as Boolean
        }
        (activity as MainActivity).run {
            setExitReason(reason)
            setExitCode(code)
        }
        dialog.dismiss()
        activity.finish()
        return true
    }

    override fun invoke(dialog: BaseDialog): Boolean = onReasonDialogConfirmed(dialog)

    companion object{
        @JvmField
        var m__m: RuntimeDirector?= null
    }
}
