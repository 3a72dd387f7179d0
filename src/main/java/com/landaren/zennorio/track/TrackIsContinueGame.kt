/*
 * Builds a continue-game tracking body, reading the provider from the current session at
 * construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import y5.GameSessionState

@Keep
data class TrackIsContinueGame(
    @Transient val operation: Int,
    val transno: String,
) : TrackOpWithProvider(operation, GameSessionState.current.provider())
