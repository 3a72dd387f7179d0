package com.landaren.gamecloud.playcenter.view

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.functions.Consumer

/**
 * Consumer that does nothing unless a patch redirects it; it accepts any value.
 */
object NoopConsumer : Consumer<Any> {

    // Set by the hotfix runtime to redirect calls to a patch
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun accept(t: Any) {
        val rd = m__m
        if (rd != null) {
            if (rd.isRedirect(0)) {
                rd.invocationDispatch(0, this, t)
                return
            }
        }
    }
}
