package com.landaren.zennorio.debug

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

/**
 * No-op action; any behaviour comes only from a patch.
 */
object EmptyAction : () -> Unit {
    // Hotfix hook: a redirected method is dispatched to the patch instead
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("-533e877", 0)
        ) {
            runtimeDirector.invocationDispatch("-533e877", 0, this, *EmptyArray.EMPTY)
            return
        }
    }
}
