/*
 * Finishes the activity of the owning PostDelayedShowAction's error handler, which posts this
 * runnable on the main handler 500 ms after showing its tip.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import d6.ActivityUtils
import app.runtime.EmptyArray

internal class DelayedDismissRunnable(
    private val owner: PostDelayedShowAction
) : Runnable {

    companion object {
        // Set by the hotfix runtime to redirect calls.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun run() {
        val director = m__m
        if (director != null && director.isRedirect("748f0c84", 0)) {
            director.invocationDispatch("748f0c84", 0, this, *EmptyArray.EMPTY)
            return
        }
        // The activity is looked up when the runnable runs, not when it was posted.
        ActivityUtils.finishActivity(owner.errorHandler.activity)
    }
}
