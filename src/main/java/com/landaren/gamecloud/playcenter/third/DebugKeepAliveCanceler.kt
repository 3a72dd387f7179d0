/*
 * An RxJava Action kept as a stateless singleton that writes a debug log entry when run, unless a
 * RuntimeDirector set in m__m takes the call over.
 */
package com.landaren.gamecloud.playcenter.third

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import app.log.Logger
import io.reactivex.functions.Action

object DebugKeepAliveCanceler : Action {
    /**
     * Null by default, and while it stays null, run() goes straight to the log call.
     */
    @JvmField
    var m__m: RuntimeDirector?= null

    override fun run() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-7fc6c2f3",0) == true) {
            runtimeDirector.invocationDispatch("-7fc6c2f3",0,this, *EmptyArray.EMPTY)
            return
        }
        // Only logs; no other state changes when this keep-alive is cancelled.
        Logger.debug("debugKeepAlive has been canceled")
    }
}
