/*
 * Confirm listener for the fluency priority tip dialog built in QualityModeCheckListener. It runs
 * the block it was given, which there is the ApplyQualityModeAction for mode 2, so that mode is
 * applied only after the user confirms.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

internal class ProceedSelectionAction(
    private val listener: QualityModeCheckListener,
    private val selectQualityModeBlock: () -> Unit
) : () -> Unit {

    companion object {
        // Set by the hotfix runtime to redirect calls.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() = proceed()

    private fun proceed() {
        val director = m__m
        if (director != null && director.isRedirect("7a0f718", 0)) {
            director.invocationDispatch("7a0f718", 0, this, *EmptyArray.EMPTY)
            return
        }
        selectQualityModeBlock()
    }
}
