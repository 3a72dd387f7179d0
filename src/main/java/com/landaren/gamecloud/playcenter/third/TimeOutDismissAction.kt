/*
 * A no-argument callback bound to one InterceptBackDialog. Unless redirected, it stores exit
 * reason 2 on the MainActivity without an exit code, dismisses the dialog, records a
 * TIME_OUT_CHOICE track event with TrackOpWithProvider(2) and finishes the page.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackOpWithProvider
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import app.tracking.trackActionWithBody

/**
 * 以 reason 2 通知页面，关闭弹窗并上报超时选择后结束页面
 */
class TimeOutDismissAction(
    private val dialog: InterceptBackDialog,
    private val holder: BaseSdkHolder,
    private val title: String,
    private val message: String,
    private val activity: AppCompatActivity
) :
    () -> Unit {
    override fun invoke() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-6ccce931",0) == true) {
            runtimeDirector.invocationDispatch("-6ccce931",0,this, *EmptyArray.EMPTY)
            return
        }
        (activity as MainActivity).run {
            setExitReason(2)
        }
        dialog.dismiss()

        // Tracking runs after the dismiss here, while KickOffDialogHandler tracks before
        // dismissing; both finish the activity last.
        trackActionWithBody(ActionType.TIME_OUT_CHOICE,
            TrackOpWithProvider(2))

        activity.finish()
    }
    companion object{
        @JvmField
        var m__m: RuntimeDirector?= null
    }
}
