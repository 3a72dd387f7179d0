package com.landaren.gamecloud.playcenter.third

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import log.Logger
import y5.GameSessionState
import io.reactivex.functions.Action

object KeepGameAliveCanceler : Action {
    @JvmField
    var m__m: RuntimeDirector?= null

    override fun run() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-196c4683",0) == true) {
            runtimeDirector.invocationDispatch("-196c4683",0,this, *EmptyArray.EMPTY)
            return
        }
        // After logging, the game session state is set to 0.
        Logger.debugLogger.debug("keepGameAlive has been canceled")
        // This is the only canceler that changes session state.
        GameSessionState.instance.updateState(0)
    }
}
