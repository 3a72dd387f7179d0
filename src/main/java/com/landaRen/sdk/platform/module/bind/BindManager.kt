/*
 * Starts the SDK's bind screens and bind web pages, and passes their results back through
 * callbacks stored on one shared BindManager. Each screen launcher builds an Intent for
 * SdkActivity and uses a "model" extra plus screen-specific extras to tell the screens apart. The
 * web openers save a WebBindCallback and a webBindType, then load a URL built from the current
 * account's uid and token; bindWebFailed and refreshUserData later report the account field that
 * matches a type. In the safe-phone flow, a non-empty email goes through verifyEmail first and
 * reaches bindMobile only when verification succeeds. The guest phone bind stores its BindCallback
 * so that callback() and callbackFailed() can report the outcome later.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaren.combo.plugin.ui.ReplaceableUIManager
import android.content.Intent
import android.text.TextUtils
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.callback.BindCallback
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.callback.CheckUserStateCallback
import com.landaRen.sdk.platform.callback.VerifyEmailCallback
import com.landaRen.sdk.platform.callback.WebBindCallback
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.module.init.InitManager
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ToastUtils

/**
 * Bind manager.
 *
 * @constructor Create empty Bind manager
 */
class BindManager {

    /**
     * Holds the shared instance and the web bind type codes used by webBindType and
     * getBindWebData.
     */
    companion object {
        @get:JvmName("instanceHolder")
        var instance: BindManager = BindManagerHolder.holder

        @JvmStatic
        fun getInstance(): BindManager = instance

        /**
         * The codes go into webBindType. getBindWebData maps 2, 3 and 4 to mobile, id card and
         * email-verify, and any other value falls through to email.
         */
        const val TYPE_BIND_EMAIL_WEB = 1
        const val TYPE_BIND_MOBILE_WEB = 2
        const val TYPE_BIND_REALNAME_WEB = 3
        const val TYPE_VERIFY_EMAIL_WEB = 4
    }

    /**
     * The JVM sets up this nested object when it is first used, so holder is built once and shared
     * through instance.
     */
    object BindManagerHolder {
        val holder = BindManager()
    }

    /**
     * Bind email.
     */
    fun bindEmail() {
        // The current activity from MDKConfig is used both as the Intent context and to start the
        // screen.
        val context = MDKConfig.getInstance().activity
        val intent = Intent(context, SdkActivity::class.java)
        intent.putExtra("model", "com.landaRen.sdk.platform.module.bind.BindEmailActivity")
        // CLEAR_TOP removes any activities above an SdkActivity that is already in the task.
        // NEW_TASK allows starting from a context that is not an activity.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        MDKConfig.getInstance().activity.startActivity(intent)
    }

    /**
     * Bind email with a password entered twice.
     */
    fun bindEmailDoublePwd(username: String) {
        val context = MDKConfig.getInstance().activity
        val intent = Intent(context, SdkActivity::class.java)
        intent.putExtra("model", "com.landaRen.sdk.platform.module.bind.BindEmailDoublePwdActivity")
        intent.putExtra("username", username)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        MDKConfig.getInstance().activity.startActivity(intent)
    }

    /**
     * Bind email with a single password.
     *
     * @param username
     * @param login
     */
    fun bindEmailSinglePwd(username: String, login: Boolean) {
        val context = MDKConfig.getInstance().activity
        val intent = Intent(context, SdkActivity::class.java)
        intent.putExtra("model", "com.landaRen.sdk.platform.module.bind.BindEmailSinglePwdActivity")
        // The login flag is sent as the boolean extra "bind_single_type", next to the username.
        intent.putExtra("bind_single_type", login)
        intent.putExtra("username", username)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        MDKConfig.getInstance().activity.startActivity(intent)
    }

    /**
     * Bind safe phone.
     *
     * @param bindSafePhoneCallback
     */
    fun bindSafePhone(bindSafePhoneCallback: BindSafePhoneCallback? = null, uid:String ="", token:String="", email:String="") {
        // The callback is saved before branching, so both a failed email verification and the
        // later phone bind screen report to the same callback.
        this.bindSafePhoneCallback =bindSafePhoneCallback
        // An empty email, including the default "", skips verification. For example,
        // bindSafePhone(cb, "u1", "t1") goes straight to bindMobile("u1", "t1").
        if(TextUtils.isEmpty(email)){
            bindMobile(uid,token)
        }else{
            verifyEmail(object :VerifyEmailCallback{
                override fun onFailed() {
                    // This reads the field through the singleton, which is the same object as this
                    // when the manager was reached through getInstance.
                    instance.bindSafePhoneCallback?.onFailed()
                }

                override fun onSuccess() {
                    // The phone bind screen opens only after a successful email verification, with
                    // the same uid and token.
                    bindMobile(uid,token)
                }

            },uid,token,email)
        }
    }

    private fun verifyEmail(verifyEmailCallback: VerifyEmailCallback? =null, uid:String, token:String,email: String) {
        // The callback is kept on the manager so the verification result can be delivered after
        // the screen finishes. From bindSafePhone, success chains into bindMobile.
        this.verifyEmailCallback = verifyEmailCallback
        val context = MDKConfig.getInstance().activity
        val intent = Intent(context, SdkActivity::class.java)
        intent.putExtra("model", "com.landaRen.sdk.platform.module.bind.VerifyEmailActivity")
        intent.putExtra("uid", uid)
        intent.putExtra("token", token)
        intent.putExtra("email", email)
        // Unlike most launchers here, only NEW_TASK is set, so screens already above SdkActivity
        // are not cleared.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        MDKConfig.getInstance().activity.startActivity(intent)
    }

    private fun bindMobile(uid:String="",token:String="") {
        val context = MDKConfig.getInstance().activity
        val intent = Intent(context, SdkActivity::class.java)
        intent.putExtra("model", "com.landaRen.sdk.platform.module.bind.BindSafePhoneActivity")
        intent.putExtra("uid", uid)
        intent.putExtra("token", token)
        // This also uses only NEW_TASK, so the email verification screen stays in the stack below
        // the phone bind screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        MDKConfig.getInstance().activity.startActivity(intent)
    }

    /**
     * Bind success tips.
     *
     */
    fun bindSuccessTips(phone: String, guestId: String?, aid: String?, token: String?) {
        val context = MDKConfig.getInstance().activity
        val intent = Intent(context, SdkActivity::class.java)
        intent.putExtra("model", "com.landaRen.sdk.platform.module.bind.BindSuccessTipsActivity")
        intent.putExtra("phone", phone)
        // guestId, aid and token may be null. A null String extra is stored as null.
        intent.putExtra("guest_id", guestId)
        intent.putExtra("aid", aid)
        intent.putExtra("token", token)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        MDKConfig.getInstance().activity.startActivity(intent)
    }

    /**
     * Bind taptap.
     *
     * @param macKey
     * @param kid
     */
     fun bindTaptap(macKey: String, kid: String) {
        val context = MDKConfig.getInstance().activity
        val intent = Intent(context, SdkActivity::class.java)
        intent.putExtra("model", "com.landaRen.sdk.platform.module.bind.BindTaptapActivity")
        intent.putExtra("mac_key", macKey)
        intent.putExtra("kid", kid)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        MDKConfig.getInstance().activity.startActivity(intent)
    }

    /**
     * taptap bindphone.
     *
     * @param macKey
     * @param kid
     * @param backModel
     */
    fun bindTaptapbyPhone(macKey: String?, kid: String?, backModel: String) {
        val context = MDKConfig.getInstance().activity
        val intent = Intent(context, SdkActivity::class.java)
        intent.putExtra("model", "com.landaRen.sdk.platform.module.bind.TaptapBindPhoneActivity")
        // back_model is sent together with the nullable TapTap keys.
        intent.putExtra("back_model", backModel)
        intent.putExtra("mac_key", macKey)
        intent.putExtra("kid", kid)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        MDKConfig.getInstance().activity.startActivity(intent)
    }

    /**
     * Only guestBindPhone sets this. While it is null, callback() reports through InitManager
     * instead.
     */
    private var callback: BindCallback? = null
    var webBindCallback: WebBindCallback? = null
    var bindSafePhoneCallback: BindSafePhoneCallback? = null
    var verifyEmailCallback: VerifyEmailCallback? = null
    /**
     * This starts from the string resource and is reset to it on every guestBindPhone call.
     */
    var notice: String? = MDKTools.getString("guest_bind_phone_notice")
    /**
     * This is the type of the last web bind opened and starts as email. bindWebFailed reports by
     * this type.
     */
    var webBindType = TYPE_BIND_EMAIL_WEB

    /**
     * Reports a successful bind.
     *
     * @param guestId
     * @param aid
     * @param token
     */
     fun callback(guestId: String?, aid: String?, token: String?) {
        // With no stored callback, success goes to InitManager's user center callback. With one,
        // only that callback is told.
        if (callback == null) {
            InitManager.getInstance().callUserCenterCallback(guestId, aid, token)
        }
        callback?.onSuccess(guestId, aid,token)
    }

    fun callbackFailed() {
        // Nothing happens if no guest bind callback is stored.
        callback?.onFailed("bind failed")
    }

     fun bindWebFailed() {
        // The default arguments read the current account at call time. For example, after
        // openBindMobileWeb this reports currentAccount.mobile, and it reports null if no account
        // is set.
        webBindCallback?.onResult(getBindWebData(webBindType))
    }

    /**
     * 邮箱绑定
     *
     * @param callback
     */
    fun openBindEmailWeb(callback: WebBindCallback) {
        // Callback and type are stored before the account check, so after an early return a later
        // bindWebFailed still reports with this type.
        webBindCallback = callback
        webBindType = TYPE_BIND_EMAIL_WEB
        if (MDKConfig.getInstance().currentAccount == null) {
            MDKTools.toastOrLog(MDKTools.getString("login_first"))
            return
        }
        // String.format fills the template with uid first and token second. The remaining load
        // arguments are the same fixed values in all four web openers.
        WebManager.getInstance().load(
            String.format(
                MdkDomain.webBindEmail, MDKConfig.getInstance().currentAccount.uid, MDKConfig
                    .getInstance().currentAccount.token
            ), "", null, 6, ""
        )
    }

    /**
     * 绑定手机
     *
     * @param callback
     */
    fun openBindMobileWeb(callback: WebBindCallback) {
        webBindCallback = callback
        webBindType = TYPE_BIND_MOBILE_WEB
        if (MDKConfig.getInstance().currentAccount == null) {
            MDKTools.toastOrLog(MDKTools.getString("login_first"))
            return
        }
        WebManager.getInstance().load(
            String.format(
                MdkDomain.webBindMobile, MDKConfig.getInstance().currentAccount.uid,
                MDKConfig.getInstance().currentAccount.token
            ), "", null, 6, ""
        )
    }

    /**
     * 实名认证
     *
     * @param callback
     */
    fun openRealNameWeb(callback: WebBindCallback) {
        webBindCallback = callback
        webBindType = TYPE_BIND_REALNAME_WEB
        if (MDKConfig.getInstance().currentAccount == null) {
            MDKTools.toastOrLog(MDKTools.getString("login_first"))
            return
        }
        WebManager.getInstance().load(
            String.format(
                MdkDomain.webBindRealName, MDKConfig.getInstance().currentAccount.uid,
                MDKConfig.getInstance().currentAccount.token
            ), "", null, 6, ""
        )
    }

    /**
     * 邮箱验证
     *
     * @param callback
     */
    fun openVerifyEmailWeb(callback: WebBindCallback) {
        webBindCallback = callback
        webBindType = TYPE_VERIFY_EMAIL_WEB
        if (MDKConfig.getInstance().currentAccount == null) {
            MDKTools.toastOrLog(MDKTools.getString("login_first"))
            return
        }
        WebManager.getInstance().load(
            String.format(
                MdkDomain.webVerifyEmail, MDKConfig.getInstance().currentAccount.uid,
                MDKConfig.getInstance().currentAccount.token
            ), "", null, 6, ""
        )
    }

    /**
     * Re-checks the user state and reports the value matching the given type.
     *
     * @param type
     */
    fun refreshUserData(type: Int) {
        // The type is passed in rather than taken from webBindType. The result goes to whatever
        // webBindCallback is stored when checkUserState answers.
        LoginManager.getInstance()
            .checkUserState(object : CheckUserStateCallback {
                override fun onResult(
                    email: String?,
                    mobile: String?,
                    idcard: String?,
                    emailVerify: String?
                ) {
                    // Fresh values from the state check replace the account defaults. For example,
                    // type 3 delivers idcard, and type 1 delivers email.
                    webBindCallback?.onResult(getBindWebData(type,email, mobile, idcard, emailVerify))
                }
            })
    }

    /**
     * Guest bind phone.
     *
     * @param callback
     * @param notice
     */
    /** Clears the captcha of the phone bind screen, so that a new code must be asked for. */
    fun resetCaptcha() {
        // Looks up the "Login.PhoneBind" interface event and calls updateUI with a list holding
        // just the element whose id is "Login.PhoneBind.CaptchaInput".
        val event = ReplaceableUIManager.getInterfaceEvent("Login.PhoneBind")
        event.updateUI(listOf(event.findElementById("Login.PhoneBind.CaptchaInput")))
    }

    fun guestBindPhone(callback: BindCallback?, notice:String?) {
        // The one-argument overload resets notice to the resource default, so the given notice is
        // assigned afterwards to take effect. A null notice stays null.
        guestBindPhone(callback)
        this.notice = notice
    }

    /**
     * Guest bind phone.
     *
     * @param callback
     */
    fun guestBindPhone(callback: BindCallback?) {
        // With no activity set, the callback fails at once with "please init first" and nothing is
        // stored.
        if (MDKTools.isActivityEmpty()) {
            callback?.onFailed("please init first")
            return
        }
        notice = MDKTools.getString("guest_bind_phone_notice")
        // The callback is stored before the init check. If init has not run, only an error is
        // logged and the callback is kept but not called.
        this.callback = callback
        if (!InitManager.getInstance().isInit) {
            LogUtils.e("invoke guestBindPhone but is not init before!")
            return
        }
        // Only an account of type 3 gets the bind screen. No account or any other type shows the
        // guest_bind_failed toast and does not call the callback.
        if (MDKConfig.getInstance().currentAccount != null && MDKConfig.getInstance().currentAccount.type == 3) {
            val context = MDKConfig.getInstance().activity
            val intent = Intent(context, SdkActivity::class.java)
            intent.putExtra("model", "com.landaRen.sdk.platform.module.bind.GuestBindPhoneActivity")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            MDKConfig.getInstance().activity.startActivity(intent)
        } else {
            ToastUtils.show(MDKConfig.getInstance().activity.applicationContext,
                MDKTools.getString("guest_bind_failed"))
        }
    }

    /**
     * Each default reads currentAccount when the call is made. If there is no account, the safe
     * call makes it null, so the result is null.
     */
    private fun getBindWebData(
        type: Int, email: String? = MDKConfig
            .getInstance().currentAccount?.email,
        mobile: String? = MDKConfig.getInstance().currentAccount?.mobile, idcard: String? =
            MDKConfig.getInstance().currentAccount?.identityCard, emailVerify: String? =
            MDKConfig.getInstance().currentAccount?.emailVerify
    ): String? {
        // For example, type 2 returns mobile, while type 1 or an unknown code such as 7 returns
        // email.
        return when (type) {
            TYPE_BIND_MOBILE_WEB -> {
                mobile
            }
            TYPE_BIND_REALNAME_WEB -> {
                idcard
            }
            TYPE_VERIFY_EMAIL_WEB -> {
                emailVerify
            }
            else -> {
                email
            }
        }
    }
}
