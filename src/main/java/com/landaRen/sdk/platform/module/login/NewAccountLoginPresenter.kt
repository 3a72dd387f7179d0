/*
 * Drives the account-and-password login screen and its MYS auth and TapTap alternatives, turning
 * each sign-in into a stored account and the follow-up screens the server response asks for. The
 * public entry points (login with a JSON form, authLogin, tapTapLogin, updateCheck) gate on the
 * user-agreement checkbox and then start one of three flows. Password and TapTap results pass
 * through a chain of response checks (reactivation, device grant, safe phone, real-name steps)
 * that ends in goRealNameOrBack or in another manager taking over. Every method first consults the
 * shared static m__m director and, when it claims the call, hands it off and skips the body.
 */
package com.landaRen.sdk.platform.module.login

import android.app.Activity
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.torvinor.module.platform.http.ProgressSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.AgreeAlertManager
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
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
import com.landaRen.support.utils.RSAUtils
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.taptap.sdk.LoginResponse
import app.runtime.EmptyArray
import org.json.JSONObject

/**
 * Presenter bound to one interface id; currentInterfaceId is what every branch closes or re-shows
 * once a flow finishes, fails or is cancelled.
 */
class NewAccountLoginPresenter(currentInterfaceId: String) : BaseInterfacePresenter(currentInterfaceId) {

    /**
     * Opens the MYS auth screen and forwards the ticket and user name it returns to authVerify.
     */
    private fun startMYSAuth() {
        // Guard repeated in every method here: if m__m is set and isRedirect reports true for this
        // index, invocationDispatch runs with the receiver and the arguments, and the body below
        // is skipped. Nested objects reuse small indices such as 0, with a different receiver
        // passed as this.
        m__m?.let { next ->
            if (next.isRedirect(10)) {
                next.invocationDispatch(10, this, EmptyArray.EMPTY)
                return
            }
        }

        // The lambda runs later, when the auth screen reports back. Its own guard uses index 0
        // with the presenter as receiver, and its return leaves only the lambda.
        AuthLoginManager.openMYSAuth(ComboApplication.getCurrentActivity(), AuthTracker.SOURCE_VIEW_ACCOUNT
        ) { ticket: String?, userName: String? ->
            m__m?.let { next ->
                if (next.isRedirect(0)) {
                    next.invocationDispatch(0, this, arrayOf(ticket, userName))
                    return@openMYSAuth
                }
            }
            authVerify(ticket, userName)
        }
        // The click is tracked right after the auth screen is requested, before any ticket
        // arrives, so it is counted even when the user backs out.
        AuthTracker.clickAuth(AuthTracker.SOURCE_VIEW_ACCOUNT)
    }

    /**
     * Exchanges the auth ticket for a PhoneLoginEntity and hands the result to
     * AuthLoginService.afterLogin, with the view-account source attached for tracking.
     */
    private fun authVerify(ticket: String?, userName: String?) {
        m__m?.let { next ->
            if (next.isRedirect(11)) {
                next.invocationDispatch(11, this, arrayOf(ticket, userName))
                return
            }
        }

        // The token request is logged before the network call, so a later loginFailed event always
        // has a matching request event.
        AuthTracker.tokenRequest(ticket, AuthTracker.SOURCE_VIEW_ACCOUNT)

        // The subscription is kept in the base presenter's compositeSubscription, which holds it
        // alongside the presenter's other requests.
        compositeSubscription.add(AuthLoginService.loginByAuthTicket(ticket)
            .subscribe(object : ProgressSubscriber<PhoneLoginEntity>() {
                // Text shown by the progress subscriber while the request is in flight.
                override fun getNoticeText(): String {
                    m__m?.let { next ->
                        if (next.isRedirect(1)) {
                            return next.invocationDispatch(1, this, EmptyArray.EMPTY) as String
                        }
                    }
                    return MDKTools.getString("login_request")
                }

                override fun onError(e: Throwable) {
                    m__m?.let { next ->
                        if (next.isRedirect(2)) {
                            next.invocationDispatch(2, this, arrayOf(e))
                            return
                        }
                    }

                    // The base handling runs first, then the failure is tracked with the same
                    // ticket and the token-request reason.
                    super.onError(e)
                    AuthTracker.loginFailed(ticket, AuthTracker.SOURCE_VIEW_ACCOUNT, AuthTracker.FAIL_REASON_TOKEN_REQUEST)
                }

                // A successful exchange passes the entity, the current activity and the original
                // user name and ticket on to afterLogin. This presenter does nothing further with
                // the result.
                override fun call(phoneLoginEntity: PhoneLoginEntity?) {
                    m__m?.let { next ->
                        if (next.isRedirect(0)) {
                            next.invocationDispatch(0, this, arrayOf(phoneLoginEntity))
                            return
                        }
                    }

                    AuthLoginService.afterLogin(phoneLoginEntity, ComboApplication.getCurrentActivity() ,
                        userName, ticket, AuthTracker.SOURCE_VIEW_ACCOUNT
                    )
                }
            })
        )

    }

    /**
     *  登录接口返回成功后，跳转实名或返回触发登录的页面
     *  @param fromTap true  来自Taptap登录
     *                 false 来自普通登录
     */
    private fun goRealNameOrBack(phoneLoginEntity: PhoneLoginEntity, result: Account, fromTap: Boolean) {
        // Persists the account and then picks at most one follow-up step. Tap accounts go through
        // saveTapTapAccount and others through saveOrUpdate, and in both cases the returned value
        // becomes the current account.
        m__m?.let { next ->
            if (next.isRedirect(12)) {
                next.invocationDispatch(12, this, arrayOf(phoneLoginEntity, result, fromTap))
                return
            }
        }

        // The value returned by DBManager, not the passed-in result, is what becomes
        // currentAccount.
        if (fromTap) {
            MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveTapTapAccount(result)
        } else {
            MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(result)
        }

        // Checks run in a fixed order: bind real name, then modify real name, then real person,
        // then plain success. Only the first true one runs, and every branch closes this interface
        // afterwards.
        if (phoneLoginEntity.needBindRealName()) {
            RealNameManager.getInstance().open(object : RealNameCallback {
                override fun onSuccess() {
                    m__m?.let { next ->
                        if (next.isRedirect(0)) {
                            next.invocationDispatch(0, this, EmptyArray.EMPTY)
                            return
                        }
                    }
                }

                override fun onFailed() {
                    m__m?.let { next ->
                        if (next.isRedirect(1)) {
                            next.invocationDispatch(1, this, EmptyArray.EMPTY)
                            return
                        }
                    }

                }
            },
                if (fromTap) 5 else 1)
            // The real-name screen is opened before this interface closes. The mode argument is 5
            // for TapTap and 1 otherwise.
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
        } else if (phoneLoginEntity.needModifyRealName()) {
            ModifyRealNameManager.open(phoneLoginEntity)
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
        } else if (phoneLoginEntity.needRealPerson()) {
            RealPersonManager.open(phoneLoginEntity)
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
        } else {
            // Only this last branch reports the login result (uid, token, false) and shows the
            // login tips. The other branches leave that to the manager they open.
            LoginManager.getInstance().loginResult(result.uid, result.token, false)
            LoginSuccessTipsManager.getInstance().showOld()
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
        }

    }

    /**
     * Builds the subscriber for a password login. The given username is written onto the account
     * as its login name, and the server's flags are then checked in order: reactivate, device
     * grant, safe phone, otherwise real name or back.
     */
    @VisibleForTesting
    internal fun loginResultSubscriber(username: String?): ProgressSubscriber<PhoneLoginEntity> {
        m__m?.let { next ->
            if (next.isRedirect(5)) {
                return next.invocationDispatch(5, this, arrayOf(username)) as ProgressSubscriber<PhoneLoginEntity>
            }
        }

        return object : ProgressSubscriber<PhoneLoginEntity>() {
            /**
             * Progress text for the password request, the same string key as the auth flow.
             */
            override fun getNoticeText(): String? {
                m__m?.let { next ->
                    if (next.isRedirect(3)) {
                        return next.invocationDispatch(3, this, EmptyArray.EMPTY) as String
                    }
                }

                return MDKTools.getString("login_request")
            }

            override fun onError(e: Throwable?) {
                m__m?.let { next ->
                    if (next.isRedirect(2)) {
                        next.invocationDispatch(2, this, arrayOf(e))
                        return
                    }
                }

                // After the base handling, the failure is traced with code 7. The password flow
                // traces 5 at start, 6 on success and 7 on failure.
                super.onError(e)
                MDKInternalTracker.traceLogin(2, 7)
                // Feedback is posted to the current activity's UI thread. If there is no current
                // activity, nothing is shown.
                val mActivity: Activity? = ComboApplication.getCurrentActivity()
                mActivity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        m__m?.let { next ->
                            if (next.isRedirect(0)) {
                                next.invocationDispatch(0, this, EmptyArray.EMPTY)
                                return
                            }
                        }

                        // Only APIException gets feedback: an unregistered phone opens the
                        // register prompt, any other API error toasts its message when one exists.
                        // Other throwables get nothing beyond super.onError.
                        if (e is APIException) {
                            if (e.isPhoneNoReg()) {
                                LoginManager.getInstance().showRegisterTips(ComboApplication.getCurrentActivity())
                            } else {
                                if (e.message != null) {
                                    ReplaceableUIManager.showToast(e.message!!)
                                }
                            }
                        }
                    }
                })
            }

            override fun call(entity: PhoneLoginEntity?) {
                m__m?.let { next ->
                    if (next.isRedirect(0)) {
                        next.invocationDispatch(0, this, arrayOf(entity))
                        return
                    }
                }

                // A null entity ends the callback silently, with no trace and no UI change.
                if (entity == null) {
                    return
                }

                val entityAccount = entity.account
                // Account info is recorded with type 2, the same type set on the result below. The
                // TapTap path uses 4.
                MDKConfig.getInstance().setAccountInfo(entityAccount?.getUid(), 2)

                MDKInternalTracker.traceLogin(2, 6)

                val result = entityAccount!!.toAccount()


                //直接设置为登录名
                result.setLoginAccount(username)
                // Type 2 marks this as a password login on the saved account.
                result.setType(2)

                // Reactivation only stores the account as the logging account, not as
                // currentAccount, and hands off to ReactivateManager with this activity's class
                // name as the return target.
                if (entity.isReactiveRequired()) {
                    MDKConfig.getInstance().setLoggingAccount(result)
                    ReactivateManager.navigate("com.landaRen.sdk.platform.module.login.NewAccountLoginActivity")
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                } else if (entity.isDeviceGrantRequired()) {
                    // For a device grant the account is saved and made current before verification
                    // starts. The verify flow gets the verify mobile and type, whether a mobile
                    // and a safe mobile exist (non-empty), and the whole entity.
                    MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(result)
                    LoginManager.getInstance().startLoginVerify(ComboApplication.getCurrentActivity(),
                        entityAccount.getVerifyMobile(),
                        entityAccount.getVerifyType(),
                        !TextUtils.isEmpty(entityAccount.getMobile()),
                        !TextUtils.isEmpty(entityAccount.getSafeMobile()),
                        entity)
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                } else if (entity.isSafeMobileRequired()) {
                    // Safe-phone binding: this interface is closed right after the bind flow
                    // opens, so each callback either continues the login, re-opens a login screen,
                    // or just closes again.
                    BindManager.getInstance().bindSafePhone(object : BindSafePhoneCallback {
                        override fun onSuccess() {
                            m__m?.let { next ->
                                if (next.isRedirect(0)) {
                                    next.invocationDispatch(0, this, EmptyArray.EMPTY)
                                    return
                                }
                            }

                            // A successful bind resumes the normal path as a non-TapTap login.
                            goRealNameOrBack(entity, result, false)
                        }

                        override fun onFailed() {
                            m__m?.let { next ->
                                if (next.isRedirect(1)) {
                                    next.invocationDispatch(1, this, EmptyArray.EMPTY)
                                    return
                                }
                            }

                            // A failed bind drops the current account. If this interface came in
                            // through a BridgeProxyUIEvent, a fresh login screen is started
                            // (account login when initConfig is not normal, phone login when it
                            // is). Otherwise this same interface is shown again.
                            MDKConfig.getInstance().clearCurrentAccount()
                            if (ReplaceableUIManager.getInterfaceEvent(currentInterfaceId) is BridgeProxyUIEvent) {
                                if (!MDKConfig.getInstance().initConfig.isNormal) {
                                    LoginManager.getInstance()
                                        .accountLogin(null)
                                } else {
                                    LoginManager.getInstance()
                                        .phoneLogin(null)
                                }

                            } else {
                                ReplaceableUIManager.showUserInterface(currentInterfaceId)
                            }
                        }

                        override fun verifyEmailClose() {
                            m__m?.let { next ->
                                if (next.isRedirect(2)) {
                                    next.invocationDispatch(2, this, EmptyArray.EMPTY)
                                    return
                                }
                            }

                            // Closing the email verification closes this interface as well.
                            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        }
                    }, result.uid, result.token, result.email)
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                } else {
                    goRealNameOrBack(entity, result, false)
                }
            }

            /**
             * Returns false, so API error text reaches the user through the onError branch above.
             */
            override fun isApiExceptionShow(): Boolean {
                m__m?.let { next ->
                    if (next.isRedirect(1)) {
                        return next.invocationDispatch(1, this, EmptyArray.EMPTY) as Boolean
                    }
                }

                return false
            }

        }
    }

    /**
     *  account sdk登录
     */
    private fun passportLogin(account: String?, password: String?) {
        // Password login through the passport platform when passport mode is on.
        m__m?.let { next ->
            if (next.isRedirect(3)) {
                next.invocationDispatch(3, this, arrayOf(account, password))
                return
            }
        }

        // When passportPlatform() returns null the call is skipped entirely, so there is no
        // callback, no trace and no UI change.
        var passportPlatform = MDKInternal.passportPlatform()
        passportPlatform?.login(ComboApplication.getCurrentActivity(),
            account, password, object : ILoginCallback {
                override fun onSuccess(account: com.landaren.platform.account.sdk.bean.Account?) {
                    m__m?.let { next ->
                        if (next.isRedirect(2)) {
                            next.invocationDispatch(2, this, arrayOf(account))
                            return
                        }
                    }

                    // Success is traced with 6 before any follow-up step.
                    MDKInternalTracker.traceLogin(2, 6)

                    // An account needing real-person verification goes to passportRealPeron. Its
                    // first lambda closes this interface and its second reopens the login UI. Any
                    // other account, including a null one, is reported through loginResult with
                    // its aid and tokenStr.
                    if (account?.needRealPerson == true) {
                        RealPersonManager.passportRealPeron({
                            m__m?.let { next ->
                                if (next.isRedirect(0)) {
                                    next.invocationDispatch(0, this, EmptyArray.EMPTY)
                                    return@passportRealPeron
                                }
                            }

                            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        }, {
                            m__m?.let { next ->
                                if (next.isRedirect(0)) {
                                    next.invocationDispatch(0, this, EmptyArray.EMPTY)
                                    return@passportRealPeron
                                }
                            }

                            LoginManager.getInstance().showLoginUI()
                        })
                    } else {
                        LoginManager.getInstance().loginResult(account?.aid, account?.tokenStr, false)
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    }
                }

                override fun onFailed(errCode: Int, errMsg: String) {
                    m__m?.let { next ->
                        if (next.isRedirect(1)) {
                            next.invocationDispatch(1, this, arrayOf(errCode, errMsg))
                            return
                        }
                    }

                    // When the platform reports a password reset, a positive toast is shown and
                    // account login is reopened with errMsg passed as the username. Any other
                    // failure toasts the message PassportBridge builds from the code and text.
                    if (PassportBridge.isResetPassword(errCode, errMsg)) {
                        ReplaceableUIManager.showToast(MDKTools.getString("change_password_success"),
                            "positive")
                        LoginManager.getInstance().accountLoginWithUsername(errMsg)
                    } else {
                        ReplaceableUIManager.showToast(PassportBridge.toastMessage(errCode, errMsg))
                    }

                    // Failure is traced with 7 after the toast, in both branches.
                    MDKInternalTracker.traceLogin(2, 7)
                }

                override fun onClose(eventWay: Int) {
                    m__m?.let { next ->
                        if (next.isRedirect(4)) {
                            next.invocationDispatch(4, this, arrayOf(eventWay))
                            return
                        }
                    }

                    super.onClose(eventWay)
                }

                override fun onCancel(eventWay: Int) {
                    m__m?.let { next ->
                        if (next.isRedirect(0)) {
                            next.invocationDispatch(0, this, arrayOf(eventWay))
                            return
                        }
                    }

                    // On cancel, this interface is shown again only if it is not already on the
                    // UIStack, so it is never pushed twice.
                    if (!UIStack.contains(currentInterfaceId)) {
                        ReplaceableUIManager.showUserInterface(currentInterfaceId)
                    }
                }

                override fun onAuthLoginEnd(account: com.landaren.platform.account.sdk.bean.Account?) {
                    m__m?.let { next ->
                        if (next.isRedirect(3)) {
                            next.invocationDispatch(3, this, arrayOf(account))
                            return
                        }
                    }

                    super.onAuthLoginEnd(account)
                }

            })
    }

    /**
     *  密码登陆
     */
    private fun realLogin(account: String?,
                          password: String?,
                          verifyHeader: String?) {
        // Sends the password request with the man-machine verify header and feeds the result into
        // loginResultSubscriber, with the account as login name.
        m__m?.let { next ->
            if (next.isRedirect(4)) {
                next.invocationDispatch(4, this, arrayOf(account, password, verifyHeader))
                return
            }
        }

        // This calls the private three-argument login overload, which builds the Observable. The
        // subscription is held in compositeSubscription.
        compositeSubscription.add(login(account, password, verifyHeader)
            .subscribe(loginResultSubscriber(account))
        )
    }

    /**
     * Traces the start (5), then chooses the passport platform or the local API. The local API
     * path first runs man-machine verification for the login endpoint.
     */
    private fun startLogin(account: String?, password: String?) {
        m__m?.let { next ->
            if (next.isRedirect(2)) {
                next.invocationDispatch(2, this, arrayOf(account, password))
                return
            }
        }

        MDKInternalTracker.traceLogin(2, 5)

        if (MDKInternal.isOpenPassport()) {
            passportLogin(account, password)
        } else {
            // Only passed is overridden here. The header it returns is forwarded to realLogin
            // along with the original account and password.
            ManMachineVerify.verify("/shield/api/login", "login", null, null, account, object : ManMachineVerify.MMVerifyCallback {
                override fun passed(verifyHeader: String?) {
                    m__m?.let { next ->
                        if (next.isRedirect(0)) {
                            next.invocationDispatch(0, this, arrayOf(verifyHeader))
                            return
                        }
                    }

                    realLogin(account, password, verifyHeader)
                }
            })
        }
    }

    /**
     *  账号密码登录
     */
    fun login(param: JSONObject, isCheck: Boolean) {
        // Reads account and password from the form JSON, checks them, and starts the login once
        // the agreement is accepted.
        m__m?.let { next ->
            if (next.isRedirect(1)) {
                next.invocationDispatch(1, this, arrayOf(param, isCheck))
                return
            }
        }

        var account = ""
        var password = ""

        // A missing key or a non-string value throws inside getString. The catch leaves that field
        // as the empty string, so the emptiness checks below report it.
        try {
            account = param.getString("account")
            password = param.getString("password")
        } catch (e: Exception) {

        }

        // Account is checked first, so a form with both fields empty shows only the account_empty
        // toast.
        if (account.isNullOrEmpty()) {
            ReplaceableUIManager.showToast(MDKTools.getString("account_empty"))
            return
        } else if (password.isNullOrEmpty()) {
            ReplaceableUIManager.showToast(MDKTools.getString("password_empty"))
            return
        }

        // With the box unchecked, the agreement alert is shown. On confirm, the checkbox is ticked
        // through updateCheck(true) before the login starts, so the UI matches the accepted state.
        if (!isCheck) {
            AgreeAlertManager.showDefaultAgreeAlert {
                m__m?.let { next ->
                    val userDirector = next.takeIf { next.isRedirect(0) }
                    if (userDirector != null) {
                        userDirector.invocationDispatch(0, this, EmptyArray.EMPTY)
                        return@showDefaultAgreeAlert
                    }
                }

                updateCheck(true)
                startLogin(account, password)
            }
        } else {
            startLogin(account, password)
        }
    }

    /**
     * Agreement gate for the MYS auth login. It works like the password form but has no field
     * checks.
     */
    fun authLogin(isCheck: Boolean) {
        m__m?.let { next ->
            if (next.isRedirect(8)) {
                next.invocationDispatch(8, this, arrayOf(isCheck))
                return
            }
        }

        if (!isCheck) {
            AgreeAlertManager.showDefaultAgreeAlert {
                m__m?.let { next ->
                    if (next.isRedirect(0)) {
                        next.invocationDispatch(0, this, EmptyArray.EMPTY)
                        return@showDefaultAgreeAlert
                    }
                }

                updateCheck(true)
                startMYSAuth()
            }
        } else {
            startMYSAuth()
        }
    }

    /**
     * TapTap login: with passport on, the passport platform's taptapVerify handles everything.
     * Otherwise the TapTap SDK login runs and its token goes to tapTapVerify.
     */
    fun tapTapLogin() {
        m__m?.let { next ->
            if (next.isRedirect(6)) {
                next.invocationDispatch(6, this, EmptyArray.EMPTY)
                return
            }
        }

        if (MDKInternal.isOpenPassport()) {
            MDKInternal.passportPlatform()?.taptapVerify(ComboApplication.getCurrentActivity(), object : ILoginCallback {
                override fun onSuccess(account: com.landaren.platform.account.sdk.bean.Account?) {
                    m__m?.let { next ->
                        if (next.isRedirect(2)) {
                            next.invocationDispatch(2, this, arrayOf(account))
                            return
                        }
                    }

                    // Same follow-up as the passport password login: real-person verification when
                    // needed, otherwise loginResult with aid and tokenStr.
                    if (account?.needRealPerson == true) {
                        RealPersonManager.passportRealPeron({
                            m__m?.let { next ->
                                if (next.isRedirect(0)) {
                                    next.invocationDispatch(0, this, EmptyArray.EMPTY)
                                    return@passportRealPeron
                                }
                            }

                            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        }, {
                            m__m?.let { next ->
                                if (next.isRedirect(0)) {
                                    next.invocationDispatch(0, this, EmptyArray.EMPTY)
                                    return@passportRealPeron
                                }
                            }

                            LoginManager.getInstance().showLoginUI()
                        })
                    } else {
                        LoginManager.getInstance().loginResult(account?.aid, account?.tokenStr, false)
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    }
                }

                override fun onFailed(errCode: Int, errMsg: String) {
                    m__m?.let { next ->
                        if (next.isRedirect(1)) {
                            next.invocationDispatch(1, this, arrayOf(errCode, errMsg))
                            return
                        }
                    }

                    // A failure here only toasts the PassportBridge message. There is no
                    // reset-password case and no trace, unlike passportLogin.
                    ReplaceableUIManager.showToast(PassportBridge.toastMessage(errCode, errMsg))
                }

                override fun onClose(eventWay: Int) {
                    m__m?.let { next ->
                        if (next.isRedirect(4)) {
                            next.invocationDispatch(4, this, arrayOf(eventWay))
                            return
                        }
                    }

                    super.onClose(eventWay)
                }

                override fun onCancel(eventWay: Int) {
                    m__m?.let { next ->
                        if (next.isRedirect(0)) {
                            next.invocationDispatch(0, this, arrayOf(eventWay))
                            return
                        }
                    }

                    if (!UIStack.contains(currentInterfaceId)) {
                        ReplaceableUIManager.showUserInterface(currentInterfaceId)
                    }
                }

                override fun onAuthLoginEnd(account: com.landaren.platform.account.sdk.bean.Account?) {
                    m__m?.let { next ->
                        if (next.isRedirect(3)) {
                            next.invocationDispatch(3, this, arrayOf(account))
                            return
                        }
                    }

                    super.onAuthLoginEnd(account)
                }
            })
        } else {
            TapTapManager.getInstance().login(ComboApplication.getCurrentActivity()
            ) { code: Int, response: LoginResponse? ->
                m__m?.let { next ->
                    if (next.isRedirect(0)) {
                        next.invocationDispatch(0, this, arrayOf(code, response))
                        return@login
                    }
                }

                // Any code other than TYPE_SUCCESS is ignored. On success, token.d and token.a are
                // passed as the macKey and kid arguments, and a null response or token makes both
                // null.
                if (code == TapTapManager.TYPE_SUCCESS) {
                    val macKey = response?.token?.d
                    val kid = response?.token?.a
                    tapTapVerify(macKey, kid)
                }
            }
        }
    }

    /**
     *  taptap 登陆验证
     */
    private fun tapTapVerify(macKey: String?, kid: String?) {
        // Exchanges the TapTap values for a PhoneLoginEntity, with true as compileTaptapModel's
        // third argument, and then follows a shorter version of the password result chain.
        m__m?.let { next ->
            if (next.isRedirect(7)) {
                next.invocationDispatch(7, this, arrayOf(macKey, kid))
                return
            }
        }

        TapTapManager.getInstance().compileTaptapModel(macKey, kid, true)
            .subscribe(object : ProgressSubscriber<PhoneLoginEntity>() {
                override fun call(entity: PhoneLoginEntity?) {
                    m__m?.let { next ->
                        if (next.isRedirect(0)) {
                            next.invocationDispatch(0, this, arrayOf(entity))
                            return
                        }
                    }

                    // A null entity ends the callback silently.
                    if (entity == null) {
                        return
                    }

                    val entityAccount = entity.account
                    // Account info is recorded with type 4, matching setType(4) below, and the
                    // TapTap success is traced before the follow-up checks.
                    MDKConfig.getInstance().setAccountInfo(entityAccount?.getUid(), 4)

                    TapTapTracker.traceLoginSucceed()

                    val result = entityAccount!!.toTapTapAccount()

                    //taptap登录用昵称作为登录名
                    result.setLoginAccount(result.nickName)
                    // Type 4 marks a TapTap login. goRealNameOrBack is later called with fromTap
                    // true, so it saves through saveTapTapAccount.
                    result.setType(4)

                    // Only reactivation and safe-phone binding are checked here. There is no
                    // device-grant branch in the TapTap chain.
                    if (entity.isReactiveRequired()) {
                        MDKConfig.getInstance().setLoggingAccount(result)
                        ReactivateManager.navigate("com.landaRen.sdk.platform.module.login.NewAccountLoginActivity")
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    } else if (entity.isSafeMobileRequired()) {
                        BindManager.getInstance().bindSafePhone(object : BindSafePhoneCallback {
                            override fun onSuccess() {
                                m__m?.let { next ->
                                    if (next.isRedirect(0)) {
                                        next.invocationDispatch(0, this, EmptyArray.EMPTY)
                                        return
                                    }
                                }

                                // As in the password path, a successful bind here goes on to
                                // goRealNameOrBack.
                                goRealNameOrBack(entity, result, true)
                            }

                            override fun onFailed() {
                                m__m?.let { next ->
                                    if (next.isRedirect(1)) {
                                        next.invocationDispatch(1, this, EmptyArray.EMPTY)
                                        return
                                    }
                                }

                                // A failed bind clears the account and re-opens a login screen by
                                // the same rules as the password path.
                                MDKConfig.getInstance().clearCurrentAccount()
                                if (ReplaceableUIManager.getInterfaceEvent(currentInterfaceId) is BridgeProxyUIEvent) {
                                    if (!MDKConfig.getInstance().initConfig.isNormal) {
                                        LoginManager.getInstance()
                                            .accountLogin(null)
                                    } else {
                                        LoginManager.getInstance()
                                            .phoneLogin(null)
                                    }

                                } else {
                                    ReplaceableUIManager.showUserInterface(currentInterfaceId)
                                }
                            }

                            override fun verifyEmailClose() {
                                m__m?.let { next ->
                                    if (next.isRedirect(2)) {
                                        next.invocationDispatch(2, this, EmptyArray.EMPTY)
                                        return
                                    }
                                }

                                ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                            }
                        }, result.uid, result.token, result.email)
                        // As in the password path, this interface closes while the bind flow is
                        // open.
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    } else {
                        goRealNameOrBack(entity, result, true)
                    }
                }

                override fun onError(e: Throwable?) {
                    m__m?.let { next ->
                        if (next.isRedirect(1)) {
                            next.invocationDispatch(1, this, arrayOf(e))
                            return
                        }
                    }

                    super.onError(e)
                    // A TapTap account that is not yet registered starts binding by phone with the
                    // same two values, and tracks REASON_SKIP_BIND. Any other API error toasts its
                    // description when present and tracks REASON_SDK_FAIL. Non-API errors get only
                    // super.onError.
                    if (e is APIException) {
                        if (e.isTaptapNoReg()) {
                            BindManager.getInstance()
                                    .bindTaptapbyPhone(macKey, kid, "com.landaRen.sdk.platform.module.login.NewAccountLoginActivity")

                            TapTapTracker.traceLoginFailed(TapTapTracker.FailReason.REASON_SKIP_BIND)
                        } else {
                            e.getDescribe()?.let { ReplaceableUIManager.showToast(it) }

                            TapTapTracker.traceLoginFailed(TapTapTracker.FailReason.REASON_SDK_FAIL)
                        }
                    }
                }

                // Returns false, so API error feedback comes only from the onError branch above.
                override fun isApiExceptionShow(): Boolean {
                    m__m?.let { next ->
                        if (next.isRedirect(2)) {
                            return next.invocationDispatch(2, this, EmptyArray.EMPTY) as Boolean
                        }
                    }

                    return false
                }

            })

    }

    /**
     * Sets the user-agreement checkbox on the "Login.AccountLogin" interface, looked up by that
     * fixed id rather than currentInterfaceId, and pushes the single changed element back through
     * updateUI.
     */
    fun updateCheck(value: Boolean) {
        m__m?.let { next ->
            if (next.isRedirect(9)) {
                next.invocationDispatch(9, this, arrayOf(value))
                return
            }
        }

        var currentUI = ReplaceableUIManager.getInterfaceEvent("Login.AccountLogin")
        val element = currentUI.elementsManager().getElement("Login.AccountLogin.UserAgreementCheckBox")
        element.isChecked = value
        val elements = ArrayList<ComboElement>()
        elements.add(element)
        currentUI.updateUI(elements)
    }

    /**
     * After the base teardown, the MYS auth receiver is stopped so a late auth result does not
     * call into a destroyed presenter.
     */
    override fun onDestroy() {
        m__m?.let { next ->
            if (next.isRedirect(0)) {
                next.invocationDispatch(0, this, EmptyArray.EMPTY)
                return
            }
        }

        super.onDestroy()
        AuthLoginManager.stopMYSAuthReceiver()
    }

    /**
     *  @param password  明文密码，提交前用RSA公钥加密
     *  @param verifyHeader 人机验证返回的header
     */
    private fun login(account: String?, password: String?, verifyHeader: String?): rx.Observable<PhoneLoginEntity> {
        // Builds the password-login request: the plain password is encrypted with the embedded
        // public key, sent with is_crypto true and the account, completed without signing, and
        // posted with the verify header.
        m__m?.let { next ->
            if (next.isRedirect(13)) {
                return next.invocationDispatch(13, this, arrayOf(account, password, verifyHeader)) as rx.Observable<PhoneLoginEntity>
            }
        }

        // Public key text used by RSAUtils for the password, built from three concatenated pieces
        // that include their line breaks.
        val pub = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n" +
                "9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\n" +
                "CgGs52bFoYMtyi+xEQIDAQAB\n"
        val pass = RSAUtils.encryptByPublicKey(password, pub)
        val params: MutableMap<String, Any?> = HashMap()
        params["account"] = account
        params["password"] = pass
        params["is_crypto"] = true // 表示使用RSA加密
        return AccountService.login(verifyHeader, HttpCompleteUtils.completeNotSign(params))
    }

    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
