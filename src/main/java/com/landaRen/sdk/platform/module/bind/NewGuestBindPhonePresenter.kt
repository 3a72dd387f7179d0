/*
 * Runs a guest account's phone-binding flow in two stages: request a captcha, then log in with
 * phone and captcha, then bind the guest to the account that login returned. Each stage has two
 * variants, chosen by MDKInternal.isOpenPassport(): a passport-platform variant and a variant that
 * goes through GuestBindPhoneModel. The stages share state: actionType is set by a successful
 * captcha request and must be non-empty before login() proceeds. The logged-in account is held in
 * MDKConfig's tempAccount until a bind succeeds (temp2Current) or a step fails (cleared to null).
 * Nearly every member first checks the companion's m__m and, when it reports a redirect for its
 * index, hands the call to invocationDispatch and skips its own body.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.init.InitManager
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.support.utils.Tools
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.callback.ISendCaptchaCallback

/**
 * Presenter for one replaceable UI interface, identified by currentInterfaceId. Every terminal
 * success path closes that interface, so a flow ends either with the screen gone or with a toast
 * shown on it.
 */
class NewGuestBindPhonePresenter(currentInterfaceId: String) : BaseInterfacePresenter(currentInterfaceId) {

    /**
     * Performs the non-passport network calls: sendCapcha, phoneLogin and bind. Each returns an
     * observable whose subscription is added to compositeSubscription.
     */
    @JvmField
    var model: GuestBindPhoneModel = GuestBindPhoneModel()

    /**
     * Snapshot of the known accounts, taken by passportGuestPhoneLogin just before the passport
     * login starts. isNewAccount reads it to tell apart an account that already existed on the
     * device from one created by this login.
     */
    @JvmField
    var accountList: List<Account>? = null

    /**
     * Returns false only when some account in the snapshot has uid equal to aid, and true
     * otherwise, including when the snapshot is null or empty. Example: snapshot uids [A, B], aid
     * C gives true; aid A gives false.
     */
    private fun isNewAccount(aid: String): Boolean {
        // When m__m is set and isRedirect(11) is true, the result comes from invocationDispatch
        // with this receiver and arguments, and the local body never runs. Every other member
        // repeats this check with its own index.
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(11)) {
                return runtimeDirector.invocationDispatch(11, this, arrayOf(aid)) as Boolean
            }
        }
        accountList?.let {
            for (account in it) {
                if (account.uid == aid) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Binds the guest to the account from the non-passport login. It needs tempAccount to be set
     * before it runs, because it reads tempAccount.uid and tempAccount.token directly.
     */
    private fun mdkGuestBindAccount() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(9)) {
                runtimeDirector.invocationDispatch(9, this, emptyArray<Any?>())
                return
            }
        }
        // guest_id is the current (guest) account and aid/token come from tempAccount, so the
        // request pairs the old identity with the new one. completeSign adds the signature to this
        // map before it is sent.
        val params: MutableMap<String, Any?> = hashMapOf()
        params["guest_id"] = MDKAccountManager.getCurrentAccount()?.uid
        params["device"] = MDKConfig.getInstance().gameConfig.deviceId
        params["aid"] = MDKConfig.getInstance().tempAccount.uid
        params["region"] = MDKConfig.getInstance().gameConfig.region
        params["token"] = MDKConfig.getInstance().tempAccount.token
        val subscriber = model.bind(HttpCompleteUtils.completeSign(params))
            .subscribe(object : ProgressSubscriber<Any>() {

                override fun call(o: Any?) {
                    m__m?.let { runtimeDirector ->
                        if (runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, arrayOf(o))
                            return
                        }
                    }
                    // 原账号UID
                    val oldAccountUid = MDKAccountManager.getCurrentAccount()?.uid
                    // 新账号 UID && token
                    val newAccountUid = MDKConfig.getInstance().tempAccount.uid
                    // The guest UID and the new UID/token are read before temp2Current() runs, so
                    // the values passed to the success tips do not depend on what that call
                    // changes.
                    val newAccountToken = MDKConfig.getInstance().tempAccount.token
                    // From here on, the code treats getCurrentAccount() as the bound account: it
                    // saves that account, checks its mobile and identityCard, and shows its
                    // showName. Unlike the passport path, this path also persists the account with
                    // saveOrUpdate before the guest record is deleted.
                    MDKConfig.getInstance().temp2Current()

                    // 保存当前账号信息
                    DBManager.getInstance().saveOrUpdate(MDKAccountManager.getCurrentAccount())
                    // 删除游客账户
                    DBManager.getInstance().deleteGuest()
                    // 回调
                    if (!TextUtils.isEmpty(MDKAccountManager.getCurrentAccount()?.mobile)) {
                        // Each external callback fires only when the matching field is non-empty.
                        // An account without an identity card therefore triggers the bind callback
                        // but not the real-name callback.
                        InitManager.getInstance().callBindCallback(newAccountUid)
                    }
                    if (!TextUtils.isEmpty(MDKAccountManager.getCurrentAccount()?.identityCard)) {
                        InitManager.getInstance().callRealNameCallback(newAccountUid)
                    }
                    // 调起绑定成功提示框
                    val mobile = MDKAccountManager.getCurrentAccount()?.showName ?: ""
                    // showName falls back to an empty string when there is no current account, so
                    // the tips call always receives a non-null first argument.
                    BindManager.getInstance().bindSuccessTips(
                        mobile, oldAccountUid,
                        newAccountUid, newAccountToken
                    )

                    // Closing the interface is the last step, after the database work, the
                    // callbacks and the tips have all run.
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                }

                override fun getNoticeText(): String {
                    m__m?.let { runtimeDirector ->
                        if (runtimeDirector.isRedirect(1)) {
                            return runtimeDirector.invocationDispatch(1, this, emptyArray<Any?>()) as String
                        }
                    }
                    return MDKTools.getString("bind_request")
                }

                override fun onError(e: Throwable) {
                    m__m?.let { runtimeDirector ->
                        if (runtimeDirector.isRedirect(2)) {
                            runtimeDirector.invocationDispatch(2, this, arrayOf(e))
                            return
                        }
                    }
                    // A failed bind discards the logged-in account before the base error handling
                    // runs. The user must then log in again before startBinding can succeed.
                    MDKConfig.getInstance().tempAccount = null
                    super.onError(e)
                }
            })
        compositeSubscription.add(subscriber)
    }

    /**
     * Passport counterpart of mdkGuestBindAccount. It sends the same request fields, but on
     * success it skips saveOrUpdate, and on failure it may also remove the passport-side account.
     */
    private fun passportGuestBindAccount() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(10)) {
                runtimeDirector.invocationDispatch(10, this, emptyArray<Any?>())
                return
            }
        }
        val params: MutableMap<String, Any?> = hashMapOf()
        params["guest_id"] = MDKAccountManager.getCurrentAccount()?.uid
        params["device"] = MDKConfig.getInstance().gameConfig.deviceId
        params["region"] = MDKConfig.getInstance().gameConfig.region
        params["aid"] = MDKConfig.getInstance().tempAccount.uid
        params["token"] = MDKConfig.getInstance().tempAccount.token
        val subscriber = model.bind(HttpCompleteUtils.completeSign(params))
            .subscribe(object : ProgressSubscriber<Any>() {

                override fun call(o: Any?) {
                    m__m?.let { runtimeDirector ->
                        if (runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, arrayOf(o))
                            return
                        }
                    }
                    // 原账号UID
                    val oldAccountUid = MDKAccountManager.getCurrentAccount()?.uid
                    // 新账号 UID && token
                    val newAccountUid = MDKConfig.getInstance().tempAccount.uid
                    val newAccountToken = MDKConfig.getInstance().tempAccount.token
                    MDKConfig.getInstance().temp2Current()

                    // 删除游客账户
                    DBManager.getInstance().deleteGuest()
                    // 回调
                    if (!TextUtils.isEmpty(MDKAccountManager.getCurrentAccount()?.mobile)) {
                        InitManager.getInstance().callBindCallback(newAccountUid)
                    }
                    if (!TextUtils.isEmpty(MDKAccountManager.getCurrentAccount()?.identityCard)) {
                        InitManager.getInstance().callRealNameCallback(newAccountUid)
                    }
                    // 调起绑定成功提示框
                    val mobile = MDKAccountManager.getCurrentAccount()?.showName ?: ""
                    BindManager.getInstance().bindSuccessTips(
                        mobile,
                        oldAccountUid,
                        newAccountUid,
                        newAccountToken
                    )

                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                }

                override fun getNoticeText(): String {
                    m__m?.let { runtimeDirector ->
                        if (runtimeDirector.isRedirect(1)) {
                            return runtimeDirector.invocationDispatch(1, this, emptyArray<Any?>()) as String
                        }
                    }
                    return MDKTools.getString("bind_request")
                }

                override fun onError(e: Throwable) {
                    m__m?.let { runtimeDirector ->
                        if (runtimeDirector.isRedirect(2)) {
                            runtimeDirector.invocationDispatch(2, this, arrayOf(e))
                            return
                        }
                    }
                    // If the account that just logged in was not in the snapshot taken before the
                    // login, the passport platform is asked to delete it by aid. This happens
                    // before tempAccount is cleared, so uid is still readable at this point.
                    val uid = MDKConfig.getInstance().tempAccount.uid
                    if (isNewAccount(uid)) {
                        MDKInternal.passportPlatform()?.deleteAccountByAid(uid, false)
                    }
                    MDKConfig.getInstance().tempAccount = null
                    super.onError(e)
                }
            })
        compositeSubscription.add(subscriber)
    }

    /**
     * Non-passport phone login. actionType carries the action returned by the captcha request, so
     * a successful getCaptcha must come first; login() enforces this.
     */
    private fun mdkGuestPhoneLogin(mobile: String, captcha: String?) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(7)) {
                runtimeDirector.invocationDispatch(7, this, arrayOf(mobile, captcha))
                return
            }
        }
        val observable = model.phoneLogin(mobile ?: "", captcha ?: "", actionType)
        val currentActivity = ComboApplication.getCurrentActivity()
        val subscriber = observable.subscribe(object :
            PhoneLoginEntityProgressSubscriber(currentActivity) {

            override fun call0(entity: PhoneLoginEntity) {
                m__m?.let { runtimeDirector ->
                    if (runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, arrayOf(entity))
                        return
                    }
                }
                // Builds the candidate account from the response. It keeps the guest's loginTime,
                // or 0L when there is no current account, and it becomes tempAccount, which every
                // later step reads.
                val account = entity.account.toAccount()
                account.loginAccount = mobile
                account.type = 1
                account.loginTime = MDKAccountManager.getCurrentAccount()?.loginTime ?: 0L
                MDKConfig.getInstance().tempAccount = account
                // Accounts that need reactivation leave this flow. The account is parked in
                // loggingAccount, ReactivateManager is given this screen's activity name, and the
                // interface closes without binding.
                if (entity.isReactiveRequired) {
                    MDKConfig.getInstance().loggingAccount = account
                    ReactivateManager.navigate("com.landaRen.sdk.platform.module.bind.NewGuestBindPhoneActivity")
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    return
                }
                // Accounts that need real-name verification also stop here. The captcha, uid and
                // token go into the Intent for RealNameManager with request value 3, and binding
                // is not started from this path.
                if (entity.needBindRealName()) {
                    val intent = Intent()
                    intent.putExtra("code", captcha)
                    intent.putExtra("uid", account.uid)
                    intent.putExtra("token", account.token)
                    RealNameManager.getInstance()
                        .open(
                            "com.landaRen.sdk.platform.module.bind.NewGuestBindPhoneActivity",
                            intent,
                            3
                        )

                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    return
                }
                // Reached only when neither redirect applies. Binding then starts at once, using
                // the tempAccount set above.
                startBinding()
            }

            override fun getNoticeText(): String {
                m__m?.let { runtimeDirector ->
                    if (runtimeDirector.isRedirect(1)) {
                        return runtimeDirector.invocationDispatch(1, this, emptyArray<Any?>()) as String
                    }
                }
                return MDKTools.getString("phone_message_request")
            }

            override fun onError(e: Throwable?) {
                m__m?.let { runtimeDirector ->
                    if (runtimeDirector.isRedirect(2)) {
                        runtimeDirector.invocationDispatch(2, this, arrayOf(e))
                        return
                    }
                }
                super.onError(e)
                // The base error handling runs first, and then tempAccount is cleared so that a
                // later bind cannot use a half-finished login.
                MDKConfig.getInstance().tempAccount = null
            }
        })
        compositeSubscription.add(subscriber)
    }

    /**
     * Passport phone login. The outcome arrives through ILoginCallback rather than an observable,
     * so nothing is added to compositeSubscription here.
     */
    private fun passportGuestPhoneLogin(mobile: String, captcha: String?) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(8)) {
                runtimeDirector.invocationDispatch(8, this, arrayOf(mobile, captcha))
                return
            }
        }
        // The snapshot must be taken before login, because a new account created by login would
        // otherwise already appear in it and isNewAccount would return false.
        accountList = MDKAccountManager.getAllByLoginTime(true)
        MDKInternal.passportPlatform()?.run {
            val currentActivity = ComboApplication.getCurrentActivity()
            // Called with the fixed "+86" prefix. An empty captcha is passed as "", although
            // login() has already rejected empty captchas.
            login(
                currentActivity, "+86", mobile, captcha ?: "",
                object : ILoginCallback {

                    override fun onAuthLoginEnd(account: com.landaren.platform.account.sdk.bean.Account?) {
                        m__m?.let { runtimeDirector ->
                            if (runtimeDirector.isRedirect(3)) {
                                runtimeDirector.invocationDispatch(3, this, arrayOf(account))
                                return
                            }
                        }
                        super.onAuthLoginEnd(account)
                    }

                    // Cancelling reopens the "Login.PhoneBind" interface. tempAccount and the
                    // captcha state are left as they were.
                    override fun onCancel(code: Int) {
                        m__m?.let { runtimeDirector ->
                            if (runtimeDirector.isRedirect(0)) {
                                runtimeDirector.invocationDispatch(0, this, arrayOf(code))
                                return
                            }
                        }
                        ReplaceableUIManager.showUserInterface("Login.PhoneBind")
                    }

                    override fun onClose(code: Int) {
                        m__m?.let { runtimeDirector ->
                            if (runtimeDirector.isRedirect(4)) {
                                runtimeDirector.invocationDispatch(4, this, arrayOf(code))
                                return
                            }
                        }
                        super.onClose(code)
                    }

                    // Failures show a toast. If PassportBridge treats the code/msg as a password
                    // reset, the toast is a positive success message instead of an error. In both
                    // cases the captcha is reset and tempAccount is cleared.
                    override fun onFailed(code: Int, msg: String) {
                        m__m?.let { runtimeDirector ->
                            if (runtimeDirector.isRedirect(1)) {
                                runtimeDirector.invocationDispatch(1, this, arrayOf(code, msg))
                                return
                            }
                        }
                        // 先判断是否是重置密码成功而返回的错误，不是的话进行正常的toast提示
                        if (PassportBridge.isResetPassword(code, msg)) {
                            ReplaceableUIManager.showToast(
                                MDKTools.getString("change_password_success"),
                                "positive"
                            )
                        } else {
                            ReplaceableUIManager.showToast(
                                PassportBridge.toastMessage(
                                    code,
                                    msg
                                )
                            )
                        }

                        BindManager.getInstance().resetCaptcha()
                        MDKConfig.getInstance().tempAccount = null
                    }

                    // Converts the passport account into tempAccount before startBinding, which
                    // needs that value to build its request. The captcha is reset only after
                    // binding has been started.
                    override fun onSuccess(account: com.landaren.platform.account.sdk.bean.Account?) {
                        m__m?.let { runtimeDirector ->
                            if (runtimeDirector.isRedirect(2)) {
                                runtimeDirector.invocationDispatch(2, this, arrayOf(account))
                                return
                            }
                        }
                        MDKConfig.getInstance().tempAccount =
                            MDKAccountManager.accountFromPassport(account)
                        startBinding()
                        BindManager.getInstance().resetCaptcha()
                    }
                })
        }
    }

    /**
     * Empty means no captcha has been obtained. It is set to the response's action on the
     * non-passport path, or to "any" on the passport path, and cleared on captcha failure. login()
     * refuses to continue while it is empty.
     */
    var actionType: String = ""
        get() {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(0)) {
                    return runtimeDirector.invocationDispatch(0, this, emptyArray<Any?>()) as String
                }
            }
            return field
        }
        set(value) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, arrayOf(value))
                    return
                }
            }
            field = value
        }

    /**
     * Lets the view react to a captcha request. onSuccess receives the countdown value to display,
     * and onFailed is called after the failure toast or error handling.
     */
    interface IGetCaptchaCallback {
        /**
         * 获取成功
         */
        fun onSuccess(countDown: Int)

        /**
         * 获取失败
         */
        fun onFailed()
    }

    /**
     * Non-passport captcha request. The captcha argument is the ticket returned by
     * ManMachineVerify, not a code typed by the user.
     */
    private fun realGetCaptcha(
        mobile: String?,
        captcha: String?,
        callback: IGetCaptchaCallback
    ) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(4)) {
                runtimeDirector.invocationDispatch(
                    4,
                    this,
                    arrayOf(mobile, captcha, callback)
                )
                return
            }
        }
        val subscriber = model.sendCapcha(mobile!!, captcha).subscribe(object :
            ProgressSubscriber<LoginOrRegistCaptchaResp?>() {
            override fun getNoticeText(): String {
                m__m?.let { runtimeDirector ->
                    if (runtimeDirector.isRedirect(1)) {
                        return runtimeDirector.invocationDispatch(1, this, emptyArray<Any?>()) as String
                    }
                }
                return MDKTools.getString("phone_message_request")
            }

            // On error, the callback is told first, and then actionType is emptied, so a stale
            // action cannot be used by a later login.
            override fun onError(e: Throwable) {
                m__m?.let { runtimeDirector ->
                    if (runtimeDirector.isRedirect(2)) {
                        runtimeDirector.invocationDispatch(2, this, arrayOf(e))
                        return
                    }
                }
                super.onError(e)
                callback.onFailed()
                actionType = ""
            }

            override fun call(resp: LoginOrRegistCaptchaResp?) {
                m__m?.let { runtimeDirector ->
                    if (runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, arrayOf(resp))
                        return
                    }
                }
                ReplaceableUIManager.showToast(
                    MDKTools.getString("captcha_success"),
                    "positive"
                )
                // The server's action is stored for phoneLogin. This path always reports a
                // countdown of 60, whatever the response contains.
                actionType = resp!!.action
                callback.onSuccess(60)
            }
        })
        compositeSubscription.add(subscriber)
    }

    /**
     * Passport captcha request. A null mobile is sent as "", although getCaptcha has already
     * rejected empty numbers.
     */
    private fun passportGetCaptcha(mobile: String?, callback: IGetCaptchaCallback) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(5)) {
                runtimeDirector.invocationDispatch(5, this, arrayOf(mobile, callback))
                return
            }
        }
        MDKInternal.passportPlatform()?.loginSendPhoneCaptcha(
            ComboApplication.getCurrentActivity(),
            "+86", mobile ?: "",
            object : ISendCaptchaCallback {

                // Cancelling does nothing else: the callback is not invoked and actionType keeps
                // its previous value.
                override fun onCancel() {
                    m__m?.let { runtimeDirector ->
                        if (runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, emptyArray<Any?>())
                            return
                        }
                    }
                }

                override fun onFailed(code: Int, msg: String) {
                    m__m?.let { runtimeDirector ->
                        if (runtimeDirector.isRedirect(1)) {
                            runtimeDirector.invocationDispatch(1, this, arrayOf(code, msg))
                            return
                        }
                    }
                    ReplaceableUIManager.showToast(PassportBridge.toastMessage(code, msg))
                    actionType = ""
                    callback.onFailed()
                }

                override fun onSuccess(success: Boolean, countdown: Int) {
                    m__m?.let { runtimeDirector ->
                        if (runtimeDirector.isRedirect(2)) {
                            runtimeDirector.invocationDispatch(
                                2,
                                this,
                                arrayOf(success, countdown)
                            )
                            return
                        }
                    }
                    // success=false still counts as a success. It only changes the toast, telling
                    // the user a code was already sent. Both branches set actionType and pass on
                    // the platform's countdown.
                    if (success) {
                        // 已经发送启动倒计时
                        ReplaceableUIManager.showToast(
                            MDKTools.getString("captcha_success"),
                            "positive"
                        )
                    } else {
                        // 不需要倒计时
                        ReplaceableUIManager.showToast(MDKTools.getString("input_sended_captcha"))
                    }
                    // "any" only needs to be non-empty to pass login()'s check, because the
                    // passport login never reads actionType.
                    actionType = "any"
                    callback.onSuccess(countdown)
                }
            }
        )
    }

    /**
     * Entry point for the captcha button. It rejects empty or invalid numbers with a toast and
     * does not call the callback in those cases, so the view gets no onFailed for them.
     */
    fun getCaptcha(mobile: String?, callback: IGetCaptchaCallback) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, this, arrayOf(mobile, callback))
                return
            }
        }
        if (mobile.isNullOrEmpty()) {
            ReplaceableUIManager.showToast(MDKTools.getString("phone_empty"))
            return
        }
        if (!Tools.isPhone(mobile)) {
            ReplaceableUIManager.showToast(MDKTools.getString("invaild_phone"))
            return
        }
        if (MDKInternal.isOpenPassport()) {
            passportGetCaptcha(mobile, callback)
            return
        }

        // The non-passport request only happens after the verification calls passed(). Its ticket
        // then becomes realGetCaptcha's captcha argument. No other verification outcome is handled
        // here.
        ManMachineVerify.verify(
            "/shield/api/loginCaptcha",
            "login",
            null,
            mobile,
            null,
            object : ManMachineVerify.MMVerifyCallback {
                override fun passed(ticket: String?) {
                    m__m?.let { runtimeDirector ->
                        if (runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, arrayOf(ticket))
                            return
                        }
                    }
                    realGetCaptcha(mobile, ticket, callback)
                }
            }
        )
    }

    /**
     * Entry point for the login button. The checks run in order, and only the first failing one
     * shows a toast. Example: an empty captcha reports "captcha_empty" even if actionType is also
     * empty.
     */
    fun login(mobile: String?, captcha: String?) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(6)) {
                runtimeDirector.invocationDispatch(6, this, arrayOf(mobile, captcha))
                return
            }
        }
        when {
            mobile.isNullOrEmpty() -> {
                ReplaceableUIManager.showToast(MDKTools.getString("phone_empty"))
                return
            }
            !Tools.isPhone(mobile) -> {
                ReplaceableUIManager.showToast(MDKTools.getString("invaild_phone"))
                return
            }
            captcha.isNullOrEmpty() -> {
                ReplaceableUIManager.showToast(MDKTools.getString("captcha_empty"))
                return
            }
            // The code must be exactly 6 characters long. Its content is not checked.
            captcha.length != 6 -> {
                ReplaceableUIManager.showToast(MDKTools.getString("invaild_captcha"))
                return
            }
            // A login is blocked until a captcha request has succeeded during this presenter's
            // life, or after the last captcha failure cleared actionType.
            TextUtils.isEmpty(actionType) -> {
                ReplaceableUIManager.showToast(MDKTools.getString("no_captcha"))
                return
            }
        }
        if (MDKInternal.isOpenPassport()) {
            passportGuestPhoneLogin(mobile ?: "", captcha)
        } else {
            mdkGuestPhoneLogin(mobile ?: "", captcha)
        }
    }

    /**
     * Public so that code outside this class can resume binding once tempAccount is set. It reads
     * isOpenPassport() again rather than remembering which login path produced the account.
     */
    fun startBinding() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, emptyArray<Any?>())
                return
            }
        }
        if (MDKInternal.isOpenPassport()) {
            passportGuestBindAccount()
        } else {
            mdkGuestBindAccount()
        }
    }

    /**
     * Shared by all instances and by the anonymous callbacks. While it is null, every member runs
     * its own body.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
