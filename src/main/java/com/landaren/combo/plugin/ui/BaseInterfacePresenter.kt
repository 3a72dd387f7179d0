package com.landaren.combo.plugin.ui

import kn.b_2

abstract class BaseInterfacePresenter(val currentInterfaceId: String) : IUILifecycle {
    val compositeSubscription = b_2()
    /**
     * Disposes every subscription collected during this presenter's life.
     */
    override fun onDestroy() {
        compositeSubscription.d()
    }

    override fun needTraceUIStack(): Boolean {
        return true
    }

    override fun onCreate() {
    }
}
