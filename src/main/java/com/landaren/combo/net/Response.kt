/*
 * Wraps an optional OkHttp response together with a converted body or a Throwable, and is built
 * only through success or error. Each accessor reads from rawResponse and falls back to a neutral
 * value when there is none. The m__m director can serve any accessor under its own index (code 0,
 * message 1, headers 2, isSuccessful 3, toString 4).
 */
package com.landaren.combo.net

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import okhttp3.Headers

class Response<T> private constructor(
    val rawResponse: okhttp3.Response?,
    val body: T?,
    val throwable: Throwable?
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Throws IllegalArgumentException for a raw response that is not successful, so a success
         * Response always carries a successful raw response and no throwable.
         */
        fun <T> success(body: T?, rawResponse: okhttp3.Response): Response<T> =
            if (rawResponse.isSuccessful) {
                Response(rawResponse, body, null)
            } else {
                throw IllegalArgumentException("rawResponse must be successful response")
            }

        /**
         * Both arguments may be null, which produces a Response with no raw response, body or
         * throwable.
         */
        fun <T> error(rawResponse: okhttp3.Response? = null, throwable: Throwable? = null): Response<T> =
            Response(rawResponse, null, throwable)
    }

    fun code(): Int {
        m__m?.takeIf { it.isRedirect(0) }?.run {
            return invocationDispatch(
                0,
                this@Response,
                EmptyArray.EMPTY
            ) as Int
        }
        // -1 signals that there is no raw response, as with one built by error() using its
        // defaults.
        return rawResponse?.code ?: -1
    }

    fun headers(): Headers {
        m__m?.takeIf { it.isRedirect(2) }?.run {
            return invocationDispatch(
                2,
                this@Response,
                EmptyArray.EMPTY
            ) as Headers
        }
        return rawResponse?.headers ?: Headers.headersOf()
    }

    fun isSuccessful(): Boolean {
        m__m?.takeIf { it.isRedirect(3) }?.run {
            return invocationDispatch(
                3,
                this@Response,
                EmptyArray.EMPTY
            ) as Boolean
        }
        return rawResponse?.isSuccessful ?: false
    }

    fun message(): String {
        m__m?.takeIf { it.isRedirect(1) }?.run {
            return invocationDispatch(
                1,
                this@Response,
                EmptyArray.EMPTY
            ) as String
        }
        return rawResponse?.message ?: ""
    }

    override fun toString(): String {
        m__m?.takeIf { it.isRedirect(4) }?.run {
            return invocationDispatch(
                4,
                this@Response,
                EmptyArray.EMPTY
            ) as String
        }
        // With no raw response this yields the text "null".
        return rawResponse.toString()
    }
}
