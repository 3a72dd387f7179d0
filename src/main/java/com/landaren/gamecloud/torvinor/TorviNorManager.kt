/*
 * Provides one shared instance that forwards invoke calls to ComboForUnity and broadcasts messages
 * to registered observers. Observers are kept in a set, so each is registered at most once and
 * broadcast order is not defined.
 */
package com.landaren.gamecloud.torvinor

import com.landaRen.sdk.platform.callback.CloudPayCallback
import com.landaRen.sdk.platform.callback.UpdateUserDataCallback
import com.landaren.torvinor.ComboForUnity

class TorviNorManager {

    object TorviNorHolder {
        /**
         * Created on first access of the holder object, which the JVM initializes once.
         */
        val holder: TorviNorManager = TorviNorManager()
    }

    companion object {
        val instance: TorviNorManager = TorviNorHolder.holder
    }

    open class TorviNorObserver {
        open fun onUnitySend(message: String) {
        }
    }

    private val observers = HashSet<TorviNorObserver>()

    fun invokeReturn(funcName: String?, params: String?): String? {
        return ComboForUnity.invokeReturn(funcName, params)
    }

    fun invoke(funcName: String?, params: String?, index: Int) {
        ComboForUnity.invoke(funcName, params, index)
    }

    fun setObserver(observer: TorviNorObserver) {
        observers.add(observer)
    }

    fun removeObserver(observer: TorviNorObserver) {
        observers.remove(observer)
    }

    fun sendUnityMessage(message: String) {
        // Observers must not be added or removed from inside onUnitySend, since the HashSet
        // iterator is fail-fast.
        for (observer in observers) {
            observer.onUnitySend(message)
        }
    }


    abstract class ComboPayCallback : CloudPayCallback {
        /**
         * No-op, so subclasses need not handle user-data updates, and the given callback is never
         * invoked.
         */
        override fun onUpdateUserData(
            uid: String?,
            key: String?,
            value: String?,
            callback: UpdateUserDataCallback?
        ) {
        }
    }
}
