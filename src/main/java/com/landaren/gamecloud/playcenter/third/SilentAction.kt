/*
 * A stateless singleton no-argument callback; when m__m holds a RuntimeDirector that reports a
 * redirect, the call is forwarded with an empty argument list.
 */
package com.landaren.gamecloud.playcenter.third

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

object SilentAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector?= null

    /**
     * Does nothing unless a RuntimeDirector redirects it.
     */
    override fun invoke() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("487498cb",0) == true) {
            runtimeDirector.invocationDispatch("487498cb",0,this, *EmptyArray.EMPTY)
            return
        }
    }
}
