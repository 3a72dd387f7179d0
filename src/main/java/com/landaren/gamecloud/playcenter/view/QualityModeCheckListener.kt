/*
 * Handles changes in the quality mode radio group by mapping the checked button to mode 1 or 2. It
 * ignores a mode equal to the stored one and otherwise runs ApplyQualityModeAction for it. The
 * first time mode 2 is picked, it instead shows a tip dialog. Confirming runs the action through
 * ProceedSelectionAction, and cancelling checks the quality priority button again through
 * RevertSelectionAction.
 */
package com.landaren.gamecloud.playcenter.view

import android.widget.RadioGroup
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import d3.LocalizationManager
import d6.PrefUtils
import d6.putBoolean
import app.dialog.MessageView
import h8.DesignTokens

internal class QualityModeCheckListener(internal val panel: FloatViewAbove13.FloatPanelView) :
    RadioGroup.OnCheckedChangeListener {

    companion object {
        // Set by the hotfix runtime to redirect calls.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val director = m__m
        if (director != null && director.isRedirect("-5bb0cfc", 0)) {
            director.invocationDispatch("-5bb0cfc", 0, this, group, checkedId)
            return
        }
        // Every id other than the quality priority button counts as mode 2.
        val targetMode = when (checkedId) {
            DesignTokens.id.mBtnQualityPriority -> 1
            else -> 2
        }
        // With nothing stored the default is 1, so picking quality priority at that point returns
        // here without applying anything.
        if (targetMode == PrefUtils.getInt(
                panel.context,
                "mihoyo_app_last_select_quality_mode",
                1
            )
        ) {
            return
        }
        val applyAction = ApplyQualityModeAction(this, targetMode)
        val hasShownFluencyPriorityTip = SPUtils.getPreferences().getBoolean(
            "key_first_select_fluency_priority_tip_has_shown",
            false
        )
        // The fluency priority tip is shown only the first time that mode is chosen.
        if (targetMode == 2 && !hasShownFluencyPriorityTip) {
            with(MessageView(panel.viewModel.activity)) {
                setOutsideTouchCancelable(true)
                setCancelable(false)
                setTitleText(LocalizationManager.get("title_game_smooth_prior_tips"))
                setMessage(LocalizationManager.get("content_game_smooth_prior_tips"))
                setNegativeText(LocalizationManager.get("fluency_priority_mode_dialog_cancel"))
                setPositiveText(LocalizationManager.get("fluency_priority_mode_dialog_confirm"))
                setPositiveListener(ProceedSelectionAction(this@QualityModeCheckListener, applyAction))
                setNegativeListener(RevertSelectionAction(this@QualityModeCheckListener, applyAction))
                show()
            }
            // The flag is written as soon as the dialog is shown, whatever the user then chooses,
            // so any later pick of mode 2 applies directly.
            SPUtils.getPreferences().putBoolean("key_first_select_fluency_priority_tip_has_shown", true)
            return
        }
        // Reached only when the mode differs from the stored one and no tip dialog was shown.
        applyAction()
    }
}
