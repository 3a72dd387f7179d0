/*
 * A singleton () -> Unit whose only work is the redirect check; @JvmField makes m__m a static
 * field that Java can assign directly.
 */
package com.landaren.gamecloud.playcenter.third

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

object StubAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector?= null

    /**
     * Does nothing unless a RuntimeDirector redirects it.
     */
    override fun invoke() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-58e83d6",0) == true) {
            runtimeDirector.invocationDispatch("-58e83d6",0,this, *EmptyArray.EMPTY)
            return
        }
    }
}
