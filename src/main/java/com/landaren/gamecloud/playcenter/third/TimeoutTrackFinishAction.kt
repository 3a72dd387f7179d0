/*
 * Handles the other timeout-dialog choice. It sets exit reason 2 on MainActivity, dismisses the
 * dialog, tracks the choice with op 2, and finishes the activity without setting a result.
 */
package com.landaren.gamecloud.playcenter.third

import app.dialog.BackInterceptActivity
import app.tracking.trackActionWithBody
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackOpWithProvider
import com.landaren.gamecloud.playcenter.main.MainActivity

class TimeoutTrackFinishAction(
    private val dialog: BackInterceptActivity,
    private val holder: WLSdkHolder,
    private val type: Int,
    private val code: Int
) : Function0<Unit> {
    override fun invoke() {
        (WLSdkHolder.mainViewModelOf(holder).activity as MainActivity).setExitReason(2)
        dialog.dismiss()
        // Op 2 tells this choice apart from the op 1 sent by TimeoutChargeResultAction, and here
        // tracking runs after the dismiss.
        trackActionWithBody(
            ActionType.TIME_OUT_CHOICE, TrackOpWithProvider(2), false
        )
        WLSdkHolder.activityOf(holder).finish()
    }
}
