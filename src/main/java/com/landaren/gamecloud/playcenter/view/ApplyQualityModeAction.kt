/*
 * Applies a chosen quality mode, 1 or 2 as mapped by QualityModeCheckListener, in four steps. It
 * updates the current game session, sets the SDK QoS policy and stores the choice so the listener
 * can skip a repeat pick. It then reports a game settings track event with the panel's setting
 * start number.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackGameSettingState
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import d6.PrefUtils
import app.runtime.EmptyArray
import l7.TrackReporter
import o8.SdkHolder
import y5.GameSessionState

internal class ApplyQualityModeAction(
    private val listener: QualityModeCheckListener,
    private val qualityMode: Int
) : () -> Unit {

    companion object {
        // Set by the hotfix runtime to redirect calls.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() = apply()

    private fun apply() {
        val director = m__m
        // When the director reports a redirect for this key, the call is dispatched to it and none
        // of the local steps below run.
        if (director != null && director.isRedirect("23903f4", 0)) {
            director.invocationDispatch("23903f4", 0, this, *EmptyArray.EMPTY)
            return
        }
        GameSessionState.current.setQualityMode(qualityMode)
        val service: SdkHolderService? = SdkHolder.instance.getService()
        // The policy is one below the mode, so mode 1 gives policy 0 and mode 2 gives policy 1;
        // with no service only this step is skipped.
        service?.setQosPolicy(qualityMode - 1)
        // QualityModeCheckListener reads this same key, with a default of 1, to ignore a selection
        // equal to the stored one.
        PrefUtils.putInt(
            listener.panel.context,
            "mihoyo_app_last_select_quality_mode",
            qualityMode
        )
        TrackReporter.report(
            ActionType.GAME_BALL_SETTING,
            TrackGameSettingState(settingStartNo = listener.panel.getSettingStartNo())
        )
    }
}
