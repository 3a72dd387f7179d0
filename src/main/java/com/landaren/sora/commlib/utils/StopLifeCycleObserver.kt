/*
 * Ties RxJava disposables to a lifecycle owner's ON_STOP: construction registers this observer,
 * addDisposable keeps items that are not yet disposed in a list, and each stop disposes those
 * still live, then notifies the callback, if set.
 */
package com.landaren.sora.commlib.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.common.util2.LifecycleCallback
import io.reactivex.disposables.Disposable
import java.util.ArrayList

class StopLifeCycleObserver(private val lifeOwner :LifecycleOwner) : LifecycleObserver {
    var callback:LifecycleCallback? = null

    private val disposables: ArrayList<Disposable> = ArrayList()

    init {
        lifeOwner.lifecycle.addObserver(this)
    }

    /**
     * Runs on every ON_STOP, which can occur many times; the list is never emptied, so later stops
     * walk old entries again and skip disposed ones.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onDestroy() {
        disposables.forEach {
            if (!it.isDisposed){
                it.dispose()
            }
        }
        callback?.onObserverDestroy(this)
    }

    fun addDisposable(disposable: Disposable){
        if (disposable.isDisposed){
            return
        }
        disposables.add(disposable)
    }

    fun describeOwner(): String {
        return lifeOwner.toString()
    }
}
