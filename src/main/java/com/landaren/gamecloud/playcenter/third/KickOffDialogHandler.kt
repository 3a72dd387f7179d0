/*
 * A back-press handler that ends the page in one of two ways, fixed at construction by
 * kickOffByMoney, and returns true when it is not redirected. When kickOffByMoney is true it
 * records exit reason 2 and a TIME_OUT_CHOICE track event with TrackOpWithProvider(2), and sets no
 * exit code. Otherwise it records exit reason 4 plus the given code and tracks nothing.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackOpWithProvider
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.dialog.BackInterceptActivity as BaseDialog
import app.tracking.trackActionWithBody

/**
 * 弹窗回调，按 kickOffByMoney 选择退出方式
 */
class KickOffDialogHandler(
    private val kickOffByMoney: Boolean,
    private val activity: AppCompatActivity,
    private val code: Int
) : (BaseDialog) -> Boolean {

    fun onKickOffConfirmed(dialog: BaseDialog): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("7c48fed0",0) == true) {
            return runtimeDirector.invocationDispatch("7c48fed0",0,this, dialog) as Boolean
        }
        if (kickOffByMoney) {
            (activity as MainActivity).run {
                setExitReason(2)
            }
            trackActionWithBody(ActionType.TIME_OUT_CHOICE,
                TrackOpWithProvider(2))
            // Both branches dismiss the dialog before finishing the activity.
            dialog.dismiss()
            activity.finish()
        } else {
            (activity as MainActivity).run {
                setExitReason(4)
                setExitCode(code)
            }
            dialog.dismiss()
            activity.finish()
        }
        return true
    }

    override fun invoke(dialog: BaseDialog): Boolean = onKickOffConfirmed(dialog)

    companion object{
        @JvmField
        var m__m: RuntimeDirector?= null
    }
}
