/*
 * Zero-argument callback that, when invoked, records an exit reason and a timeout-choice tracking
 * event, closes the dialog and finishes the activity, unless an installed patch director takes the
 * call instead.
 */
package com.landaren.gamecloud.playcenter.third

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackOpWithProvider
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import kotlin.jvm.internal.Lambda
import app.tracking.trackActionWithBody

class TimeOutChoiceAction(
    private val dialog: InterceptBackDialog,
    private val holder: BaseSdkHolder,
    private val title: String,
    private val msg: String,
    private val activity: AppCompatActivity
) : Lambda<Unit>(0), Function0<Unit> {

    companion object {
        /**
         * Static so a patch runtime can assign it; while null, invoke always runs its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() {
        // Hand the call over to a hotfix patch when one is installed
        val director = m__m
        if (director != null && director.isRedirect("-6ccce930", 0)) {
            director.invocationDispatch("-6ccce930", 0, this, *EmptyArray.EMPTY)
            return
        }
        (activity as MainActivity).setExitReason(2)
        trackActionWithBody(
            ActionType.TIME_OUT_CHOICE,
            TrackOpWithProvider(1),
            false
        )
        dialog.dismiss()
        if (!CloudConfig.isFunctionEnabled(dialog.context, "cg.key_function_charge")) {
            // Result code 10 is set only when the charge function flag is off; otherwise no result
            // is set here.
            activity.setResult(10, Intent())
        }
        // Comes last because a result set after finish() is not delivered to the caller.
        activity.finish()
    }

}
