/*
 * A shared () -> Unit that does nothing unless m__m reports a redirect, in which case the call
 * goes to invocationDispatch with no arguments.
 */
package com.landaren.gamecloud.playcenter.third

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

object NoOpAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector?= null

    override fun invoke() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("4b57bc9b",0) == true) {
            runtimeDirector.invocationDispatch("4b57bc9b",0,this, *EmptyArray.EMPTY)
            return
        }
    }
}
