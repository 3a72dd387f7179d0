/*
 * Callback that ActivityErrorHandler hands to LoginHelper.relogin. When run, it sets reloginState
 * to true on the view model of the handler's FloatViewAbove13. Then it schedules a
 * DelayedActivityRunnable on the main handler.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.common.util.CommonUtils
import app.runtime.EmptyArray

class ShowAfterDelayAction(
    val activityErrorHandler: ActivityErrorHandler
): () -> Unit {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() {
        perform()
    }

    fun perform() {
        val director = m__m
        if (director != null && director.isRedirect("-41d0e68b", 0)) {
            director.invocationDispatch("-41d0e68b", 0, this, *EmptyArray.EMPTY)
        } else {
            // The state is set before the restart is posted, so it already reads true throughout
            // the wait.
            FloatViewAbove13.getViewModel(activityErrorHandler.above).reloginState().update(
                true)
            // Restart the activity after 500 ms
            CommonUtils.mainHandler().postDelayed(DelayedActivityRunnable(this), 500)
        }
    }
}
