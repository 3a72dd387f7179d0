/*
 * Serves as the handler for retryWhen, deciding for each upstream error whether to resubscribe or
 * fail. HTTP 429 fails at once. Other 4xx and 5xx statuses get one retry after a random delay of 1
 * to 2000 ms. Any other HTTP status, and any non-HTTP error, gets up to three immediate retries.
 * One retryCount is shared by all categories, so the limits apply to the running total.
 */
package com.landaren.combo.net.rxadapter

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import rx.Observable
import rx.functions.Func1
import java.util.concurrent.TimeUnit

class RetryWithDelay : Func1<Observable<out Throwable>, Observable<*>> {

    companion object {
        @JvmField var m__m: RuntimeDirector? = null
    }

    /**
     * This is never reset within this class, so it counts every non-429 error over the instance's
     * lifetime. For example, two network errors raise it to 2, so a following 503 makes it 3,
     * which exceeds 1 and fails without the delayed retry.
     */
    private var retryCount: Int = 0

    override fun call(attempts: Observable<out Throwable>): Observable<*> {
        val result: Observable<*>
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            result = director.invocationDispatch(0, this, arrayOf<Any?>(attempts)) as Observable<*>
        } else {
            // An item emitted from the returned stream makes retryWhen resubscribe the source,
            // while an error emitted here ends the chain with that error.
            result = attempts.flatMap(object : Func1<Throwable?, Observable<out Any?>> {
                override fun call(e: Throwable?): Observable<out Any?> {
                    val result: Observable<out Any?>
                    val director = m__m
                    if (director != null && director.isRedirect(0)) {
                        result = director.invocationDispatch(0, this, arrayOf<Any?>(e)) as Observable<out Any?>
                    } else {
                        if (e is HttpException) {
                            when (e.code()) {
                                // This branch is matched first, so 429 never reaches the 4xx range
                                // below and never increments retryCount.
                                429 -> {
                                    result = Observable.error(e) // no retry when rate limited
                                }
                                in 400..499 -> {
                                    result = if (++retryCount <= 1) {
                                        // The delay is a random whole number of milliseconds from
                                        // 1 to 2000 inclusive, and the retry happens when the
                                        // timer emits.
                                        val delay = (1..2000).random().toLong()
                                        Observable.timer(delay, TimeUnit.MILLISECONDS)
                                    } else {
                                        Observable.error(e)
                                    }
                                }
                                in 500..599 -> {
                                    result = if (++retryCount <= 1) {
                                        val delay = (1..2000).random().toLong()
                                        Observable.timer(delay, TimeUnit.MILLISECONDS)
                                    } else {
                                        Observable.error(e)
                                    }
                                }
                                else -> {
                                    result = if (++retryCount <= 3) {//如果超出重试次数也抛出错误，否则默认是会进入onCompleted
                                        // Statuses outside 400 to 599, such as 3xx, are retried
                                        // immediately with no delay.
                                        Observable.just("retry normal http exception")
                                    } else {
                                        Observable.error(e)
                                    }
                                }
                            }

                        } else {
                            // Errors that are not HttpException, such as I/O failures or a timeout
                            // from upstream, share the same three-retry budget.
                            result = if (++retryCount <= 3) {//如果超出重试次数也抛出错误，否则默认是会进入onCompleted
                                Observable.just("retry normal")
                            } else {
                                Observable.error(e)
                            }
                        }
                    }
                    return result
                }
            })
        }
        return result
    }
}
