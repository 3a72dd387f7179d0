/*
 * Closes the play screen after an exit-code dialog. It records exit reason 4 and the given code on
 * MainActivity, dismisses the dialog, then finishes the holder's activity.
 */
package com.landaren.gamecloud.playcenter.third

import app.dialog.BackInterceptActivity
import com.landaren.gamecloud.playcenter.main.MainActivity

class ExitCodeDismissAction(
    private val dialog: BackInterceptActivity,
    private val holder: WLSdkHolder,
    private val type: Int,
    private val code: Int
) : Function0<Unit> {
    /**
     * The cast requires the view model's activity to be a MainActivity, otherwise it throws
     * ClassCastException.
     */
    override fun invoke() {
        (WLSdkHolder.mainViewModelOf(holder).activity as MainActivity).setExitReason(4)
        (WLSdkHolder.mainViewModelOf(holder).activity as MainActivity).setExitCode(code)
        dialog.dismiss()
        WLSdkHolder.activityOf(holder).finish()
    }
}
