/*
 * Runs the phone-number registration screen: validates input, fetches an SMS captcha after a
 * verification step, then submits the phone login and routes the user onward. getCaptcha passes
 * through startGetCaptcha and realGetCaptcha, and the captcha reply sets actionType. The login
 * overloads check that actionType is non-empty, so a successful captcha request must come first;
 * startLogin then sends actionType with the login request. Either flow can show the agreement
 * alert, which ticks the screen's agreement checkbox through updateCheck before going on. Every
 * method first checks the companion's m__m director and, if it redirects that method's index,
 * hands it the arguments and skips its own body.
 */
package com.landaRen.sdk.platform.module.register

import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.common.utils.AgreeAlertManager
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.login.PhoneLoginModel
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.utils.Tools
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Presenter bound to the interface id it is built with; that id is also the screen closed after
 * every login outcome.
 */
class NewPhoneRegisterPresenter constructor(currentInterfaceId: String) : BaseInterfacePresenter(currentInterfaceId) {

    /**
     * Action from the last captcha reply, such as "Login" or "Regist"; starts empty and is reset
     * to empty on captcha failure, and login refuses to proceed while it is empty or null.
     */
    @JvmField
    var actionType: String? = ""
    /**
     * Performs the captcha and login requests; both results are observed with ProgressSubscriber.
     */
    @JvmField
    var model: PhoneLoginModel = PhoneLoginModel()

    interface IPhoneCaptchaCallback {
        fun onSuccess()
        fun onFailed()
    }

    interface IPhoneLoginCallback {
        fun onSuccess()
        fun onFailed()
    }

    /**
     * 开始手机登录
     */
    private fun startLogin(mobile: String?, captcha: String?, isRegister: Boolean, callBack: IPhoneLoginCallback?) {
        // Index 7 belongs to this method; each method uses its own index (0 to 7), so the indices
        // must stay unique.
        m__m?.let { rd ->
            if (rd.isRedirect(7)) {
                rd.invocationDispatch(7, this, arrayOf(mobile, captcha, isRegister, callBack));
                return;
            }
        };

        // Shows the "login_request" notice while the request runs; call handles the parsed result
        // and onError handles failure.
        val subscriber = object : ProgressSubscriber<PhoneLoginEntity>() {

            override fun getNoticeText(): String {
                return MDKTools.getString("login_request")
            }

            override fun call(entity: PhoneLoginEntity) {
                MDKInternalTracker.trace(MDKInternalTracker.REGISTER_REQUEST_SUCCESS)

                // The caller's success callback fires before the account is saved and before any
                // routing below.
                callBack?.onSuccess();
                // 构造Account
                val currentAccount = entity.account.toAccount()
                // Only a "Regist" action from the captcha step marks the account as new; "Login"
                // or any other value leaves it as is.
                if ("Regist" == actionType) {
                    currentAccount.setNewAccount()
                }

                currentAccount.setLoginAccount(mobile)
                currentAccount.type = 1
                // 保存此账号到数据库
                MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(currentAccount)
                // 关闭登录界面
                LoginManager.getInstance().closeLoginUI()
                // Checks run in order and the first match wins, so an account needing reactivation
                // is never sent to real-name binding in the same pass.
                when {
                    // 已销号需要重新激活
                    entity.isReactiveRequired -> {
                        // Keeps the account as the logging account instead of completing login,
                        // since reactivation must finish first.
                        MDKConfig.getInstance().setLoggingAccount(currentAccount)
                        ReactivateManager.navigate("com.landaRen.sdk.platform.module.login.NewPhoneLoginActivity")
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        return
                    }
                    // 需要绑定实名
                    entity.needBindRealName() -> {
                        // Stage 2 is passed for the register path and 1 otherwise, e.g. isRegister
                        // = true gives stage 2.
                        val stage = if (isRegister) 2 else 1
                        RealNameManager.getInstance().open(object : RealNameCallback {
                            override fun onSuccess() {
                                if (isRegister) {
                                } else {
                                }
                            }

                            override fun onFailed() {
                            }
                        }, stage)
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        return
                    }
                    // 需要修改过时的实名认证
                    entity.needModifyRealName() -> {
                        ModifyRealNameManager.open(entity)
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        return
                    }
                    // 需要实人验证
                    entity.needRealPerson() -> {
                        RealPersonManager.open(entity)
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        return
                    }
                    // 上述校验都通过，走旧的欢迎界面流程
                    else -> {
                        // Only this branch reports the uid and token as a login result; each other
                        // branch hands off to another flow and returns.
                        LoginManager.getInstance().loginResult(entity.account.uid, entity.account.token, false)
                        LoginSuccessTipsManager.getInstance().showOld()
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    }
                }

            }

            // On failure the caller gets onFailed and a failure trace; actionType is kept, so a
            // retry can reuse the same captcha action.
            override fun onError(e: Throwable) {
                super.onError(e)
                callBack?.onFailed();

                MDKInternalTracker.trace(MDKInternalTracker.REGISTER_REQUEST_FAILED)
            }

            override fun onNext(phoneLoginEntity: PhoneLoginEntity) {
                super.onNext(phoneLoginEntity)
            }
        }

        // The subscription goes into compositeSubscription so it is held with the presenter's
        // other requests.
        val loginSub = model.phoneLogin(mobile, captcha, actionType).subscribe(subscriber)
        compositeSubscription.add(loginSub)
    }


    /**
     * 开始获取手机验证码
     *
     * @param mobile
     */
    private fun startGetCaptcha(mobile: String?, callback: IPhoneCaptchaCallback?) {
        m__m?.let { rd ->
            if (rd.isRedirect(1)) {
                rd.invocationDispatch(1, this, arrayOf(mobile, callback));
                return;
            }
        };

        // The captcha is not requested directly; the SMS request only happens once this
        // verification reports passed.
        ManMachineVerify.verify(ComboApplication.getCurrentActivity(), "/shield/api/loginCaptcha", "login", null, mobile, null, object : ManMachineVerify.MMVerifyCallback {
            override fun passed(header: String) {
                // The header from verification is forwarded to the captcha request.
                realGetCaptcha(mobile, header, callback)
            }
        })

    }

    private fun realGetCaptcha(mobile: String?, header: String?, callback: IPhoneCaptchaCallback?) {
        m__m?.let { rd ->
            if (rd.isRedirect(2)) {
                rd.invocationDispatch(2, this, arrayOf(mobile, header, callback));
                return;
            }
        };

        val subscriber: ProgressSubscriber<LoginOrRegistCaptchaResp?> = object : ProgressSubscriber<LoginOrRegistCaptchaResp?>() {
            override fun getNoticeText(): String {
                return MDKTools.getString("phone_message_request")
            }

            // Sets actionType from the reply, or null when the reply is null, which makes a later
            // login show "no_captcha".
            override fun call(loginOrRegistCaptchaEntity: LoginOrRegistCaptchaResp?) {
                ReplaceableUIManager.showToast(MDKTools.getString("captcha_success"), "positive")
                actionType = if (loginOrRegistCaptchaEntity != null) loginOrRegistCaptchaEntity.getAction() else null
                // A "Login" action means the number is already registered; a second toast tells
                // the user so.
                if ("Login" == actionType) {
                    ReplaceableUIManager.showToast(MDKTools.getString("phone_registered"))
                }

                callback?.onSuccess();

                MDKInternalTracker.trace(MDKInternalTracker.REGISTER_CAPTCHA_SUCCESS)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Clearing actionType makes login reject until a captcha request succeeds again.
                actionType = ""
                callback?.onFailed();

                MDKInternalTracker.trace(MDKInternalTracker.REGISTER_CAPTCHA_FAILED)
            }
        }

        // Sends the number with the verification header.
        val captchaSub = model.sendCapcha(mobile, header).subscribe(subscriber)
        compositeSubscription.add(captchaSub)
    }

    /**
     * 获取验证码
     *
     * @param mobile
     * @param isRegister
     */
    fun getCaptcha(mobile: String?, isRegister: Boolean, callback: IPhoneCaptchaCallback?) {
        m__m?.let { rd ->
            if (rd.isRedirect(0)) {
                rd.invocationDispatch(0, this, arrayOf(mobile, isRegister, callback));
                return;
            }
        };

        // Traced before validation, so rejected attempts are counted too.
        MDKInternalTracker.trace(MDKInternalTracker.REGISTER_CAPTCHA)

        // Empty input is checked before format, so an empty number shows "phone_empty", not
        // "invaild_phone".
        when {
            TextUtils.isEmpty(mobile) -> {
                ReplaceableUIManager.showToast(MDKTools.getString("phone_empty"))
                return
            }
            !Tools.isPhone(mobile) -> {
                ReplaceableUIManager.showToast(MDKTools.getString("invaild_phone"))
                return
            }
            // Outside the register path the agreement alert must be accepted first; accepting
            // ticks the checkbox and then starts the captcha request.
            !isRegister -> {
                AgreeAlertManager.showDefaultAgreeAlert {
                    updateCheck(true)
                    startGetCaptcha(mobile, callback)
                }
            }
            else -> startGetCaptcha(mobile, callback);
        }
    }

    /**
     * 登录
     *
     * @param mobile
     * @param captcha
     * @param isRegister
     */
    fun login(mobile: String?, captcha: String, isRegister: Boolean) {
        m__m?.let { rd ->
            if (rd.isRedirect(3)) {
                rd.invocationDispatch(3, this, arrayOf(mobile, captcha, isRegister));
                return;
            }
        };

        // Defaults hasAgree to false, so this overload always goes through the agreement alert
        // after validation.
        login(mobile, captcha, isRegister, false);

    }

    /**
     * 登录
     *
     * @param mobile
     * @param captcha
     * @param isRegister
     * @param hasAgree
     */
    fun login(mobile: String?, captcha: String, isRegister: Boolean, hasAgree: Boolean) {
        m__m?.let { rd ->
            if (rd.isRedirect(4)) {
                rd.invocationDispatch(4, this, arrayOf(mobile, captcha, isRegister, hasAgree));
                return;
            }
        };

        // Defaults to no callback, so the caller gets no success or failure notice.
        login(mobile, captcha, isRegister, hasAgree, null);

    }

    /**
     * 登录
     *
     * @param mobile
     * @param captcha
     * @param isRegister
     * @param hasAgree
     * @param callback
     */
    fun login(mobile: String?, captcha: String, isRegister: Boolean, hasAgree: Boolean, callback: IPhoneLoginCallback?) {
        m__m?.let { rd ->
            if (rd.isRedirect(5)) {
                rd.invocationDispatch(5, this, arrayOf(mobile, captcha, isRegister, hasAgree, callback));
                return;
            }
        };

        // Checks run in order and stop at the first failure with its toast; no request is sent
        // unless all pass.
        when {
            TextUtils.isEmpty(mobile) -> {
                ReplaceableUIManager.showToast(MDKTools.getString("phone_empty"))
                return
            }
            !Tools.isPhone(mobile) -> {
                ReplaceableUIManager.showToast(MDKTools.getString("invaild_phone"))
                return
            }
            TextUtils.isEmpty(captcha) -> {
                ReplaceableUIManager.showToast(MDKTools.getString("captcha_empty"))
                return
            }
            // Length is counted in characters, so "12345" fails and any six-character string
            // passes here.
            captcha.length != 6 -> {
                ReplaceableUIManager.showToast(MDKTools.getString("invaild_captcha"))
                return
            }
            // Holds login back until a captcha reply has set an action.
            TextUtils.isEmpty(actionType) -> {
                ReplaceableUIManager.showToast(MDKTools.getString("no_captcha"))
                return
            }
            // Without prior agreement the alert is shown; accepting ticks the checkbox and logs
            // in, and the REGISTER_REQUEST trace is recorded only in the else branch.
            !hasAgree -> {
                AgreeAlertManager.showDefaultAgreeAlert {
                    updateCheck(true);
                    startLogin(mobile, captcha, isRegister, callback)
                }
            }
            else -> {
                MDKInternalTracker.trace(MDKInternalTracker.REGISTER_REQUEST)
                startLogin(mobile, captcha, isRegister, callback)
            }
        }

    }

    companion object {
        /**
         * Null by default, which lets every method run its own body; when set it may take over any
         * method by index.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }


    /**
     * Changes only the agreement checkbox on the "Login.PhoneRegister" interface and pushes that
     * one element back to the UI.
     */
    private fun updateCheck(isCheck: Boolean) {
        m__m?.let { rd ->
            if (rd.isRedirect(6)) {
                rd.invocationDispatch(6, this, arrayOf(isCheck));
                return;
            }
        };

        // 更新UserAgreementCheckBox选中态
        val interfaceEvent = ReplaceableUIManager.getInterfaceEvent("Login.PhoneRegister")
        val element = interfaceEvent.elementsManager().getElement("Login.PhoneRegister.UserAgreementCheckBox")
        element.isChecked = isCheck
        // updateUI takes a list, so the single changed element is wrapped in a new one-item list.
        ArrayList<ComboElement>().apply { this.add(element) }.let {
            interfaceEvent.updateUI(it)
        }
    }
}
