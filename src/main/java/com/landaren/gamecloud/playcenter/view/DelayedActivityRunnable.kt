/*
 * Runnable that ShowAfterDelayAction posts to restart an activity, unless the hotfix director
 * redirects run.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import d6.GameUtils
import app.runtime.EmptyArray

class DelayedActivityRunnable(private val showAction: ShowAfterDelayAction): Runnable {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun run() {
        val director = m__m
        if (director != null && director.isRedirect("-11316b3e", 0)) {
            director.invocationDispatch("-11316b3e", 0, this, *EmptyArray.EMPTY)
        } else {
            // The activity comes from the handler that showAction was built with, so that handler
            // decides which activity restarts.
            GameUtils.restart(showAction.activityErrorHandler.activity)
        }
    }

}
