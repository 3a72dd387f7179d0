/*
 * Success handler for a blacklist lookup that passes the BlackListInfo in the response entity,
 * possibly null, to the callback. It shares its callback type with ForbiddenErrorConsumer, so one
 * callback can serve both outcomes.
 */
package com.landaren.zennorio.interfaces.blacklist

import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import xd.g_2

class ForbiddenInfoConsumer(
    private val callback: (BlackListInfo?) -> Unit
) : g_2<BaseEntity<BlackListInfo>> {

    override fun accept(t: BaseEntity<BlackListInfo>) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("624e9a8d", 0)) {
            runtimeDirector.invocationDispatch("624e9a8d", 0, this, t)
            return
        }

        // The data goes on unchanged; isForbidden is not checked here.
        callback.invoke(t.data)
    }

    /**
     * The director lives in the companion, so one setting redirects every instance.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
