package com.landaren.zennorio.track

import androidx.annotation.Keep
import session.GameSessionState

/**
 * gameBiz here is passed in separately from the session-derived value given to the superclass.
 */
@Keep
data class TrackBlackPageStart(
    val transno: String,
    val gameBiz: String,
) : CommonTrackBodyInfo(GameSessionState.current.userId(), GameSessionState.current.gameBiz())
