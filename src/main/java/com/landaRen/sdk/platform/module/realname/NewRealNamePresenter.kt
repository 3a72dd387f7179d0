/*
 * Drives a real-name binding form by validating a name and an ID number, then either handing them
 * to an external listener (passportVerify) or binding them itself (verify). The self-run path
 * chains three steps: createTicket asks for a ticket for the account, goVerify sends the
 * RSA-encrypted name and ID with that ticket through bindIdentityCard, and the bind subscriber
 * stores the ID on the current account before bindSuccess reports the result and closes the
 * interface. Each request's subscription is added to the inherited compositeSubscription. Every
 * method, including those in the anonymous subscribers and callbacks, first checks its own m__m
 * redirect slot and, when that slot is active, dispatches its arguments there instead of running
 * its body.
 */
package com.landaRen.sdk.platform.module.realname

import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.entity.BindRealNameEntity
import com.landaRen.sdk.platform.entity.LoginEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.utils.RSAUtils
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.sdk.callback.ICommonCallback
import com.landaren.platform.account.sdk.ui.IPorteRealNameEventListener
import rx.Observable

/**
 * mIsLoginCallback and mBackModel are read only in bindSuccess, where together they decide whether
 * a finished binding is also reported as a login result.
 */
class NewRealNamePresenter(
    currentInterfaceId: String,
    @JvmField var mIsLoginCallback: Boolean,
    @JvmField var mBackModel: String
) : BaseInterfacePresenter(currentInterfaceId) {

    companion object {
        // Set by the hotfix runtime to redirect calls to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Builds the bind request: the name and the ID number are each encrypted with the same
     * embedded RSA public key, and is_crypto is set to true alongside the plain ticket.
     */
    private fun bindIdentityCard(
        ticket: String,
        combined_name: String,
        combined_idcard: String
    ): Observable<BindRealNameEntity> {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(6)) {
            return runtimeDirector.invocationDispatch(
                6,
                this,
                arrayOf(ticket, combined_name, combined_idcard)
            ) as Observable<BindRealNameEntity>
        }
        val encryptByPublicKey = RSAUtils.encryptByPublicKey(
            combined_name,
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"
        )
        val encryptByPublicKey2 = RSAUtils.encryptByPublicKey(
            combined_idcard,
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"
        )
        val hashMap = hashMapOf(
            "ticket" to ticket,
            "realname" to encryptByPublicKey,
            "identity" to encryptByPublicKey2,
            "is_crypto" to true
        )
        // The map goes through HttpCompleteUtils.completeNotSign before
        // AccountService.bindRealName, and goVerify subscribes to the returned Observable.
        return AccountService.bindRealName(
            HttpCompleteUtils.completeNotSign(hashMap)
        )
    }

    /**
     * Handles a completed bind; uid and token are the values verify resolved, and the rest of the
     * login profile is copied from the current account when one exists.
     */
    private fun bindSuccess(bindRealNameEntity: BindRealNameEntity?, uid: String?, token: String?) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(
                7,
                this,
                arrayOf(bindRealNameEntity, uid, token)
            )
            return
        }
        // Success is reported to RealNameManager before any other step, even when the response
        // entity is null.
        RealNameManager.getInstance().callback(true)
        if (bindRealNameEntity != null) {
            val loginEntity = LoginEntity()
            loginEntity.uid = uid
            loginEntity.token = token
            MDKAccountManager.getCurrentAccount()?.run {
                loginEntity.name = notNullName
                loginEntity.mobile = notNullMobile
                loginEntity.email = notNullEmail
                loginEntity.emailVerify = notNullEmailVerify
            }
            // The bind response's operation, realName and idCard update this entity; if it then
            // demands a real-person check, that flow opens, this interface closes and the login
            // report below is skipped.
            val phoneLoginEntity = PhoneLoginEntity(loginEntity)
            phoneLoginEntity.updateRealPeopleInfo(
                bindRealNameEntity.operation,
                bindRealNameEntity.realName,
                bindRealNameEntity.idCard
            )
            if (phoneLoginEntity.needRealPerson()) {
                RealPersonManager.open(phoneLoginEntity)
                ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                return
            }
        }
        // The login is reported only when no back model is set and the presenter serves a login
        // callback, and it uses the current account's uid and token rather than the parameters;
        // e.g. mBackModel "" with mIsLoginCallback true reports, while any non-empty mBackModel
        // does not.
        if (TextUtils.isEmpty(mBackModel) && mIsLoginCallback) {
            LoginManager.getInstance()
                .loginResult(MDKAccountManager.getCurrentAccount()?.uid, MDKAccountManager.getCurrentAccount()?.token, false)
            LoginSuccessTipsManager.getInstance().showOld()
        }
        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
    }

    /**
     * Requests a ticket with action_type bind_realname for the given account; uid or token may be
     * null when verify found no current account, and they go into the map unchanged.
     */
    private fun createTicket(uid: String?, token: String?): Observable<TicketEntity> {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(5)) {
            return runtimeDirector.invocationDispatch(
                5,
                this,
                arrayOf(uid, token)
            ) as Observable<TicketEntity>
        }
        val hashMap = hashMapOf(
            "action_type" to "bind_realname",
            "account_id" to uid,
            "game_token" to token
        )
        return AccountService.createTicket(
            HttpCompleteUtils.completeNotSign(hashMap)
        )
    }

    /**
     * Second step of verify, run only after a successful ticket: it records trace event 16, then
     * subscribes the bind subscriber to the bind request and registers that subscription.
     */
    private fun goVerify(ticket: String, combined_name: String, combined_idcard: String, uid: String?, token: String?) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(
                3,
                this,
                arrayOf(ticket, combined_name, combined_idcard, uid, token)
            )
            return
        }
        MDKInternalTracker.traceRealName(1, 16)
        compositeSubscription.add(
            bindIdentityCard(
                ticket,
                combined_name,
                combined_idcard
            ).subscribe(
                bindIdentityCardSubscriber(
                    combined_idcard,
                    uid,
                    token
                )
            )
        )
    }

    // An "x" is only accepted as the last character of the number.
    private fun isVaildXNumber(combined_idcard: String): Boolean {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(
                4,
                this,
                arrayOf(combined_idcard)
            ) as Boolean
        }
        // Lowercasing makes X and x count the same; an ID with no x passes, and one that contains
        // x passes only if its final character is x, so "12345678901234567X" passes while
        // "1234X678901234567" fails.
        return if (combined_idcard.toLowerCase().contains("x")) {
            combined_idcard.toLowerCase().endsWith("x") && combined_idcard.toLowerCase()
                .lastIndexOf("x") == combined_idcard.length - 1
        } else {
            true
        }
    }

    /**
     * Builds the subscriber for the bind request, capturing combined_idcard, uid and token so the
     * success path can store the ID and forward the credentials. The anonymous object has its own
     * m__m field, so its redirect indices 0 to 2 are separate from the presenter's.
     */
    @VisibleForTesting
    internal fun bindIdentityCardSubscriber(combined_idcard: String, uid: String?, token: String?): ProgressSubscriber<BindRealNameEntity> {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(
                2,
                this,
                arrayOf(combined_idcard, uid, token)
            ) as ProgressSubscriber<BindRealNameEntity>
        }
        return object : ProgressSubscriber<BindRealNameEntity>() {
            @JvmField
            var m__m: RuntimeDirector? = null

            override
            /**
             * Supplies the notice text that ProgressSubscriber asks for, taken from the
             * real_name_request string.
             */
            fun getNoticeText(): String {
                val runtimeDirector = m__m
                return if (null != runtimeDirector && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(
                        1,
                        this,
                        arrayOf<Any?>()
                    ) as String
                } else {
                    MDKTools.getString("real_name_request")
                }
            }

            override fun onError(e: Throwable) {
                val runtimeDirector = m__m
                if (null != runtimeDirector && runtimeDirector.isRedirect(2)) {
                    runtimeDirector.invocationDispatch(
                        2,
                        this,
                        arrayOf(e)
                    )
                    return
                }
                // The base error handling runs before trace event 18 is recorded; this path never
                // calls bindSuccess, so the interface stays open.
                super.onError(e)
                MDKInternalTracker.traceRealName(1, 18)
            }

            override
            fun call(bindRealNameEntity: BindRealNameEntity?) {
                val runtimeDirector = m__m
                if (null != runtimeDirector && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(
                        0,
                        this,
                        arrayOf(bindRealNameEntity)
                    )
                    return
                }
                // The ID number is stored on the current account before bindSuccess runs, and
                // trace event 17 is recorded only after bindSuccess returns.
                MDKAccountManager.getCurrentAccount()?.run {
                    identityCard = combined_idcard
                }
                bindSuccess(bindRealNameEntity, uid, token)
                MDKInternalTracker.traceRealName(1, 17)
            }
        }
    }

    /**
     * Validates exactly as verify does but sends no request itself: the listener's onConfirm
     * receives the name, the ID and a callback. With a null listener, valid input has no effect.
     */
    fun passportVerify(combined_name: String, combined_idcard: String, listener: IPorteRealNameEventListener?) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(
                1,
                this,
                arrayOf(combined_name, combined_idcard, listener)
            )
            return
        }
        when {
            // Checks run in this order and stop at the first failure with a toast: empty name, a
            // name shorter than 2 characters, empty ID, then an ID whose length is neither 15 nor
            // 18 or that fails the x rule. For example, the name "A" gets invaild_name, and a
            // 17-character ID gets invaild_realname.
            TextUtils.isEmpty(combined_name) -> {
                ReplaceableUIManager.showToast(MDKTools.getString("name_empty"))
                return
            }
            combined_name.length < 2 -> {
                ReplaceableUIManager.showToast(MDKTools.getString("invaild_name"))
                return
            }
            TextUtils.isEmpty(combined_idcard) -> {
                ReplaceableUIManager.showToast(MDKTools.getString("realname_empty"))
                return
            }
            (combined_idcard.length != 18 && combined_idcard.length != 15) || !isVaildXNumber(
                combined_idcard
            ) -> {
                ReplaceableUIManager.showToast(MDKTools.getString("invaild_realname"))
                return
            }
            else -> {
                listener?.onConfirm(combined_name, combined_idcard, object : ICommonCallback {
                    @JvmField
                    var m__m: RuntimeDirector? = null

                    override fun onFailed(code: Int, msg: String) {
                        val runtimeDirector = m__m
                        if (null != runtimeDirector && runtimeDirector.isRedirect(1)) {
                            runtimeDirector.invocationDispatch(
                                1,
                                this,
                                arrayOf(code, msg)
                            )
                            return
                        }
                        // A failure reported by the listener side shows its message as a toast and
                        // leaves the interface open.
                        ReplaceableUIManager.showToast(msg)
                    }

                    override fun onSuccess() {
                        val runtimeDirector = m__m
                        if (null != runtimeDirector && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(
                                0,
                                this,
                                arrayOf<Any?>()
                            )
                            return
                        }
                        // Success closes the interface by the fixed id Login.RealName rather than
                        // by currentInterfaceId.
                        ReplaceableUIManager.closeUserInterface("Login.RealName")
                    }
                })
            }
        }
    }

    /**
     * Entry point of the self-run binding; uid and token are copied into local variables so that
     * empty values can be replaced by the current account's before createTicket starts the chain.
     */
    fun verify(combined_name: String, combined_idcard: String, uid: String?, token: String?) {
        var uid = uid
        var token = token
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(
                0,
                this,
                arrayOf(combined_name, combined_idcard, uid, token)
            )
            return
        }
        when {
            // Same checks, in the same order and with the same toasts, as passportVerify.
            TextUtils.isEmpty(combined_name) -> {
                ReplaceableUIManager.showToast(MDKTools.getString("name_empty"))
                return
            }
            combined_name.length < 2 -> {
                ReplaceableUIManager.showToast(MDKTools.getString("invaild_name"))
                return
            }
            TextUtils.isEmpty(combined_idcard) -> {
                ReplaceableUIManager.showToast(MDKTools.getString("realname_empty"))
                return
            }
            (combined_idcard.length != 18 && combined_idcard.length != 15) || !isVaildXNumber(
                combined_idcard
            ) -> {
                ReplaceableUIManager.showToast(MDKTools.getString("invaild_realname"))
                return
            }
            else -> {
                // An empty or null uid or token falls back to the current account's; if there is
                // no account, the value stays null and is sent that way.
                if (TextUtils.isEmpty(uid)) {
                    uid = MDKAccountManager.getCurrentAccount()?.uid
                }
                if (TextUtils.isEmpty(token)) {
                    token = MDKAccountManager.getCurrentAccount()?.token
                }
                // The ticket subscriber captures the resolved uid and token, so the bind request
                // and bindSuccess use the same credentials as the ticket request.
                compositeSubscription.add(
                    createTicket(
                        uid,
                        token
                    ).subscribe(object : ProgressSubscriber<TicketEntity?>() {
                        @JvmField
                        var m__m: RuntimeDirector? = null

                        override fun getNoticeText(): String {
                            val runtimeDirector = m__m
                            return if (null != runtimeDirector && runtimeDirector.isRedirect(1)) {
                                runtimeDirector.invocationDispatch(
                                    1, this,
                                    arrayOf<Any?>()
                                )
                                    as String
                            } else MDKTools.getString("real_name_request")
                        }

                        override fun call(ticketEntity: TicketEntity?) {
                            val runtimeDirector = m__m
                            if (null != runtimeDirector && runtimeDirector.isRedirect(0)) {
                                runtimeDirector.invocationDispatch(
                                    0,
                                    this,
                                    arrayOf(ticketEntity)
                                )
                                return
                            }
                            // Only a non-null, successful ticket moves on to goVerify; otherwise
                            // the chain ends here with no toast and no callback.
                            ticketEntity?.run {
                                if (isSuccess) {
                                    goVerify(
                                        ticketEntity.ticket,
                                        combined_name,
                                        combined_idcard,
                                        uid,
                                        token
                                    )
                                }
                            }

                        }
                    })
                )
                return
            }
        }
    }
}
