/*
 * A singleton RxJava Action that writes one debug log entry when run; a RuntimeDirector in m__m
 * that reports a redirect handles the call instead.
 */
package com.landaren.gamecloud.playcenter.third

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import app.log.Logger
import io.reactivex.functions.Action

object KeepAliveCanceler : Action {
    @JvmField
    var m__m: RuntimeDirector?= null

    override fun run() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-14f2ccb0",0) == true) {
            runtimeDirector.invocationDispatch("-14f2ccb0",0,this, *EmptyArray.EMPTY)
            return
        }
        // Only logs; session state is left untouched, unlike KeepGameAliveCanceler.
        Logger.debug("keepAlive has been canceled")
    }
}
