/*
 * Runs the phone-number captcha login screen: it checks input, makes sure the agreement box is
 * ticked, requests a captcha, signs in, and also starts the auth-ticket and TapTap logins from the
 * same screen. Each flow first asks MDKInternal.isOpenPassport() and then either calls the
 * passport platform's callback API or the account HTTP service through RxJava subscribers. Captcha
 * and login share state through actionType: a successful captcha request sets it, any captcha
 * failure clears it, and login refuses to run while it is empty. So getCaptcha must finish
 * successfully before login. Results go through shared routing: reactivation, real-name binding or
 * changing, a real-person check, or a plain loginResult, and then this interface is closed.
 */
package com.landaRen.sdk.platform.module.login

import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.AgreeAlertManager
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.sdk.platform.module.login.auth.AuthLoginManager
import com.landaRen.sdk.platform.module.login.auth.AuthLoginService
import com.landaRen.sdk.platform.module.login.auth.AuthTracker
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager
import com.landaRen.sdk.platform.module.login.third.TapTapManager
import com.landaRen.sdk.platform.module.login.third.TapTapTracker
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.Tools
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.platform.account.sdk.bean.Account as PassportAccount
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.callback.ISendCaptchaCallback

import rx.Observable

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

/**
 * Presenter for the interface identified by currentInterfaceId; flows close or re-show that
 * interface through ReplaceableUIManager when they finish.
 */
class NewPhoneLoginPresenter(currentInterfaceId: String) :
    BaseInterfacePresenter(currentInterfaceId) {
    /**
     * Holds the login action returned by the last successful captcha request, or "any" after a
     * passport captcha, and is reset to empty when a captcha request fails. It is exposed as a
     * Java field, and login() uses an empty value to mean no captcha was sent.
     */
    @JvmField
    var actionType = ""

    /**
     * Exchanges an auth ticket for a login entity and hands the result to
     * AuthLoginService.afterLogin; userName is the authId that startMYSAuth receives.
     */
    private fun authVerify(ticket: String?, userName: String?) {
        AuthTracker.tokenRequest(ticket, AuthTracker.SOURCE_VIEW_CAPTCHA)

        // The token request is tracked before subscribing, so a failure recorded in onError always
        // follows a recorded request for the same ticket.
        val sub = AuthLoginService.loginByAuthTicket(ticket)
            .subscribe(object : ProgressSubscriber<PhoneLoginEntity>() {

                override fun getNoticeText(): String {
                    return MDKTools.getString("login_request")
                }

                override fun call(t: PhoneLoginEntity?) {
                    AuthLoginService.afterLogin(
                        t,
                        ComboApplication.getCurrentActivity(),
                        userName,
                        ticket,
                        AuthTracker.SOURCE_VIEW_CAPTCHA,
                    )
                }

                // super.onError runs the base subscriber's error handling first; then the failure
                // is tracked with the token-request reason.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    AuthTracker.loginFailed(
                        ticket,
                        AuthTracker.SOURCE_VIEW_CAPTCHA,
                        AuthTracker.FAIL_REASON_TOKEN_REQUEST
                    )
                }
            })
        // Adding the subscription to the presenter's compositeSubscription ties the request to
        // this presenter's lifetime.
        compositeSubscription.add(sub)
    }

    /**
     * Validates the phone from param and then requests a captcha. When isRegister is false, the
     * register agreement alert is shown first, and only confirming it ticks the box and sends the
     * request.
     */
    fun getCaptcha(param: JSONObject, isRegister: Boolean, callback: IPhoneCaptchaCallback?) {
        var phoneNum = ""
        // A missing or non-string "phone" key is swallowed, so phoneNum stays empty and the
        // empty-phone toast below handles it.
        try {
            phoneNum = param.getString("phone")
        } catch (e: Exception) {
        }

        // Validation stops at the first problem with one toast: an empty phone gets "phone_empty",
        // and a non-empty phone that fails Tools.isPhone gets "invaild_phone". No captcha request
        // is made in either case.
        if (TextUtils.isEmpty(phoneNum)) {
            ReplaceableUIManager.showToast(MDKTools.getString("phone_empty"))
            return
        } else if (!Tools.isPhone(phoneNum)) {
            ReplaceableUIManager.showToast(MDKTools.getString("invaild_phone"))
            return
        }

        MDKInternalTracker.traceLogin(1, 2)
        // Confirming the alert ticks the agreement checkbox in the UI, so later checks in login()
        // see it as ticked.
        if (!isRegister) {
            AgreeAlertManager.showRegisterAgreeAlert {
                updateCheck(true)
                startGetCaptcha(phoneNum, callback)
            }
        } else {
            startGetCaptcha(phoneNum, callback)
        }
    }

    /**
     * Starts the auth-ticket login. When isAgree is false, the default agreement alert has to be
     * confirmed first, and confirming it also ticks the checkbox.
     */
    fun authLogin(isAgree: Boolean) {
        if (!isAgree) {
            AgreeAlertManager.showDefaultAgreeAlert {
                updateCheck(true)
                startMYSAuth()
            }
        } else {
            startMYSAuth()
        }
    }

    /**
     * 人机校验
     */
    private fun startGetCaptcha(phoneNum: String, callback: IPhoneCaptchaCallback?) {
        // The passport path sends the captcha through the platform SDK. Otherwise ManMachineVerify
        // first runs a human check against the login-captcha endpoint, and only its passed header
        // lets realGetCaptcha send the request.
        if (MDKInternal.isOpenPassport()) {
            passportGetCaptcha(phoneNum, callback)
        } else {
            // Only the passed callback is implemented, so if the human check does not pass, no
            // captcha is sent and the callback is never called.
            ManMachineVerify.verify(
                "/shield/api/loginCaptcha",
                "login",
                null,
                phoneNum,
                null,
                object : ManMachineVerify.MMVerifyCallback {
                    override fun passed(header: String) {
                        realGetCaptcha(phoneNum, header, callback)
                    }
                }
            )
        }
    }

    /**
     * Sends the captcha through the passport platform with a fixed area value. If
     * passportPlatform() returns null, the safe call skips everything, and callback gets neither
     * onSuccess nor onFailed.
     */
    private fun passportGetCaptcha(phoneNum: String, callback: IPhoneCaptchaCallback?) {
        MDKInternal.passportPlatform()?.loginSendPhoneCaptcha(
            ComboApplication.getCurrentActivity(),
            "+86",
            phoneNum,
            object : ISendCaptchaCallback {
                // A cancelled check clears actionType, so a later login() is refused until a new
                // captcha succeeds.
                override fun onCancel() {
                    actionType = ""
                    callback?.onFailed(CaptchaFailReason.GEE_TEST_CANCEL)
                }

                // Errors that PassportBridge.isGeeTestError recognises map to GEE_TEST_FAIL, and
                // any other retcode maps to SDK_FAIL. The toast text comes from PassportBridge in
                // both cases.
                override fun onFailed(retcode: Int, msg: String) {
                    ReplaceableUIManager.showToast(PassportBridge.toastMessage(retcode, msg))
                    actionType = ""
                    if (PassportBridge.isGeeTestError(retcode)) {
                        callback?.onFailed(CaptchaFailReason.GEE_TEST_FAIL)
                    } else {
                        callback?.onFailed(CaptchaFailReason.SDK_FAIL)
                    }
                }

                // isCaptcha picks the toast: true shows the positive "captcha_success" message,
                // and false shows "input_sended_captcha". The countdown passed on is the
                // platform's time.
                override fun onSuccess(isCaptcha: Boolean, time: Int) {
                    if (isCaptcha) {
                        ReplaceableUIManager.showToast(
                            MDKTools.getString("captcha_success"),
                            "positive"
                        )
                    } else {
                        ReplaceableUIManager.showToast(MDKTools.getString("input_sended_captcha"))
                    }

                    // The passport flow gets no action from the server, so "any" is stored just to
                    // make actionType non-empty for login().
                    actionType = "any"
                    callback?.onSuccess(time)
                }

            }
        )
    }

    /**
     * Sends the captcha over HTTP with the human-check header and keeps the server's action for
     * the later login request.
     */
    private fun realGetCaptcha(phoneNum: String, header: String, callback: IPhoneCaptchaCallback?) {
        val sub = sendCaptcha(phoneNum, header)
            .subscribe(object : ProgressSubscriber<LoginOrRegistCaptchaResp>() {
                override fun getNoticeText(): String {
                    return MDKTools.getString("phone_message_request")
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    actionType = ""
                    callback?.onFailed(CaptchaFailReason.NONE)
                }

                // A null response returns early, which leaves actionType unchanged and calls
                // neither callback method.
                override fun call(loginOrRegistCaptchaResp: LoginOrRegistCaptchaResp?) {
                    if (loginOrRegistCaptchaResp == null) {
                        return
                    }
                    ReplaceableUIManager.showToast(
                        MDKTools.getString("captcha_success"),
                        "positive"
                    )
                    // The server-supplied action is sent back unchanged as the "action" parameter
                    // of phoneLogin. If it equals "Regist", the signed-in account is marked as
                    // new.
                    actionType = loginOrRegistCaptchaResp.action
                    // The HTTP path always starts a fixed 60-second countdown, while the passport
                    // path uses the time the platform reports.
                    callback?.onSuccess(60)
                }
            })
        compositeSubscription.add(sub)
    }

    /**
     * Builds the captcha request body with the mobile number and the fixed area value; the
     * human-check header goes separately to AccountService.
     */
    private fun sendCaptcha(phoneNum: String, verifyHeader: String): Observable<LoginOrRegistCaptchaResp> {
        val params = HashMap<String, String>()
        params["mobile"] = phoneNum
        params["area"] = "+86"

        return AccountService.sendLoginCaptcha(verifyHeader, params)
    }

    /**
     * These overloads default isFromRegister to false and callback to null.
     */
    fun login(param: JSONObject) {
        login(param, false)
    }

    fun login(param: JSONObject, isFromRegister: Boolean) {
        login(param, isFromRegister, null)
    }

    /**
     * Validates phone, captcha and actionType, makes sure the agreement box is ticked, then signs
     * in through startPhoneLogin.
     */
    fun login(param: JSONObject, isRegister: Boolean, callback: IPhoneLoginCallback?) {
        var phoneNum = ""
        var captchaCode = ""
        // If "phone" is missing, the exception skips the "captcha" read as well, so both stay
        // empty and the empty-phone toast wins.
        try {
            phoneNum = param.getString("phone")
            captchaCode = param.getString("captcha")
        } catch (e: Exception) {

        }

        if (TextUtils.isEmpty(phoneNum)) {
            ReplaceableUIManager.showToast(MDKTools.getString("phone_empty"))
            return
        } else if (!Tools.isPhone(phoneNum)) {
            ReplaceableUIManager.showToast(MDKTools.getString("invaild_phone"))
            return
        } else if (TextUtils.isEmpty(captchaCode)) {
            ReplaceableUIManager.showToast(MDKTools.getString("captcha_empty"))
            return
        } else if (captchaCode.length != 6) {
            ReplaceableUIManager.showToast(MDKTools.getString("invaild_captcha"))
            return
        } else if (TextUtils.isEmpty(actionType)) {
            ReplaceableUIManager.showToast(MDKTools.getString("no_captcha"))
            return
        }

        // Reads the agreement checkbox directly from the Login.PhoneLogin interface, which
        // updateCheck also writes.
        val isAgree =
            (ReplaceableUIManager.getInterfaceEvent("Login.PhoneLogin")
                .elementsManager()
                .getElement("Login.PhoneLogin.UserAgreementCheckBox")
                .isChecked)

        // An unticked box shows the register agreement alert, and confirming it ticks the box
        // before signing in.
        if (!isAgree) {
            AgreeAlertManager.showRegisterAgreeAlert {
                updateCheck(true)
                startPhoneLogin(phoneNum, captchaCode, isRegister, callback)
            }
        } else {
            startPhoneLogin(phoneNum, captchaCode, isRegister, callback)
        }
    }

    /**
     * Sends the login to the passport SDK or to the HTTP account service, using the same switch as
     * the captcha request.
     */
    private fun startPhoneLogin(
        phone: String,
        captcha: String,
        isFromRegister: Boolean,
        callback: IPhoneLoginCallback?
    ) {
        if (MDKInternal.isOpenPassport()) {
            passportPhoneLogin(phone, captcha, isFromRegister, callback)
        } else {
            mdkPhoneLogin(phone, captcha, isFromRegister, callback)
        }
    }

    /**
     * Signs in through the passport platform. As with the captcha, a null platform means none of
     * these callbacks run.
     */
    private fun passportPhoneLogin(
        phone: String,
        captcha: String,
        isFromRegister: Boolean,
        callback: IPhoneLoginCallback?
    ) {
        MDKInternal.passportPlatform()?.login(ComboApplication.getCurrentActivity(),
            "+86",
            phone,
            captcha,
            object : ILoginCallback {
                // Cancelling re-shows this interface only if it is no longer on UIStack, which
                // avoids pushing it twice.
                override fun onCancel(retcode: Int) {
                    if (!UIStack.contains(currentInterfaceId)) {
                        ReplaceableUIManager.showUserInterface(currentInterfaceId)
                    }
                }

                // A failure that PassportBridge.isResetPassword recognises is shown as a positive
                // password-changed message; any other failure gets the mapped error text.
                override fun onFailed(retcode: Int, msg: String) {
                    if (PassportBridge.isResetPassword(retcode, msg)) {
                        ReplaceableUIManager.showToast(
                            MDKTools.getString("change_password_success"),
                            "positive"
                        )
                    } else {
                        ReplaceableUIManager.showToast(PassportBridge.toastMessage(retcode, msg))
                    }

                    // The captcha is reset through LoginManager after every failed attempt, and
                    // only then is the caller told.
                    LoginManager.getInstance().resetCaptcha()
                    callback?.onFailed()
                }

                // The caller's onSuccess runs before routing, so it is told even when a
                // real-person check still follows.
                override fun onSuccess(account: PassportAccount?) {
                    callback?.onSuccess()
                    // A real-person check is started when needRealPerson is true. Its first lambda
                    // closes this interface and its second re-opens the login UI. Otherwise the
                    // aid and tokenStr are reported straight away.
                    if (account?.needRealPerson == true) {
                        RealPersonManager.passportRealPeron({
                            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        }, {
                            LoginManager.getInstance().showLoginUI()
                        })
                    } else {
                        LoginManager.getInstance()
                            .loginResult(account?.aid, account?.tokenStr, false)
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    }
                }

            }
        )
    }

    /**
     * Signs in over HTTP with the phone, the captcha and the stored actionType, then routes the
     * result.
     */
    private fun mdkPhoneLogin(
        phoneNum: String,
        captcha: String,
        isRegister: Boolean,
        callback: IPhoneLoginCallback?
    ) {
        // actionType is passed in when the request is built and read again inside call() when the
        // response arrives.
        var sub = phoneLogin(phoneNum, captcha, actionType)
            .subscribe(object : ProgressSubscriber<PhoneLoginEntity>() {

                override fun getNoticeText(): String {
                    return MDKTools.getString("login_request")
                }

                // A null entity returns early without calling either callback method, so the
                // caller is left waiting.
                override fun call(entity: PhoneLoginEntity?) {
                    if (entity == null) {
                        return
                    }

                    // Account info is recorded and the caller is told before any follow-up screen
                    // opens.
                    MDKConfig.getInstance()
                        .setAccountInfo(entity.account?.uid, 1)
                    callback?.onSuccess()

                    val currentAccount = entity.account.toAccount()
                    // The new-account flag depends only on the exact server action "Regist"; any
                    // other action, including "any", leaves the account as existing.
                    if ("Regist" == actionType) {
                        currentAccount.setNewAccount()
                    }
                    currentAccount.setLoginAccount(phoneNum)
                    currentAccount.setType(1)

                    // An account that needs reactivation is stored only as loggingAccount and is
                    // not saved to DBManager. The reactivation flow is given this login activity's
                    // class name.
                    if (entity.isReactiveRequired) {
                        MDKConfig.getInstance().loggingAccount = currentAccount
                        ReactivateManager.navigate("com.landaRen.sdk.platform.module.login.NewPhoneLoginActivity")
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    } else {
                        // On the normal path the account is saved or updated in DBManager first,
                        // and the returned object becomes the current account.
                        MDKConfig.getInstance().currentAccount =
                            DBManager.getInstance().saveOrUpdate(currentAccount)

                        // Only the first matching branch runs, in this order: bind real name,
                        // modify real name, real-person check, or report the login. The real-name
                        // type is 2 when isRegister is true and 1 otherwise. Every branch closes
                        // this interface.
                        if (entity.needBindRealName()) {
                            val type =
                                if (isRegister) 2
                                else 1

                            RealNameManager.getInstance()
                                .open(object : RealNameCallback {
                                    override fun onSuccess() {
                                        if (isRegister) {
                                        }
                                    }

                                    override fun onFailed() {
                                    }

                                }, type)
                            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        } else if (entity.needModifyRealName()) {
                            ModifyRealNameManager.open(entity)
                            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        } else if (entity.needRealPerson()) {
                            RealPersonManager.open(entity)
                            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        } else {
                            LoginManager.getInstance()
                                .loginResult(entity.account.uid, entity.account.token, false)
                            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        }
                    }

                }

                // super.onError runs first, then the caller is told. A null entity is not an
                // error, so it never reaches this method.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    callback?.onFailed()
                }
            })
        compositeSubscription.add(sub)

    }

    /**
     * Builds the phone-login request body: mobile, captcha, the action from the captcha step, and
     * the fixed area value.
     */
    private fun phoneLogin(mobile: String, captcha: String, action: String): Observable<PhoneLoginEntity> {
        val params = HashMap<String, String>()
        params["mobile"] = mobile
        params["captcha"] = captcha
        params["action"] = action
        params["area"] = "+86"

        return AccountService.phoneLogin(params)
    }

    /**
     * Stops the auth receiver that startMYSAuth may have registered, after the base class has
     * cleaned up.
     */
    override fun onDestroy() {
        super.onDestroy()
        AuthLoginManager.stopMYSAuthReceiver()
    }

    /**
     * Starts the TapTap login, using the passport SDK's taptapVerify when passport is on and
     * TapTapManager otherwise.
     */
    fun tapTapLogin() {
        if (MDKInternal.isOpenPassport()) {
            // These callbacks repeat passportPhoneLogin's routing. The difference is that they
            // have no caller callback and no captcha reset on failure.
            MDKInternal.passportPlatform()?.taptapVerify(
                ComboApplication.getCurrentActivity(),
                object : ILoginCallback {
                    override fun onCancel(retcode: Int) {
                        if (!UIStack.contains(currentInterfaceId)) {
                            ReplaceableUIManager.showUserInterface(currentInterfaceId)
                        }
                    }

                    // A failure only shows the mapped toast, and the interface stays as it is.
                    override fun onFailed(retcode: Int, msg: String) {
                        ReplaceableUIManager.showToast(PassportBridge.toastMessage(retcode, msg))
                    }

                    override fun onSuccess(account: PassportAccount?) {
                        if (account?.needRealPerson == true) {
                            RealPersonManager.passportRealPeron({
                                ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                            }, {
                                LoginManager.getInstance().showLoginUI()
                            })
                        } else {
                            LoginManager.getInstance().loginResult(account?.aid, account?.tokenStr, false)
                            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        }
                    }

                }
            )
        } else {
            // Only TYPE_SUCCESS continues; every other result code is ignored. The token's d and a
            // fields are passed to tapTapVerify as macKey and kid.
            TapTapManager.getInstance().login(
                ComboApplication.getCurrentActivity()
            ) { resultCode, response ->
                if (resultCode == TapTapManager.TYPE_SUCCESS) {
                    tapTapVerify(
                        response?.token?.let { response?.token?.d }, response?.token?.a
                    )
                }
            }
        }
    }

    /**
     * Exchanges the TapTap macKey and kid for a login entity, then routes the account through
     * reactivation, safe-phone binding or goRealNameOrBack.
     */
    private fun tapTapVerify(macKey: String?, kid: String?) {
        TapTapManager.getInstance().compileTaptapModel(macKey, kid, true)
            .subscribe(object : ProgressSubscriber<PhoneLoginEntity>() {
                // A null entity ends the flow silently. Otherwise the account is recorded with
                // type 4, and its login name is set to the nickname rather than a phone number.
                override fun call(parentEntity: PhoneLoginEntity?) {
                    if (parentEntity == null) {
                        return
                    }
                    MDKConfig.getInstance()
                        .setAccountInfo(parentEntity.account?.uid, 4)
                    TapTapTracker.traceLoginSucceed()

                    val account = parentEntity.account.toTapTapAccount()
                    account.setLoginAccount(account.nickName)
                    account.setType(4)
                    // As with the phone login, reactivation keeps the account only as
                    // loggingAccount and does not persist it.
                    if (parentEntity.isReactiveRequired) {
                        MDKConfig.getInstance().loggingAccount = account
                        ReactivateManager.navigate("com.landaRen.sdk.platform.module.login.NewPhoneLoginActivity")
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    } else if (parentEntity.isSafeMobileRequired) {
                        BindManager.getInstance()
                            .bindSafePhone(
                                object : BindSafePhoneCallback {
                                    override fun onSuccess() {
                                        goRealNameOrBack(parentEntity, account, true)
                                    }

                                    override fun verifyEmailClose() {
                                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                                    }

                                    // On bind failure the current account is cleared. A
                                    // BridgeProxyUIEvent interface hands over to a fresh
                                    // LoginManager login, using account login when initConfig is
                                    // not normal and phone login otherwise. Any other interface is
                                    // simply shown again.
                                    override fun onFailed() {
                                        MDKConfig.getInstance().clearCurrentAccount()

                                        if (ReplaceableUIManager.getInterfaceEvent(
                                                currentInterfaceId
                                            ) is BridgeProxyUIEvent
                                        ) {
                                            if (!MDKConfig.getInstance().initConfig.isNormal) {
                                                LoginManager.getInstance().accountLogin(null)
                                            } else {
                                                LoginManager.getInstance().phoneLogin(null)
                                            }
                                        } else {
                                            ReplaceableUIManager.showUserInterface(
                                                currentInterfaceId
                                            )
                                        }

                                    }
                                },
                                account.uid,
                                account.token,
                                account.email
                            )
                        // This runs as soon as bindSafePhone has been called, before any of its
                        // callbacks fire.
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    } else {
                        goRealNameOrBack(parentEntity, account, true)
                    }
                }

                // Only APIException is handled here; any other error has just the base handling
                // from super.onError.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    if (e is APIException) {
                        // An unregistered TapTap account is sent to phone binding with the same
                        // macKey and kid and tracked as a skipped bind. Other API errors show
                        // their description only when it is not null.
                        if (e.isTaptapNoReg == true) {
                            BindManager.getInstance().bindTaptapbyPhone(macKey, kid, "com.landaRen.sdk.platform.module.login.NewPhoneLoginActivity")
                            TapTapTracker.traceLoginFailed(TapTapTracker.FailReason.REASON_SKIP_BIND)
                        } else {
                            val msg = e.getDescribe()
                            if (msg != null) {
                                ReplaceableUIManager.showToast(msg)
                            }
                            TapTapTracker.traceLoginFailed(TapTapTracker.FailReason.REASON_SDK_FAIL)
                        }
                    }
                }

                // Returns false; onError above shows its own toast for API errors.
                override fun isApiExceptionShow(): Boolean {
                    return false
                }

            })
    }

    /**
     * Sets the agreement checkbox on the Login.PhoneLogin interface and pushes only that element
     * to updateUI, so the screen shows the new state.
     */
    fun updateCheck(isCheck: Boolean) {
        val uiEvent = ReplaceableUIManager.getInterfaceEvent("Login.PhoneLogin")
        val boxElement = uiEvent
            .elementsManager()
            .getElement("Login.PhoneLogin.UserAgreementCheckBox")
        boxElement.isChecked = isCheck
        val list = ArrayList<ComboElement>()
        list.add(boxElement)
        uiEvent.updateUI(list)
    }

    /**
     * Opens the auth flow and passes each returned ticket and authId to authVerify.
     */
    private fun startMYSAuth() {
        AuthLoginManager.openMYSAuth(
            ComboApplication.getCurrentActivity(),
            AuthTracker.SOURCE_VIEW_CAPTCHA
        ) { ticket, authId ->
            authVerify(ticket, authId)
        }
        // The click is tracked after openMYSAuth has been called, not when the ticket comes back.
        AuthTracker.clickAuth(AuthTracker.SOURCE_VIEW_CAPTCHA)
    }

    /**
     * Saves the account as the current one and routes it through the real-name checks. Unlike the
     * inline chain in mdkPhoneLogin, the final branch also shows the login-success tips.
     */
    fun goRealNameOrBack(
        t: PhoneLoginEntity,
        account: Account,
        isFromTapTap: Boolean
    ) {
        // TapTap accounts are saved with saveTapTapAccount and all others with saveOrUpdate. The
        // stored result becomes the current account.
        if (isFromTapTap) {
            MDKConfig.getInstance()
                .setCurrentAccount(DBManager.getInstance().saveTapTapAccount(account))
        } else {
            MDKConfig.getInstance()
                .setCurrentAccount(DBManager.getInstance().saveOrUpdate(account))
        }

        // The checks run in the same order as in mdkPhoneLogin. Here the real-name type is 5 for
        // TapTap and 1 otherwise; for example, a TapTap account that needs real-name binding opens
        // type 5.
        if (t.needBindRealName()) {
            val type =
                if (isFromTapTap) 5 else 1

            RealNameManager.getInstance()
                .open(object : RealNameCallback {
                    override fun onSuccess() {
                    }

                    override fun onFailed() {
                    }

                }, type)
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)

        } else if (t.needModifyRealName()) {
            ModifyRealNameManager.open(t)
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
        } else if (t.needRealPerson()) {
            RealPersonManager.open(t)
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
        } else {
            // No check is pending, so the uid and token are reported, the tips are shown, and this
            // interface closes.
            LoginManager.getInstance().loginResult(account.uid, account.token, false)
            LoginSuccessTipsManager.getInstance().showOld()
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
        }
    }

    /**
     * Result of a captcha request. onSuccess gets the countdown in seconds: 60 on the HTTP path,
     * the platform's value on the passport path.
     */
    interface IPhoneCaptchaCallback {
        fun onFailed(reason: CaptchaFailReason)
        //time -> down sec
        fun onSuccess(time: Int)
    }

    /**
     * Result of a phone login. onSuccess is called before any follow-up real-name or real-person
     * screen.
     */
    interface IPhoneLoginCallback {
        fun onFailed()
        fun onSuccess()
    }

    /**
     * Why a captcha request failed. The HTTP path reports only NONE, while the passport path
     * reports the GEE_TEST values or SDK_FAIL.
     */
    enum class CaptchaFailReason(val value: String) {
        GEE_TEST_FAIL("geetest_fail"),
        GEE_TEST_CANCEL("geetest_cancel"),
        SDK_FAIL("sdk_fail"),
        NONE("")
    }
}
