/*
 * Presenter base that always asks for UI stack tracing and leaves onCreate and onDestroy empty.
 */
package com.landaren.combo.plugin.ui

abstract class BaseInterfacePresenterWithOutSub(val currentInterfaceId:String)  : IUILifecycle {
    override fun needTraceUIStack(): Boolean {
        return true
    }

    override fun onCreate() {
    }

    override fun onDestroy() {

    }
}
