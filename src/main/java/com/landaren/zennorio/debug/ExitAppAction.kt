/*
 * Ends the whole process with status 0 when the action fires.
 */
package com.landaren.zennorio.debug

import kotlin.system.exitProcess

object ExitAppAction : Function0<Unit> {

    override fun invoke() {
        exitProcess(0)
    }
}
