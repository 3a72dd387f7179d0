/*
 * Sends one test event through TrackReporter, with module_name set to immediately and true passed.
 */
package com.landaren.zennorio.debug

import report.TrackReporter

object ImmediateTestEventAction : Function0<Unit> {

    override fun invoke() {
        TrackReporter.getInstance().reportEvent(
            hashMapOf("test" to "test", "module_name" to "immediately"),
            true
        )
    }

}
