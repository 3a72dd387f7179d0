package com.landaren.combo.net.rxadapter

import com.landaren.combo.net.ICall
import com.landaren.combo.net.Response
import rx.Observable
import rx.Subscriber
import rx.exceptions.Exceptions

/**
 * Runs a copy of the call synchronously for each subscriber and emits its Response once; a call
 * that throws is reported through onError.
 */
class CallExecuteOnSubscribe<T>(private val originalCall: ICall<T>) : Observable.OnSubscribe<Response<T>> {
    override fun call(subscriber: Subscriber<in Response<T>>) {
        // Each subscription runs its own clone, so a second subscribe does not re-execute the same
        // call.
        val call = originalCall.clone()
        val response = try {
            call.execute()
        } catch (t: Throwable) {
            // Fatal errors are rethrown rather than delivered.
            Exceptions.throwIfFatal(t)
            if (!subscriber.isUnsubscribed) subscriber.onError(t)
            return
        }
        // If the subscriber left while the call ran, the call is cancelled and nothing is emitted.
        if (subscriber.isUnsubscribed) {
            call.cancel()
            return
        }
        // Non-2xx answers are emitted as Response too; BodyOnSubscribe turns them into errors.
        subscriber.onNext(response)
        if (!subscriber.isUnsubscribed) subscriber.onCompleted()
    }
}
