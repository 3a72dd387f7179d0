/*
 * A no-argument callback bound to one dialog. Unless redirected, it stores exit reason 4 and the
 * given code on the MainActivity, dismisses the dialog and finishes the page, matching the
 * non-money branch of KickOffDialogHandler.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import app.dialog.BackInterceptActivity as BaseDialog

/**
 * 以 reason 4 和 code 通知页面后关闭弹窗并结束页面
 */
class ReturnHomeDismissAction(
    private val dialog: BaseDialog,
    private val activity: AppCompatActivity,
    private val code: Int
) : () -> Unit {

    override fun invoke() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-6ccce92f",0) == true) {
            runtimeDirector.invocationDispatch("-6ccce92f",0,this, *EmptyArray.EMPTY)
            return
        }
        (activity as MainActivity).run {
            // activity has to be a MainActivity for the cast above to pass.
            setExitReason(4)
            setExitCode(code)
        }
        dialog.dismiss()
        activity.finish()
    }
    companion object{
        @JvmField
        var m__m : RuntimeDirector?= null
    }

}
