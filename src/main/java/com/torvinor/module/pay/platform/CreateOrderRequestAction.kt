/*
 * Configures an HTTP request builder for order creation. It posts the params map captured at
 * construction, sets JSON Content-Type and Accept headers, and returns the chained builder. When
 * the static director redirects index 0, the dispatched result is returned instead.
 */
package com.torvinor.module.pay.platform

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.HashMap

class CreateOrderRequestAction(private val params: HashMap<String, Any>) :
    (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf<Any?>(builder)) as OkHttpRequestBuilder
        }
        return builder.post(params).headers(
            "Content-Type" to "application/json",
            "Accept" to "application/json"
        )
    }
}
