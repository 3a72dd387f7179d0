package com.landaren.combo.net.rxadapter

import com.landaren.combo.net.Response
import rx.Observable
import rx.Subscriber

/**
 * Unwraps each Response of the upstream into its body: a response that failed before any HTTP
 * answer gives its throwable, a non-2xx answer an [HttpException], a 2xx answer without a body a
 * NullPointerException.
 */
class BodyOnSubscribe<T>(private val upstream: Observable.OnSubscribe<Response<T>>) : Observable.OnSubscribe<T> {
    override fun call(subscriber: Subscriber<in T>) {
        // Passing subscriber shares its subscription, so unsubscribing downstream also
        // unsubscribes from the upstream.
        upstream.call(object : Subscriber<Response<T>>(subscriber) {
            /** Set once an error went down, so the upstream's completion is not passed on after it. */
            private var terminated = false

            override fun onNext(response: Response<T>) {
                val body = response.body
                val error = when {
                    // A failure before any HTTP answer takes precedence over the status and body
                    // checks.
                    response.throwable != null -> response.throwable
                    !response.isSuccessful() -> HttpException(response)
                    // A 2xx answer with no body becomes an error, so downstream never receives
                    // null.
                    body == null -> NullPointerException("response body is null")
                    else -> null
                }
                if (error == null) {
                    subscriber.onNext(body)
                } else {
                    // The flag is set before onError so the upstream's later terminal events are
                    // dropped.
                    terminated = true
                    subscriber.onError(error)
                }
            }

            override fun onCompleted() {
                if (!terminated) subscriber.onCompleted()
            }

            // Only one terminal event may reach the subscriber.
            override fun onError(e: Throwable) {
                if (!terminated) subscriber.onError(e)
            }
        })
    }
}
