/*
 * Reactivates a suspended login and then finishes it along one of several paths. reactivate sends
 * the logging account's reactivation ticket, turns the returned PhoneLoginEntity into an Account,
 * closes the login UI and hands off to afterLogin. afterLogin branches on whether MDKConfig holds
 * a temp account. With one, it either requests an action ticket (createTicket, then
 * startTapTapBinding) when a macKey is given, or makes the reactivated account the temp account
 * and binds it through startBinding. Without one, it saves the account as current and goes through
 * device verification, safe-phone binding or realNameCheck. Each request's subscription is added
 * to compositeSubscription, and most branches end by closing the interface named by
 * currentInterfaceId.
 */
package com.landaRen.sdk.platform.module.login.reactive

import android.content.Intent
import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.sdk.platform.module.init.InitManager
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.Base64Utils
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager

/**
 * 账号重新激活流程的 Presenter
 */
class NewReactivatePresenter(currentInterfaceId: String) : BaseInterfacePresenter(currentInterfaceId) {
    /**
     * @param reactiveAccount 重新登陆获得的AccountUI信息
     * @param entity 登录回调的AccountUI完整包内容
     * @param macKey tpLogin才有的值
     * @param kid tpLogin才有的值
     */
    private fun afterLogin(reactiveAccount: Account, entity: PhoneLoginEntity, macKey: String?, kid: String?) {
        // A non-null tempAccount means a binding is in progress, so the reactivated account is not
        // made current in this branch.
        val config = MDKConfig.getInstance()
        if (config.tempAccount != null) {
            // A non-null macKey picks the third-party bind: createTicket asks for an action
            // ticket, then startTapTapBinding uses it, with the account's mobile passed on as
            // loginAccount.
            if (macKey != null) {
                createTicket(entity, reactiveAccount.mobile, reactiveAccount.uid,
                        reactiveAccount.token, macKey, kid)

            } else {
                // Replacing the temp account is needed because startBinding sends its uid as
                // "aid", and temp2Current later promotes it to current.
                config.setTempAccount(reactiveAccount)
                // If real-name binding is needed, the real-name screen opens with the uid and
                // token in the intent, and no binding request is sent.
                if (entity.needBindRealName()) {
                    val intent = Intent()
                    intent.putExtra("code", intent.getStringExtra("code"))
                    intent.putExtra("uid", reactiveAccount.uid)
                    intent.putExtra("token", reactiveAccount.token)
                    RealNameManager.getInstance().open("com.landaRen.sdk.platform.module.bind.NewGuestBindPhoneActivity", intent, 3)
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                } else {
                    startBinding(reactiveAccount)
                }
            }
        } else {
            // Checks run in priority order: device grant first, then safe mobile, then real-name
            // checks. Only the first match applies.
            if (entity.isDeviceGrantRequired()) {
                // The account returned by saveOrUpdate becomes current before verification starts.
                config.setCurrentAccount(DBManager.getInstance().saveOrUpdate(reactiveAccount))
                // The two last flags are true when mobile and safeMobile are non-empty. For
                // example, an empty mobile and a set safeMobile give false, true.
                LoginManager.getInstance().startLoginVerify(ComboApplication.getCurrentActivity(),
                        entity.account.verifyMobile, entity.account.verifyType, !TextUtils.isEmpty(entity.account.mobile), !TextUtils.isEmpty(entity.account.safeMobile), entity)
                ReplaceableUIManager.closeUserInterface(this.currentInterfaceId)
            } else if (entity.isSafeMobileRequired()) {
                config.setCurrentAccount(DBManager.getInstance().saveOrUpdate(reactiveAccount))
                // The callbacks run after this interface has already been closed below. onSuccess
                // goes on to realNameCheck with the same entity and account.
                BindManager.getInstance().bindSafePhone(object : BindSafePhoneCallback {
                    override fun onSuccess() {
                        this@NewReactivatePresenter.realNameCheck(entity, reactiveAccount)
                    }

                    override fun verifyEmailClose() {
                        ReplaceableUIManager.closeUserInterface(this@NewReactivatePresenter.currentInterfaceId)
                    }

                    // When safe-phone binding fails, the login UI is shown again before this
                    // interface closes.
                    override fun onFailed() {
                        LoginManager.getInstance().showLoginUI()
                        ReplaceableUIManager.closeUserInterface(this@NewReactivatePresenter.currentInterfaceId)
                    }
                }, reactiveAccount.uid, reactiveAccount.token, reactiveAccount.email)
                ReplaceableUIManager.closeUserInterface(this.currentInterfaceId)
            } else {
                this.realNameCheck(entity, reactiveAccount)
            }
        }
    }

    /**
     * Resets after a failed third-party bind. Clearing the temp account means a later afterLogin
     * call takes the branch without a temp account.
     */
    private fun bindError() {
        LoginManager.getInstance().phoneLogin(null)
        val config = MDKConfig.getInstance()
        config.setTempAccount(null)
        ReplaceableUIManager.closeUserInterface(this.currentInterfaceId)
    }

    /**
     * 检查实名 or 关闭页面
     * @param entity AccountUI完整包内容
     */
    private fun goRealNameOrBack(entity: PhoneLoginEntity, loginAccount: String?) {
        // When entity.account is null, account stays null and both field updates are skipped.
        val account = if (entity.account != null) entity.account.toAccount() else null
        if (account != null) {
            account.loginAccount = loginAccount
        }
        if (account != null) {
            account.type = 1
        }
        val config = MDKConfig.getInstance()
        config.setCurrentAccount(DBManager.getInstance().saveOrUpdate(account))
        // Same order as realNameCheck: bind real name, modify real name, real-person check, and
        // otherwise report the login result.
        if (entity.needBindRealName()) {
            // Here the real-name screen is opened through the callback overload, not with an
            // intent carrying uid and token.
            RealNameManager.getInstance().open(object : RealNameCallback {
                override fun onSuccess() {
                }

                override fun onFailed() {
                }
            }, 5)
            ReplaceableUIManager.closeUserInterface(this.currentInterfaceId)
        } else if (entity.needModifyRealName()) {
            ModifyRealNameManager.open(entity)
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
        } else if (entity.needRealPerson()) {
            RealPersonManager.open(entity)
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
        } else {
            // Reports the login with false as the third argument, as realNameCheck does.
            LoginManager.getInstance().loginResult(account!!.uid, account.token, false)
            ReplaceableUIManager.closeUserInterface(this.currentInterfaceId)
        }
    }

    /**
     * 1.将account的信息保存到数据库中
     * 2.根据entity中的信息判断是否需要实名 or 真人验证 or 修改实名
     * 3.返回登录结果
     *
     * @param entity 登录回调信息包的完整信息
     * @param account 账号信息
     */
    private fun realNameCheck(entity: PhoneLoginEntity, account: Account) {
        // Saving here keeps the current account in step with this entity, whether the call comes
        // from afterLogin directly or from the safe-phone success callback.
        val config = MDKConfig.getInstance()
        config.setCurrentAccount(DBManager.getInstance().saveOrUpdate(account))
        if (entity.needBindRealName()) {
            val intent = Intent()
            intent.putExtra("uid", account.uid)
            intent.putExtra("token", account.token)
            RealNameManager.getInstance().open("", intent, 3)
            ReplaceableUIManager.closeUserInterface(this.currentInterfaceId)
        } else if (entity.needModifyRealName()) {
            ModifyRealNameManager.open(entity)
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
        } else if (entity.needRealPerson()) {
            RealPersonManager.open(entity)
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
        } else {
            LoginManager.getInstance().loginResult(account.uid, account.token, false)
            ReplaceableUIManager.closeUserInterface(this.currentInterfaceId)
        }
    }

    /**
     * Sends the guest-bind request. guest_id is the current account's uid and may be null, aid is
     * the temp account's uid, and token comes from the reactivated account. completeSign signs the
     * map.
     */
    private fun startBinding(account: Account) {
        val map = HashMap<String, Any?>()
        map.put("guest_id", MDKAccountManager.getCurrentAccount()?.uid)
        val config = MDKConfig.getInstance()
        map.put("device", config.gameConfig.deviceId)
        map.put("aid", config.getTempAccount().uid)
        map.put("region", config.gameConfig.region)
        map.put("token", account.token)

        val subscription = AccountService.guestBind(HttpCompleteUtils.completeSign(map))
                .subscribe(object : ProgressSubscriber<Any>() {
                    override fun getNoticeText(): String {
                        return MDKTools.getString("bind_request")
                    }

                    override fun call(o: Any?) {
                        // These values are read before temp2Current swaps the accounts. After the
                        // swap, the current account is the former temp account, and
                        // bindSuccessTips needs both the old uid and the new uid.
                        val currentUid = MDKAccountManager.getCurrentAccount()?.uid
                        val uid = MDKConfig.getInstance().getTempAccount().uid
                        val token = MDKConfig.getInstance().getTempAccount().token
                        MDKConfig.getInstance().temp2Current()
                        DBManager.getInstance().saveOrUpdate(MDKAccountManager.getCurrentAccount())
                        // The promoted account is saved first and only then is the guest record
                        // deleted.
                        DBManager.getInstance().deleteGuest()
                        // The bind and real-name callbacks fire only when the now-current account
                        // has a mobile or an identity card, and each gets the temp account's uid.
                        if (!TextUtils.isEmpty(MDKAccountManager.getCurrentAccount()?.getMobile())) {
                            InitManager.getInstance().callBindCallback(uid)
                        }

                        if (!TextUtils.isEmpty(MDKAccountManager.getCurrentAccount()?.identityCard)) {
                            InitManager.getInstance().callRealNameCallback(uid)
                        }
                        BindManager.getInstance().bindSuccessTips(MDKAccountManager.getCurrentAccount()?.getShowName() ?: "", currentUid, uid, token)
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    }

                    // On error the temp account is cleared, so a later afterLogin takes the path
                    // without a temp account. This interface is not closed here.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        MDKConfig.getInstance().tempAccount = null
                    }
                })
        compositeSubscription.add(subscription)
    }

    /**
     * Requests an action ticket of type bind_third for the given account id and game token. The
     * map goes through completeNotSign, unlike the signed bind requests. A ticket with isSuccess
     * continues to startTapTapBinding; anything else calls bindError.
     */
    fun createTicket(entity: PhoneLoginEntity, loginAccount: String, accountId: String?, gameToken: String?, macKey: String?, kid: String?) {
        val map = hashMapOf(Pair("action_type", "bind_third"),
                Pair("account_id", accountId),
                Pair("game_token", gameToken)
        )

        val subscription = AccountService.createTicket(HttpCompleteUtils.completeNotSign(map))
                .subscribe(object : ProgressSubscriber<TicketEntity>() {
                    override fun getNoticeText(): String {
                        return MDKTools.getString("bind_request")
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)

                        bindError()
                    }

                    override fun call(ticketEntity: TicketEntity) {
                        if (ticketEntity.isSuccess()) {
                            startTapTapBinding(entity, loginAccount, ticketEntity.ticket, macKey, kid)
                        } else {
                            bindError()
                        }
                    }
                })
        compositeSubscription.add(subscription)
    }

    /**
     * Does nothing when no logging account is set. Otherwise it traces the request and then either
     * failure or success.
     */
    fun reactivate(macKey: String?, kid: String?) {

        val config = MDKConfig.getInstance()
        val loggingAccount = config.loggingAccount ?: return
        MDKInternalTracker.trace(MDKInternalTracker.ACTIVE_REQUEST)
        val subscription = ReactivateAccountService.reactivateAccount(loggingAccount.reactivateTicket).subscribe(object : PhoneLoginEntityProgressSubscriber(ComboApplication.getCurrentActivity()) {
            override fun getNoticeText(): String {
                return MDKTools.getString("login_request")
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                MDKInternalTracker.trace(MDKInternalTracker.ACTIVE_REQUEST_FAILED)
            }

            override fun call0(entity: PhoneLoginEntity) {
                MDKInternalTracker.trace(MDKInternalTracker.ACTIVE_REQUEST_SUCCESS)
                ReactivateAccountService.reactivateAccount(loggingAccount.reactivateTicket)
                val account: Account
                // Type 4 selects toTapTapAccount and other types use toAccount. Type, loginAccount
                // and nickName are then copied from the logging account, so the new object keeps
                // the identity it was logged in with.
                if (loggingAccount.type == 4) {
                    account = entity.account.toTapTapAccount()
                } else {
                    account = entity.account.toAccount()
                }
                account.setType(loggingAccount.type)
                account.setLoginAccount(loggingAccount.loginAccount)
                account.nickName = loggingAccount.nickName

                // The login UI closes before afterLogin picks the next screen.
                LoginManager.getInstance().closeLoginUI()
                afterLogin(account, entity, macKey, kid)
            }
        })
        compositeSubscription.add(subscription)
    }

    /**
     * 绑定taptap
     * @param entity
     * @param loginAccount
     * @param ticket
     * @param macKey
     * @param kid
     */
    fun startTapTapBinding(entity: PhoneLoginEntity, loginAccount: String, ticket: String?, macKey: String?, kid: String?) {
        // mac_key, kid and client_id are serialised into a single object by GsonUtils. Its bytes
        // are Base64-encoded and sent as access_token, next to the action ticket and thirdparty
        // "tp".
        val tokenMap = HashMap<String, Any?>()
        tokenMap.put("mac_key", macKey)
        tokenMap.put("kid", kid)
        tokenMap.put("client_id", MDKConfig.getInstance().gameConfig.taptapClientId)
        val params = HashMap<String, Any?>()
        params.put("action_ticket", ticket)
        params.put("thirdparty", "tp")
        params.put("access_token", Base64Utils.encode(GsonUtils.toString(tokenMap).toByteArray()))
        val subscription = AccountService.taptapBind(HttpCompleteUtils.completeSign(params))
                .subscribe(object : ProgressSubscriber<Any>() {
                    override fun getNoticeText(): String {
                        return MDKTools.getString("bind_request")
                    }

                    // On success the temp account becomes current, and goRealNameOrBack rebuilds
                    // the account from the entity with loginAccount and type 1.
                    override fun call(o: Any?) {
                        MDKConfig.getInstance().temp2Current()
                        goRealNameOrBack(entity, loginAccount)
                    }

                    override fun onError(e: Throwable?) {
                        // bindError runs first for every error. For an APIException flagged as a
                        // repeated bind, a toast is shown and super.onError is skipped. Every
                        // other error falls through to super.onError.
                        bindError()
                        if (e is APIException) {
                            if ((e as APIException).isBindRepeated()) {
                                ReplaceableUIManager.showToast(MDKTools.getString("taptap_tips_phone_bind_repeated"))
                                return
                            }
                        }
                        super.onError(e)
                    }
                })
        compositeSubscription.add(subscription)
    }


}
