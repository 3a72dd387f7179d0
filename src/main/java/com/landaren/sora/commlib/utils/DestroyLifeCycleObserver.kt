/*
 * Binds RxJava disposables to a lifecycle owner's destruction: construction registers this
 * observer, addDisposable gathers them into a CompositeDisposable, and on ON_DESTROY all are
 * disposed and removed before the callback, if set, is notified.
 */
package com.landaren.sora.commlib.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.common.util2.LifecycleCallback
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class DestroyLifeCycleObserver(val lifeOwner :LifecycleOwner) : LifecycleObserver {
    var callback:LifecycleCallback? = null

    private val disposables: CompositeDisposable = CompositeDisposable()

    init {
        lifeOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposables.clear()
        callback?.onObserverDestroy(this)
    }

    fun addDisposable(disposable: Disposable){
        // Already disposed items are dropped, so only subscriptions still live when added are
        // collected.
        if (disposable.isDisposed){
            return
        }
        disposables.add(disposable)
    }

    fun describeOwner(): String {
        return lifeOwner.toString()
    }
}
