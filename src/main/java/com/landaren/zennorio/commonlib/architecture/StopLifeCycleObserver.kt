/*
 * Keeps RxJava disposables in a plain list, disposes them when the owner's lifecycle reaches
 * ON_STOP, then passes itself to the optional callback; it registers itself at construction.
 */
package com.landaren.zennorio.commonlib.architecture

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.cloud.common.architecture.callback.LifeCycleCallback
import io.reactivex.disposables.Disposable

class StopLifeCycleObserver(
    private val lifeOwner: LifecycleOwner
) : LifecycleObserver {

    private val disposables = mutableListOf<Disposable>()
    private var callback: LifeCycleCallback? = null
    init {
        lifeOwner.lifecycle.addObserver(this)
    }

    /**
     * Despite its name, this handler runs on ON_STOP, which can happen more than once per owner.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onDestroy() {
        disposables.forEach {
            // Entries stay in the list after disposal, so on a later stop this check skips them.
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        callback?.onLifeCycleEnd(this)
    }

    fun setCallback(callback: LifeCycleCallback?) {
        this.callback = callback
    }

    fun addDisposable(disposable: Disposable) {
        // Skipping already disposed ones keeps the list from growing with dead entries.
        if (disposable.isDisposed) return
        disposables.add(disposable)
    }

    fun getCallback(): LifeCycleCallback? {
        return callback
    }

    fun describe():String{
        return lifeOwner.toString()
    }

}
