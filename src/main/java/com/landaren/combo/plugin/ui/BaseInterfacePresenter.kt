/*
 * Presenter base that ties Rx subscriptions to the UI lifecycle: onDestroy unsubscribes them all,
 * and stack tracing is on by default.
 */
package com.landaren.combo.plugin.ui

import rx.subscriptions.CompositeSubscription

abstract class BaseInterfacePresenter(val currentInterfaceId: String) : IUILifecycle {
    val compositeSubscription = CompositeSubscription()
    /**
     * Disposes every subscription collected during this presenter's life.
     */
    override fun onDestroy() {
        compositeSubscription.unsubscribe()
    }

    /**
     * Returning true makes showUI push the event onto UIStack and closeUI or onDestroyed remove
     * it.
     */
    override fun needTraceUIStack(): Boolean {
        return true
    }

    override fun onCreate() {
    }
}
