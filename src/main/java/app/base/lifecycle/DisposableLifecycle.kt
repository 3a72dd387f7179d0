package app.base.lifecycle

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import io.reactivex.disposables.Disposable

/**
 * Disposes this subscription when the owner is destroyed (at once if it already is).
 */
infix fun Disposable.bindLifecycle(owner: LifecycleOwner): Disposable {
    val lifecycle = owner.lifecycle
    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
        dispose()
        return this
    }
    lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
                dispose()
            }
        }
    })
    return this
}

/**
 * Bound to the application: the subscription lives as long as the process (the process lifecycle).
 */
@Suppress("UNUSED_PARAMETER")
infix fun Disposable.bindLifecycle(application: Application): Disposable =
    bindLifecycle(ProcessLifecycleOwner.get())
