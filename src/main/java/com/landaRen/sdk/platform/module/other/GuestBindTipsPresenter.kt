/*
 * Runs a tips interface that offers guest login. It signs a guest-login request, shows a progress
 * notice while it runs, and on a result stores the returned guest account and reports the login.
 * The presenter's close shuts its own interface by id, and the subscriber calls it both after a
 * non-null account arrives and when the stream completes. Guest-full or guest-disabled API errors
 * switch to the bind-account tips instead of the default error handling. The subscription is added
 * to compositeSubscription, and each method, including those of the anonymous subscriber, is first
 * offered to a hotfix hook.
 */
package com.landaRen.sdk.platform.module.other

import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.GuestLoginEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.support.http.APIException
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import app.runtime.EmptyArray

import okhttp3.RequestBody

class GuestBindTipsPresenter(currentInterfaceId: String) :
    BaseInterfacePresenter(currentInterfaceId) {

    companion object {
        // Hotfix redirect hook, checked at the start of each method
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    fun close() {
        m__m?.takeIf { it.isRedirect(1) }?.let {
            it.invocationDispatch(
                1,
                this,
                EmptyArray.EMPTY
            )
            return
        }
        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
    }

    fun guestLogin() {
        m__m?.takeIf { it.isRedirect(0) }?.let {
            it.invocationDispatch(
                0,
                this,
                EmptyArray.EMPTY
            )
            return
        }
        // The path map carries the client type and device id and the data map carries the game
        // version, and completeSign turns both into the signed request body.
        val path: HashMap<String, Any?> = HashMap()
        path["client"] = SDKInfo.clientType
        path["device"] = MDKConfig.getInstance().gameConfig.deviceId
        val data: HashMap<String, Any?> = HashMap()
        data["g_version"] = SDKInfo.callerInfo.gameVersion
        val completedSign: RequestBody = HttpCompleteUtils.completeSign(path, data)

        AccountService.guestLogin(completedSign)
            .subscribe(object : ProgressSubscriber<GuestLoginEntity>() {

                // Hotfix redirect hook, checked at the start of each method
                @JvmField
                var m__m: RuntimeDirector? = null

                // Inside this subscriber, m__m names the object's own instance field, which starts
                // as null, not the presenter's companion hook, so indices 0 to 3 here belong to
                // that field.
                override fun getNoticeText(): String {
                    m__m?.takeIf { it.isRedirect(1) }?.let {
                        return it.invocationDispatch(
                            1,
                            this,
                            EmptyArray.EMPTY
                        ) as String
                    }
                    // The progress notice text is looked up by the key guest_login_request.
                    return MDKTools.getString("guest_login_request")
                }

                override fun onCompleted() {
                    m__m?.takeIf { it.isRedirect(2) }?.let {
                        it.invocationDispatch(
                            2,
                            this,
                            EmptyArray.EMPTY
                        )
                        return
                    }
                    // Base completion handling runs before the tips interface is closed.
                    super.onCompleted()
                    this@GuestBindTipsPresenter.close()
                }

                override fun onError(e: Throwable?) {
                    m__m?.takeIf { it.isRedirect(3) }?.let {
                        it.invocationDispatch(
                            3,
                            this,
                            arrayOf(e)
                        )
                        return
                    }
                    // Only these two guest-limit cases are intercepted: the bind-account tips are
                    // shown with the server's description and the progress dialog is dismissed.
                    // Every other error, including non-API errors and null, gets the base
                    // handling.
                    if (e is APIException && (e.isGuestFull() || e.isGuestDisable())) {
                        LoginManager.getInstance()
                            .showBindAccountTips(false, e.getDescribe())
                        dismissDialog()
                    } else {
                        super.onError(e)
                    }
                }

                override fun call(guestLoginEntity: GuestLoginEntity?) {
                    m__m?.takeIf { it.isRedirect(0) }?.let {
                        it.invocationDispatch(
                            0,
                            this,
                            arrayOf(guestLoginEntity)
                        )
                        return
                    }
                    // A null entity gives a null account, which is still passed to saveOrUpdate
                    // with the result set as the current account, but the login steps below are
                    // then skipped.
                    val account = guestLoginEntity?.obtainGuest()
                    MDKConfig
                        .getInstance()
                        .setCurrentAccount(
                            DBManager.getInstance().saveOrUpdate(account)
                        )
                    account?.let {
                        // For a non-null account, this order holds: report the uid and token to
                        // LoginManager, show the showOld tip, close this interface, then close the
                        // login UI.
                        LoginManager.getInstance().loginResult(
                            account.uid,
                            account.token,
                            true
                        )
                        LoginSuccessTipsManager.getInstance().showOld()
                        this@GuestBindTipsPresenter.close()
                        LoginManager.getInstance().closeLoginUI()
                    }
                }
            }).run {
                // run hands the subscription returned by subscribe to compositeSubscription.
                compositeSubscription.add(this)
            }
    }
}
