/*
 * Debug click handler that holds the thread running onClick for ten seconds, unless a set
 * RuntimeDirector reports a redirect and takes the call instead.
 */
package com.landaren.zennorio.debug

import android.view.View
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object AnrTestListener : View.OnClickListener {

    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onClick(view: View?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e87e", 0)) {
            runtimeDirector.invocationDispatch("-533e87e", 0, this, view)
            return
        }
        // 10 * 1000 ms is ten seconds; Android delivers clicks on the main thread, so for that
        // long no input or drawing is handled.
        Thread.sleep(10 * 1000)
    }
}
