/*
 * Supplies a request-building step that returns the given OkHttpRequestBuilder's post(params)
 * result, so the stored params are handed to post.
 */
package com.torvinor.module.pay.platform

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

public class PayPlatformHandlerAbTestBuilder(
    val params: HashMap<String, Any>
) : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
    
    override fun invoke(
        builder: OkHttpRequestBuilder
    ): OkHttpRequestBuilder {

        return builder.post(params)
    }
}
