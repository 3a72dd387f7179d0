/*
 * Declares a chainable request builder in which every setter returns the builder, so calls can be
 * strung together, and request() produces the final Request. Because it is also an IConverter, the
 * builder converts a BodyType into the RequestBody type.
 */
package com.landaren.combo.net

abstract class AbstractRequestBuilder<BodyType, RequestBody, Request>(

) : IConverter<BodyType, RequestBody> {
    abstract fun post(
        // POST 请求 body
        body: BodyType
    ): AbstractRequestBuilder<BodyType, RequestBody, Request>

    abstract fun queries(
        vararg queries: Pair<String, String>
    ): AbstractRequestBuilder<BodyType, RequestBody, Request>

    abstract fun query(
        key: String,
        value: String
    ): AbstractRequestBuilder<BodyType, RequestBody, Request>

    abstract fun header(
        key: String,
        value: String
    ): AbstractRequestBuilder<BodyType, RequestBody, Request>

    abstract fun addHeader(
        key: String,
        value: String
    ): AbstractRequestBuilder<BodyType, RequestBody, Request>

    abstract fun request(): Request

    abstract fun sortQueries(
        vararg queries: Pair<String, String>
    ): AbstractRequestBuilder<BodyType, RequestBody, Request>

}
