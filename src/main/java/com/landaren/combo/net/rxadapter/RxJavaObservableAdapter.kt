/*
 * Turns an ICall into an RxJava 1 Observable, either as raw BaseResponse values or unwrapped to
 * the payload. Both paths build the source from CallExecuteOnSubscribe wrapped in BodyOnSubscribe.
 * The unwrapped path adds SimpleTransformer, which subscribes on the io scheduler, delivers
 * through the Android main thread and times out after TIME_OUT seconds. It then retries through
 * RetryWithDelay and finally maps each BaseResponse to its data or to an APIException. Every entry
 * point first consults m__m and, when redirected, returns what invocationDispatch gives.
 */
package com.landaren.combo.net.rxadapter

import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.ICall
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaRen.support.http.APIException
import rx.schedulers.Schedulers
import rx.Subscriber
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import java.util.concurrent.TimeUnit

object RxJavaObservableAdapter {
    /**
     * This value is in seconds and is applied to each subscription attempt by the timeout in
     * SimpleTransformer.
     */
    const val TIME_OUT = 20
    @JvmField var m__m: RuntimeDirector? = null
    /**
     * One instance serves all payload types through an unchecked cast. It has no fields of its
     * own, and each run of its call creates a fresh RetryWithDelay.
     */
    private val transformer = SimpleTransformer<Any>()

    fun <R> adapt(call: ICall<R>): Observable<R> {
        val result: Observable<R>
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            result = director.invocationDispatch(0, this, arrayOf<Any?>(call)) as Observable<R>
        } else {
            result = compose(
                Observable.create((BodyOnSubscribe(CallExecuteOnSubscribe(call)))) as Observable<BaseResponse<R>>)
        }
        return result
    }

    /**
     * Skips SimpleTransformer entirely, so there is no scheduler change, timeout, retry or success
     * check. The caller receives each BaseResponse as produced and must handle failures itself.
     */
    fun <R> adaptWithBaseResponse(call: ICall<R>): Observable<BaseResponse<R>> {
        val result: Observable<BaseResponse<R>>
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            result = director.invocationDispatch(1, this, arrayOf<Any?>(call)) as Observable<BaseResponse<R>>
        } else {
            result = Observable.create(
                (BodyOnSubscribe(CallExecuteOnSubscribe(call)))) as Observable<BaseResponse<R>>
        }
        return result
    }

    fun <T> compose(observable: Observable<BaseResponse<T>>): Observable<T> {
        val result: Observable<T>
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            result = director.invocationDispatch(2, this, arrayOf<Any?>(observable)) as Observable<T>
        } else {
            // Observable.compose invokes the transformer once here, so each composed Observable
            // gets its own RetryWithDelay and its own retry count.
            result = observable.compose(transformer as Observable.Transformer<BaseResponse<T>, T>)
        }
        return result
    }

    class SimpleTransformer<T> : Observable.Transformer<BaseResponse<T>, T> {
        companion object {
            @JvmField var m__m: RuntimeDirector? = null
        }

        override fun call(observable: Observable<BaseResponse<T>>): Observable<T> {
            val result: Observable<T>
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                result = director.invocationDispatch(0, this, arrayOf<Any?>(observable)) as Observable<T>
            } else {
                // Because timeout sits upstream of retryWhen, each resubscription starts a new
                // TIME_OUT window, and a timeout error counts as a non-HTTP error. The flatMap
                // sits downstream of retryWhen, so an APIException from an unsuccessful response
                // is passed on without any retry.
                result = observable.subscribeOn(
                    Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()).unsubscribeOn(
                    Schedulers.io()).timeout(
                    TIME_OUT.toLong(), TimeUnit.SECONDS).retryWhen(
                    RetryWithDelay()).flatMap(object : Func1<BaseResponse<T>, Observable<T>> {
                    override fun call(response: BaseResponse<T>): Observable<T> {
                        val result: Observable<T>
                        val director = m__m
                        if (director != null && director.isRedirect(0)) {
                            result = director.invocationDispatch(0, this, arrayOf<Any?>(response)) as Observable<T>
                        } else {
                            result = flatObservable(response)
                        }
                        return result
                    }
                })
            }
            return result
        }

        private fun <T> flatObservable(entity: BaseResponse<T>): Observable<T> {
            val result: Observable<T>
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                result = director.invocationDispatch(1, this, arrayOf<Any?>(entity)) as Observable<T>
            } else {
                // Emits the data once and then calls onCompleted, so subscribers see onNext
                // followed by completion from this inner stream.
                result = Observable.create(object : Observable.OnSubscribe<T> {
                    override fun call(subscriber: Subscriber<in T>) {
                        val director = m__m
                        if (director != null && director.isRedirect(0)) {
                            director.invocationDispatch(0, this, arrayOf<Any?>(subscriber))
                        } else {
                            // When isSuccess is false, the data is ignored, and the error carries
                            // retCode and message() from the response.
                            val invokeSuccess = entity.isSuccess()
                            if (invokeSuccess) {
                                subscriber.onNext(entity.data as T)
                                subscriber.onCompleted()
                            } else {
                                subscriber.onError(APIException(entity.retCode,
                                    entity.message()))
                            }
                        }
                    }
                })
            }
            return result
        }
    }
}
