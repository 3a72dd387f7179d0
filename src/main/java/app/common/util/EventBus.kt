/*
 * Process-wide event bus: post pushes any object into one serialized subject, and observers
 * receive only later events whose runtime type matches the requested class.
 */
package app.common.util

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

object EventBus {

    val mBus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = mBus.onNext(event)

    @Deprecated(message = "use inline fun instead")
    fun <T> observeType(eventType: Class<T>): Observable<T> = mBus.ofType(eventType)

    inline fun <reified T> observeAll(): Observable<T> = observeType(T::class.java)

}
