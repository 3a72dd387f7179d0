/*
 * Error handler for a blacklist lookup that ignores whatever Throwable it receives and reports
 * null to the callback. The callback thus sees a failure the same way as a response without data.
 */
package com.landaren.zennorio.interfaces.blacklist

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import xd.g_2

class ForbiddenErrorConsumer(
    private val callback: (BlackListInfo?) -> Unit
) : g_2<Throwable> {

    override fun accept(ignored: Throwable?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("624e9a8e", 0)) {
            runtimeDirector.invocationDispatch("624e9a8e", 0, this, ignored)
            return
        }

        callback.invoke(null)
    }

    /**
     * The director lives in the companion, so one setting redirects every instance.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
