/*
 * RxJava Action that only logs a keep-alive cancellation message when run.
 */
package com.landaren.gamecloud.playcenter.third

import app.common.util.LogUtils2
import io.reactivex.functions.Action

object KeepAliveCancelAction : Action {
    override fun run() {
        LogUtils2.log("keepAlive has been canceled")
    }
}
