/*
 * Debug click handler that throws a RuntimeException with the message "Fake crash" on every click.
 * Nothing here catches it, so it leaves onClick uncaught unless a redirect takes the call.
 */
package com.landaren.zennorio.debug

import android.view.View
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object FakeCrashListener : View.OnClickListener {

    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onClick(view: View) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e894", 0)) {
            runtimeDirector.invocationDispatch("-533e894", 0, this, view)
            return
        }
        throw RuntimeException("Fake crash")
    }
}
