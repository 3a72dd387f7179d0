/*
 * Shows the connection config dialog on the current activity, with ConnectionConfigSaver receiving
 * the entered values.
 */
package com.landaren.zennorio.debug

import dialog.ConnectionConfigDialog
import tracker.ActivityTracker

object ConnectionConfigDialogAction : Function0<Unit> {

    override fun invoke() {
        var activity = ActivityTracker.getCurrentActivity()
        // The !! throws if no activity is current.
        ConnectionConfigDialog(activity!!, ConnectionConfigSaver).show()
    }
}
