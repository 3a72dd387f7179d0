/*
 * Tracks a network-type setting change, with its selection before and after, tagged with
 * GameSessionState's provider when constructed.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import y5.GameSessionState

@Keep
data class TrackNetTypeCustomize(
    val settingno: String,
    val op: Int,
    val selected_info_before: String,
    val selected_info_after: String,
) : TrackGameNodeWithProvider(
    GameSessionState.provider(),
)
