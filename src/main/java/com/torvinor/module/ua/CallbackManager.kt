/*
 * Keeps one process-wide list of agreement callbacks, and callbackInvoke runs an action on each of
 * them in the order they were registered. Nothing stops the same callback from being added twice,
 * so a duplicate would be invoked twice.
 */
package com.torvinor.module.ua

import com.landaren.combo.interf.IUAModule

object CallbackManager {
    /**
     * Entries stay here until clearCallback empties the whole list, because nothing removes a
     * single callback.
     */
    private val callbackList = ArrayList<IUAModule.IUACallback>()

    fun callbackInvoke(action: IUAModule.IUACallback.() -> Unit) {
        callbackList.forEach {
            action(it)
        }
    }

    fun clearCallback() {
        callbackList.clear()
    }

    fun registerCallback(callback: IUAModule.IUACallback) {
        callbackList.add(callback)
    }
}
