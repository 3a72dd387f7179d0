/*
 * Sends one thousand FLOAT_CLIENT_PAY_RESULT reports through LogReporter, each with a new empty
 * map and the same fixed failure message.
 */
package app.debug

import app.zennorio.report.LogReporter
import com.landaren.zennorio.commonlib.manager.PayStep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

object PayFailureReporter : () -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke() {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, *EmptyArray.EMPTY)
                return
            }
        }
        // All 1000 calls run in sequence on the caller's thread before invoke returns.
        for (i in 0 until 1000) {
            LogReporter.getInstance().report(mutableMapOf(), PayStep.FLOAT_CLIENT_PAY_RESULT, "type is failed,orderNo is ")
        }
    }
}
