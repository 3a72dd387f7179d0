/*
 * Sends one thousand identical FLOAT_PULL_GOODS_FAILED reports through LogReporter in a loop, each
 * with its own new empty map.
 */
package app.debug

import app.zennorio.report.LogReporter
import com.landaren.zennorio.commonlib.manager.PayStep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

object BulkEventReporter : () -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke() {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, *EmptyArray.EMPTY)
                return
            }
        }
        // All 1000 report calls run in sequence on the caller's thread before invoke returns.
        for (i in 0 until 1000) {
            LogReporter.getInstance().report(mutableMapOf(), PayStep.FLOAT_PULL_GOODS_FAILED)
        }
    }
}
