/*
 * Closes the play screen with an exit reason and code chosen by the caller. Both are set on
 * MainActivity before the dialog is dismissed and the holder's activity is finished.
 */
package com.landaren.gamecloud.playcenter.third

import app.dialog.BackInterceptActivity
import com.landaren.gamecloud.playcenter.main.MainActivity

class ReasonCodeDismissAction(
    private val dialog: BackInterceptActivity,
    private val holder: WLSdkHolder,
    private val reason: Int,
    private val code: Int
) : Function0<Unit> {
    override fun invoke() {
        (WLSdkHolder.mainViewModelOf(holder).activity as MainActivity).setExitReason(reason)
        (WLSdkHolder.mainViewModelOf(holder).activity as MainActivity).setExitCode(code)
        dialog.dismiss()
        WLSdkHolder.activityOf(holder).finish()
    }
}
