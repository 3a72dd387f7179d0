/*
 * Records the given exit reason and code on MainActivity, then dismisses the dialog and finishes
 * the holder's activity. This means the exit values are set before the screen closes.
 */
package com.landaren.gamecloud.playcenter.third

import app.dialog.BackInterceptActivity
import com.landaren.gamecloud.playcenter.main.MainActivity

class ReasonCodeDismissFinishAction(
    private val dialog: BackInterceptActivity,
    private val holder: WLSdkHolder,
    private val reason: Int,
    private val code: Int
) : Function0<Unit> {
    /**
     * Both casts throw ClassCastException if the view model's activity is not a MainActivity.
     */
    override fun invoke() {
        (WLSdkHolder.mainViewModelOf(holder).activity as MainActivity).setExitReason(reason)
        (WLSdkHolder.mainViewModelOf(holder).activity as MainActivity).setExitCode(code)
        dialog.dismiss()
        WLSdkHolder.activityOf(holder).finish()
    }
}
