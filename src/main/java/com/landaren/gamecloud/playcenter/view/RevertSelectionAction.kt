/*
 * Cancel listener for the fluency priority tip dialog. Instead of applying mode 2, it moves the
 * radio selection back to the quality priority button and leaves the stored mode and session state
 * as they were.
 */
package com.landaren.gamecloud.playcenter.view

import android.widget.RadioButton
import android.widget.RadioGroup
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import h8.DesignTokens

internal class RevertSelectionAction(
    private val listener: QualityModeCheckListener,
    @Suppress("unused") private val selectQualityModeBlock: () -> Unit
) : () -> Unit {

    companion object {
        // Set by the hotfix runtime to redirect calls.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() = revert()

    private fun revert() {
        val director = m__m
        if (director != null && director.isRedirect("7a0f719", 0)) {
            director.invocationDispatch("7a0f719", 0, this, *EmptyArray.EMPTY)
            return
        }
        val panel = listener.panel
        // Checking this button calls QualityModeCheckListener again with mode 1; if the stored
        // mode is 1, as it is by default, that call returns at its early check.
        val qualityPriorityId = DesignTokens.id.mBtnQualityPriority
        (panel.findCachedViewById(qualityPriorityId) as RadioButton).isChecked = true
        (listener.panel.findCachedViewById(DesignTokens.id.mSelectQualityModeGroup) as RadioGroup)
            .check(qualityPriorityId)
    }
}
