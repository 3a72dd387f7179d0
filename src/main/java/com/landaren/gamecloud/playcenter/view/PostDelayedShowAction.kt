/*
 * Shows the float view's tip by setting its visibility LiveData to true. It then schedules
 * DelayedDismissRunnable on the main handler, which finishes the error handler's activity 500 ms
 * later.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.common.util.CommonUtils
import app.runtime.EmptyArray

internal class PostDelayedShowAction(
    internal val errorHandler: ErrorHandler
) : () -> Unit {

    companion object {
        // Set by the hotfix runtime to redirect calls.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() = invokeShow()

    private fun invokeShow() {
        val director = m__m
        if (director != null && director.isRedirect("-52316649", 0)) {
            director.invocationDispatch("-52316649", 0, this, *EmptyArray.EMPTY)
            return
        }
        // LiveData's value setter must be called on the main thread.
        errorHandler.floatView.getViewModel().tipVisible.value = true
        // The 500 ms delay keeps the tip on screen for half a second before the activity is
        // finished.
        CommonUtils.getMainHandler().postDelayed(DelayedDismissRunnable(this), 500L)
    }
}
