/*
 * Runs runAlternateDebugAction on the current activity only if it is a MainActivity; otherwise,
 * including null, nothing happens.
 */
package com.landaren.zennorio.debug

import com.landaren.gamecloud.playcenter.main.MainActivity
import tracker.ActivityTracker

object MainActivityAlternateDebugAction : Function0<Unit> {

    override fun invoke() {
        (ActivityTracker.getCurrentActivity() as? MainActivity)?.runAlternateDebugAction()
    }
}
