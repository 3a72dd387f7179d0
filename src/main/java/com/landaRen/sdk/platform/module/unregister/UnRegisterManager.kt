/*
 * Deletes the signed-in account and picks the path by the current account's type. Guests are first
 * deleted on the server through UnRegisterService, and only then removed from the local database.
 * Other non-zero types are removed locally at once. Both paths read MDKConfig's current account
 * and end by calling the optional callback's onSuccess. When no account is set, nothing happens.
 */
package com.landaRen.sdk.platform.module.unregister

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.callback.UnRegisterCallback
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.support.http.ProgressSubscriber

object UnRegisterManager {

    @JvmStatic
    fun unRegister(callback: UnRegisterCallback?) {
        // The let block runs only when an account is set, so a null account returns without
        // touching the callback.
        MDKConfig.getInstance().currentAccount?.let {
            // type 3 is a guest account and is deleted on the server first; type 0 is left untouched
            when (it.type) {
                3 -> {
                    guestDelete(callback)
                }
                0 -> {

                }
                else -> { removeCurrentAccount(false)
                    callback?.onSuccess() }
            }
        }
    }

    private fun guestDelete(callback: UnRegisterCallback?) {
        // The map carries the device id and the guest uid, and HttpCompleteUtils.completeSign
        // turns it into the request body that the service posts.
        val map = HashMap<String, Any?>()
        map["device"] = MDKConfig.getInstance().gameConfig.deviceId
        map["guest_id"] = MDKConfig.getInstance().currentAccount?.uid
        UnRegisterService.guestDelete(HttpCompleteUtils.completeSign(map)).subscribe(object : ProgressSubscriber<Any>(
            MDKConfig.getInstance().activity
        ) {
            override fun call(t: Any?) {
                ComboLog.i("guest delete success")
                MDKTracker.trace(MDKTracker.VISITOR_DELETE_SUCCESS)
                // The local guest record is deleted only after the server call succeeds, so a
                // failed request leaves it in place.
                removeCurrentAccount(true)
                callback?.onSuccess()
            }

            override fun onError(e: Throwable?) {
                // The failure is traced after the base subscriber's own error handling.
                super.onError(e)
                MDKTracker.trace(MDKTracker.VISITOR_DELETE_FAILED)
            }
        })
    }

    private fun removeCurrentAccount(isGuest: Boolean) {
        // true deletes the stored guest through deleteGuest, and false deletes the record that
        // matches the current account's id.
        if(isGuest) {
            if(MDKConfig.getInstance().currentAccount != null) {
                DBManager.getInstance().deleteGuest()
            }
        } else {
            MDKConfig.getInstance().currentAccount?.let {
                DBManager.getInstance().deleteById(it.id)
            }
        }
    }
}
