@file:JvmName("LifecycleExt")

package app.common.util

import android.content.ContextWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

// Ties a subscription to a screen: it is disposed when the screen's lifecycle ends. The owner may
// be a LifecycleOwner or a context that wraps one (an activity, a dialog's context); without one
// the subscription runs on.

fun Disposable.bind(owner: Any?): Disposable = bindToOwner(owner)
fun Disposable.bindTo(owner: Any?): Disposable = bindToOwner(owner)
infix fun Disposable.bindLifecycle(owner: Any?): Disposable = bindToOwner(owner)
fun Disposable.bindLifeCycle(owner: Any?): Disposable = bindToOwner(owner)
fun Disposable.bindToLifecycle(owner: Any?): Disposable = bindToOwner(owner)

/** A request's usual threading: see [applySchedulers]. */
fun <T> Observable<T>.wrapRequest(): Observable<T> = applySchedulers()

private fun Disposable.bindToOwner(owner: Any?): Disposable {
    // With no owner found, the disposable is returned untouched, and the caller must dispose it.
    val lifecycleOwner = findLifecycleOwner(owner) ?: return this
    // An already destroyed screen will not send ON_DESTROY again, so this disposes at once.
    if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
        dispose()
        return this
    }
    lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Removed first, so the observer does not stay on the lifecycle.
                source.lifecycle.removeObserver(this)
                dispose()
            }
        }
    })
    return this
}

private fun findLifecycleOwner(owner: Any?): LifecycleOwner? {
    var current = owner
    while (current != null) {
        if (current is LifecycleOwner) return current
        // Follows wrapped contexts, such as a dialog's themed context, down to the activity. An
        // owner that is not a context ends the search.
        current = (current as? ContextWrapper)?.baseContext
    }
    return null
}
