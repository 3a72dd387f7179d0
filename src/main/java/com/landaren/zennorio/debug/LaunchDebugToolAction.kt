/*
 * Wraps a launch through LaunchHelper as a no-argument callback and keeps the Context it was built
 * with, so the click site needs no reference of its own.
 */
package com.landaren.zennorio.debug

import android.content.Context
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import o7.LaunchHelper

class LaunchDebugToolAction constructor(
    private val context: Context
) : () -> Unit {

    companion object {
        // Hotfix hook: a redirected method is dispatched to the patch instead
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("-533e87a", 0)
        ) {
            runtimeDirector.invocationDispatch("-533e87a", 0, this, *EmptyArray.EMPTY)
            return
        }
        // The same null and true arguments are passed on every call.
        LaunchHelper.instance.launch(context, null, true)
    }
}
