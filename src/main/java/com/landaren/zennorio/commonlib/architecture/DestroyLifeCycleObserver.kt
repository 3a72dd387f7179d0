/*
 * Ties RxJava disposables to an owner's lifecycle: the constructor registers the observer,
 * addDisposable gathers subscriptions into a composite, and the ON_DESTROY handler processes that
 * composite and then notifies the optional callback, passing itself.
 */
package com.landaren.zennorio.commonlib.architecture

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.cloud.common.architecture.callback.LifeCycleCallback
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class DestroyLifeCycleObserver(
    private val lifeOwner: LifecycleOwner
) : LifecycleObserver {

    private val disposables: CompositeDisposable = CompositeDisposable()
    private var callback: LifeCycleCallback? = null

    init {
        // Registering here means no separate start call is needed before the destroy hook can
        // fire.
        lifeOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // releases every disposable collected so far
        disposables.a()
        // A null callback is skipped, so only observers given a callback report their end.
        callback?.onLifeCycleEnd(this)
    }

    fun setCallback(callback: LifeCycleCallback?) {
        this.callback = callback
    }

    fun addDisposable(disposable: Disposable) {
        // Already disposed subscriptions are dropped rather than stored.
        if (disposable.isDisposed) return
        disposables.b(disposable)
    }

    fun getCallback(): LifeCycleCallback? {
        return callback
    }

    fun getLifeOwner(): LifecycleOwner {
        return lifeOwner
    }

    fun describe():String{
        return lifeOwner.toString()
    }

}
