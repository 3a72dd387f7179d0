/*
 * Builds an OkHttp Request from a base URL string. Query parameters collect in an HttpUrl.Builder,
 * while headers, method and body collect in a Request.Builder, and request() joins the two. Bodies
 * for post and put go through convert, and a conversion failure is stored in throwable instead of
 * being thrown, so the fluent chain keeps returning this. Every member first checks the static
 * m__m director; when it reports a redirect for that member's index, the member returns what
 * invocationDispatch gives instead of running its own body.
 */
package com.landaren.combo.net.okhttp

import com.landaren.combo.net.AbstractRequestBuilder
import com.landaren.combo.net.IConverter
import com.landaren.combo.net.NetClient
import com.landaren.combo.net.exception.HttpParseException
import com.landaren.combo.net.exception.RequestConvertException
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class OkHttpRequestBuilder(private val url: String) :
    AbstractRequestBuilder<Any, RequestBody, Request>() {

    companion object {
        /**
         * When m__m is set, each member passes its own integer index to isRedirect and
         * invocationDispatch. When it is unset, every member runs its local code.
         */
        @JvmField var m__m: RuntimeDirector? = null
    }

    private val requestBuilder = Request.Builder()

    /**
     * This is null when url does not parse as an http or https URL. In that case query calls
     * silently do nothing, and request() throws HttpParseException.
     */
    private val httpUrlBuilder = url.toHttpUrlOrNull()?.newBuilder()

    /**
     * Holds the exception caught by post or put during body conversion. A later failure overwrites
     * an earlier one, and nothing here clears it.
     */
    internal var throwable: Throwable? = null
        get() {
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, EmptyArray.EMPTY) as Throwable?
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    override fun query(key: String, value: String): OkHttpRequestBuilder {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, arrayOf<Any?>(key, value)) as OkHttpRequestBuilder
        }
        httpUrlBuilder?.addQueryParameter(key, value)
        return this
    }

    override fun queries(vararg pairs: Pair<String, String>): OkHttpRequestBuilder {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            return director.invocationDispatch(3, this, arrayOf<Any?>(pairs)) as OkHttpRequestBuilder
        }
        for (pair in pairs) {
            httpUrlBuilder?.addQueryParameter(pair.first, pair.second)
        }
        return this
    }

    override fun addHeader(key: String, value: String): OkHttpRequestBuilder {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            return director.invocationDispatch(5, this, arrayOf<Any?>(key, value)) as OkHttpRequestBuilder
        }
        requestBuilder.addHeader(key, value)
        return this
    }

    /**
     * Unlike addHeader, which appends another value, this replaces existing values for key. For
     * example, header("A","1") then header("A","2") leaves only A: 2.
     */
    override fun header(key: String, value: String): OkHttpRequestBuilder {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            return director.invocationDispatch(4, this, arrayOf<Any?>(key, value)) as OkHttpRequestBuilder
        }
        requestBuilder.header(key, value)
        return this
    }

    fun headers(vararg pairs: Pair<String, String?>): OkHttpRequestBuilder {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            return director.invocationDispatch(6, this, arrayOf<Any?>(pairs)) as OkHttpRequestBuilder
        }
        for (pair in pairs) {
            // A null value is sent as an empty header value rather than skipped. Each pair
            // replaces earlier values for its name.
            requestBuilder.header(pair.first, pair.second ?: "")
        }
        return this
    }

    fun get(): OkHttpRequestBuilder {
        val result: OkHttpRequestBuilder
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            result = director.invocationDispatch(8, this, EmptyArray.EMPTY) as OkHttpRequestBuilder
        } else {
            // OkHttp's builder already defaults to GET, so this mainly resets a method and body
            // set earlier by post or put.
            requestBuilder.get()
            result = this
        }
        return result
    }

    override fun post(body: Any): OkHttpRequestBuilder {
        val director = m__m
        if (director != null && director.isRedirect(10)) {
            return director.invocationDispatch(10, this, arrayOf<Any?>(body)) as OkHttpRequestBuilder
        }
        // If convert throws, the builder keeps its previous method and body, and the error goes to
        // throwable instead of escaping the chain.
        try {
            requestBuilder.post(convert(body))
        } catch (e: Exception) {
            throwable = e
        }
        return this
    }

    fun put(body: Any): OkHttpRequestBuilder {
        val director = m__m
        if (director != null && director.isRedirect(9)) {
            return director.invocationDispatch(9, this, arrayOf<Any?>(body)) as OkHttpRequestBuilder
        }
        try {
            requestBuilder.put(convert(body))
        } catch (e: Exception) {
            throwable = e
        }
        return this
    }

    override fun convert(value: Any): RequestBody {
        val director = m__m
        if (director != null && director.isRedirect(11)) {
            return director.invocationDispatch(11, this, arrayOf<Any?>(value)) as RequestBody
        }
        // Resolution order is: an existing RequestBody is returned unchanged, then a converter
        // looked up by the value's exact runtime class is tried, then the JSON fallback below is
        // used.
        if (value is RequestBody) {
            return value
        }
        val converter = NetClient.typeConverter[value::class.java] as IConverter.RequestBodyConverter<Any>?
        if (converter != null) {
            // A converter that yields null counts as a failure, not as an empty body.
            return converter.convert(value) as RequestBody?
                ?: throw RequestConvertException("convert failed: result is null")
        }
        // Any other object without a registered converter is serialized by JSONHelper and sent as
        // application/json in UTF-8.
        return JSONHelper.toJSONString(value).toRequestBody("application/json; charset=UTF-8".toMediaType())
    }

    override fun request(): Request {
        val result: Request
        val director = m__m
        if (director != null && director.isRedirect(12)) {
            result = director.invocationDispatch(12, this, EmptyArray.EMPTY) as Request
        } else {
            // The URL is built only here, so queries added after post or put still appear. An
            // unparseable base URL fails at this point, with the original string in the message.
            result = requestBuilder.url(httpUrlBuilder?.build()
                    ?: throw HttpParseException("url parse error: $url")).build()
        }
        return result
    }

    override fun sortQueries(vararg pairs: Pair<String, String>): OkHttpRequestBuilder {
        val director = m__m
        if (director != null && director.isRedirect(13)) {
            return director.invocationDispatch(13, this, arrayOf<Any?>(pairs)) as OkHttpRequestBuilder
        }
        // Sorts the given array in place by key using String.compareTo. The sort is stable, so
        // equal keys keep their order. For example, ("b","2"),("a","1") are appended as a=1 then
        // b=2. Queries added earlier are not reordered.
        pairs.sortWith(Comparator { left, right -> left.first.compareTo(right.first) })
        return queries(*pairs)
    }

    fun removeHeader(key: String): OkHttpRequestBuilder {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            return director.invocationDispatch(7, this, arrayOf<Any?>(key)) as OkHttpRequestBuilder
        }
        // Removes every value of this header name; a name that is absent is ignored.
        requestBuilder.removeHeader(key)
        return this
    }

}
