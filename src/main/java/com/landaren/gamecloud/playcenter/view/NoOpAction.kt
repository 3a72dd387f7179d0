/*
 * A shared singleton action with no local work; invoking it only forwards to the director when
 * that reports a redirect.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

internal object NoOpAction : () -> Unit {

    // Set by the hotfix runtime to redirect calls.
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() = noOp()

    private fun noOp() {
        val director = m__m
        // There is no return after dispatch here, since nothing follows in the body.
        if (director != null && director.isRedirect("-63481932", 0)) {
            director.invocationDispatch("-63481932", 0, this, *EmptyArray.EMPTY)
        }
    }
}
