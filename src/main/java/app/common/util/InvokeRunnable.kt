/*
 * Wraps a Kotlin no-argument function as a Runnable, so that GameLocalFileUtils.runOnThread can
 * post it to a Handler.
 */
package app.common.util

import com.landaren.hotfix.runtime.patch.RuntimeDirector

class InvokeRunnable(val actionFun: (() -> Unit)) : Runnable {
    override fun run() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, *emptyArray())
            return
        }
        actionFun.invoke()
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
