/*
 * Handles one timeout-dialog choice. It sets exit reason 2 and tracks the timeout choice with op
 * 1. It then dismisses the dialog, may set a result on the activity, and finishes it.
 */
package com.landaren.gamecloud.playcenter.third

import android.content.Intent
import app.dialog.BackInterceptActivity
import app.tracking.trackActionWithBody
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackOpWithProvider
import com.landaren.gamecloud.playcenter.main.MainActivity

class TimeoutChargeResultAction(
    private val dialog: BackInterceptActivity,
    private val holder: WLSdkHolder,
    private val type: Int,
    private val code: Int
) : Function0<Unit> {
    override fun invoke() {
        (WLSdkHolder.mainViewModelOf(holder).activity as MainActivity).setExitReason(2)
        trackActionWithBody(
            ActionType.TIME_OUT_CHOICE, TrackOpWithProvider(1), false
        )
        dialog.dismiss()
        // Result code 10 is only reported when the charge function is switched off
        if (!CloudConfig.isFunctionEnabled(dialog.context, "cg.key_function_charge")) {
            // setResult runs before finish so the caller receives code 10 with an empty Intent.
            // When charging is enabled, no result is set here.
            WLSdkHolder.activityOf(holder).setResult(
                10,
                Intent()
            )
        }
        WLSdkHolder.activityOf(holder).finish()
    }
}
