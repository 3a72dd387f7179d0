/*
 * Drives the screen that reactivates a dormant account and then finishes that account's login or
 * binding. The main button sends the logging account's reactivate ticket; on success the new
 * Account goes to afterLogin, which picks a path from the MDKConfig singleton's tempAccount and
 * the intent extras set by the navigate overloads. Binding paths chain requests (createTicket then
 * startTapTapBinding then goRealNameOrBack, or startBinding), while plain logins go through device
 * grant, safe phone or realNameCheck. Every request is added to compositeSubscription, which
 * onDestroy cancels.
 */
package com.landaRen.sdk.platform.module.login.reactive

import android.content.Intent
import android.text.TextUtils
import android.view.View
import rx.subscriptions.CompositeSubscription
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.http.ApiServer
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.sdk.platform.module.init.InitManager
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameActivity
import com.landaRen.sdk.platform.module.shiren.FaceVerifyActivity
import com.landaRen.support.http.APIException
import com.landaRen.support.http.HttpUtils
import com.landaRen.support.http.ProgressSubscriber
import com.landaRen.support.utils.Base64Utils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.ToastUtils

/**
 * The constructor does all setup: it builds the layout, sets it as content and wires both click
 * listeners, so the intent passed in must already carry whatever extras a navigate overload added.
 */
class ReactivateAccountActivity(sdkActivity: SdkActivity, intent: Intent) : BaseActivity(sdkActivity, intent) {
    /**
     * Collects every request started here so onDestroy can cancel them together; in RxJava 1 a
     * subscription added after unsubscribe is itself unsubscribed at once.
     */
    var compositeSubscription = CompositeSubscription()
    var mLayout: ReactivateAccountLayout? = null

    init {
        mLayout = ReactivateAccountLayout(sdkActivity)

        sdkActivity.setContentView(mLayout)
        MDKTracker.trace(MDKTracker.ACTIVE_REVEAL)

        mLayout?.setMainStyleListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no loggingAccount the click does nothing at all: no trace and no request.
                MDKConfig.getInstance().loggingAccount?.let {
                    MDKTracker.trace(MDKTracker.ACTIVE_REQUEST)
                    // The result arrives in call0 of the phone-login subscriber, which shows the
                    // "login_request" notice while the request is pending.
                    val subscription = ReactivateAccountService.reactivateAccount(it.reactivateTicket)
                        .subscribe(object :
                            PhoneLoginEntityProgressSubscriber(sdkActivity) {
                            override fun call0(t: PhoneLoginEntity) {
                                MDKTracker.trace(MDKTracker.ACTIVE_REQUEST_SUCCESS)
                                ReactivateAccountService.reactivateAccount(it.reactivateTicket)
                                // Which converter runs depends only on the logging account's type,
                                // and that type and loginAccount are then copied from the logging
                                // account rather than taken from the response.
                                val currentAccount = (if (it.type == 4) t.account.toTapTapAccount() else t.account.toAccount()).apply {
                                    type = it.type
                                    loginAccount = it.loginAccount
                                }
                                afterLogin(currentAccount, t)
                            }

                            override fun getNoticeText(): String {
                                return MDKTools.getString("login_request")
                            }

                            override fun onError(e: Throwable?) {
                                // The subscriber's own error handling runs before the failure is
                                // traced.
                                super.onError(e)
                                MDKTracker.trace(MDKTracker.ACTIVE_REQUEST_FAILED)
                            }
                        })
                    compositeSubscription.add(subscription)
                }
            }
        })

        mLayout?.setCloseOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The back handling runs with true before the screen is finished, and the close is
                // traced last.
                onBackPressed(true)
                sdkActivity.finish()
                MDKTracker.trace(MDKTracker.ACTIVE_CLOSE)
            }
        })
    }

    companion object {
        /**
         * Every overload opens SdkActivity with a "model" extra naming this class; they differ
         * only in the extras they add for afterLogin to read. FLAG_ACTIVITY_CLEAR_TOP removes
         * activities above an existing SdkActivity in the task.
         */
        fun navigate() {
            val intent = Intent(MDKConfig.getInstance().activity, SdkActivity::class.java)
            intent.putExtra("model", "com.landaRen.sdk.platform.module.login.reactive.ReactivateAccountActivity")
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            MDKConfig.getInstance().activity.startActivity(intent)
        }

        fun navigate(code: String) {
            val intent = Intent(MDKConfig.getInstance().activity, SdkActivity::class.java)
            intent.putExtra("model", "com.landaRen.sdk.platform.module.login.reactive.ReactivateAccountActivity")
            // The code is read back in afterLogin and forwarded only when a bound account still
            // needs real-name binding.
            intent.putExtra("code", code)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            MDKConfig.getInstance().activity.startActivity(intent)
        }

        fun navigate(macKey: String?, kid: String?) {
            val intent = Intent(MDKConfig.getInstance().activity, SdkActivity::class.java).apply {
                // mac_key and kid are added together or not at all. For example, navigate(null,
                // "k") still adds them, but getStringExtra("mac_key") then returns null, so
                // afterLogin takes the guest-binding path instead of createTicket.
                if (macKey != "") {
                    putExtra("mac_key", macKey)
                    putExtra("kid", kid)
                }
            }

            intent.putExtra("model", "com.landaRen.sdk.platform.module.login.reactive.ReactivateAccountActivity")
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            MDKConfig.getInstance().activity.startActivity(intent)
        }
    }

    override fun getBackModel(): String {
        return ""
    }

    /**
     * Branches first on whether MDKConfig holds a tempAccount. With one, the reactivated account
     * is being bound: a mac_key extra leads to createTicket; otherwise the account becomes the
     * tempAccount and goes either to the real-name screen or to startBinding. Without one, this is
     * a plain login, checked in order for device grant, then safe mobile, then real name.
     */
    internal fun afterLogin(tempAccount: Account, loginEntity: PhoneLoginEntity) {
        if (MDKConfig.getInstance().tempAccount != null) {
            val macKey = intent.getStringExtra("mac_key")
            if (macKey != null) {
                // The account's mobile is passed as loginAccount, so goRealNameOrBack later stores
                // the mobile as the saved account's loginAccount; kid may be null.
                createTicket(loginEntity, tempAccount.mobile, tempAccount.uid, tempAccount.token, macKey, intent.getStringExtra("kid"))
            } else {
                // startBinding reads this stored tempAccount's uid as the "aid" parameter.
                MDKConfig.getInstance().tempAccount = tempAccount
                if (loginEntity.needBindRealName()) {
                    sdkActivity.finish()
                    // this.intent is needed because a local named intent is declared on the next
                    // line; code is null when the activity was opened without it.
                    val code = this.intent.getStringExtra("code")
                    val intent = Intent().apply {
                        putExtra("code", code)
                        putExtra("uid", tempAccount.uid)
                        putExtra("token", tempAccount.token)
                    }
                    RealNameManager.getInstance().open("com.landaRen.sdk.platform.module.bind.GuestBindPhoneActivity", intent, 3)
                } else {
                    startBinding(tempAccount)
                }
            }
        } else {
            when {
                loginEntity.isDeviceGrantRequired() -> {
                    // The saved record becomes currentAccount before verification starts; the two
                    // flags are true only when the response has a non-empty mobile and safeMobile.
                    MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(tempAccount)
                    LoginManager.getInstance().startLoginVerify(
                            sdkActivity,
                            loginEntity.account.verifyMobile,
                            loginEntity.account.verifyType,
                            !TextUtils.isEmpty(loginEntity.account.mobile),
                            !TextUtils.isEmpty(loginEntity.account.safeMobile),
                            loginEntity
                    )
                    sdkActivity.finish()
                }
                loginEntity.isSafeMobileRequired() -> {
                    MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(tempAccount)
                    val decorView = sdkActivity.window.decorView
                    // The decor view is hidden while safe-phone binding runs and made visible
                    // again in both callbacks, so this screen stays out of sight meanwhile.
                    decorView.visibility = View.GONE
                    BindManager.getInstance().bindSafePhone(object : BindSafePhoneCallback {
                        override fun onFailed() {
                            sdkActivity.finish()
                            // On failure the user is sent back to the login selection UI.
                            LoginManager.getInstance().selectUi()
                            decorView.visibility = View.VISIBLE
                        }

                        override fun onSuccess() {
                            // On success the usual real-name checks continue and finish this
                            // screen.
                            realNameCheck(loginEntity, tempAccount)
                            decorView.visibility = View.VISIBLE
                        }
                    }, tempAccount.uid, tempAccount.token, tempAccount.email)
                }
                else -> realNameCheck(loginEntity, tempAccount)
            }
        }
    }

    /**
     * Shared failure path for the ticket and third-party bind requests: it closes this screen,
     * reopens phone login and clears tempAccount, so a later afterLogin takes the plain-login
     * branch.
     */
    internal fun bindError() {
        sdkActivity.finish()
        LoginManager.getInstance().phoneLogin(null)
        MDKConfig.getInstance().tempAccount = null
    }

    internal fun goRealNameOrBack(loginEntity: PhoneLoginEntity, loginAccount: String?) {
        // The account is null when the response has none; otherwise its type is set to 1 and
        // loginAccount comes from the caller, not the response.
        val account = (if (loginEntity.account != null) loginEntity.account.toAccount() else null)?.apply {
            this.loginAccount = loginAccount
            type = 1
        }
        MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(account)

        sdkActivity.finish()
        // Only the first true check acts, in the order bind real name, modify real name, real
        // person; if none is true the login result is reported. Both outcomes of the real-name
        // callback are ignored here.
        if (loginEntity.needBindRealName()) {
            RealNameManager.getInstance().open(object : RealNameCallback {
                override fun onSuccess() {}
                override fun onFailed() {}
            }, 5)
        } else if (loginEntity.needModifyRealName()) {
            ModifyRealNameActivity.navigate(loginEntity)
        } else if (loginEntity.needRealPerson()) {
            FaceVerifyActivity.navigate(loginEntity)
        } else {
            LoginManager.getInstance().loginResult(account!!.uid, account.token, false)
        }
    }

    /**
     * 绑定/登录之后实名制判断
     */
    private fun realNameCheck(loginEntity: PhoneLoginEntity, tempAccount: Account) {
        // Uses the same check order as goRealNameOrBack, but the account is saved as
        // currentAccount only in the first and last branches; the modify and face-verify screens
        // receive only the loginEntity.
        sdkActivity.finish()
        if (loginEntity.needBindRealName()) {
            MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(tempAccount)
            sdkActivity.finish()

            val intent = Intent().apply {
                putExtra("uid", tempAccount.uid)
                putExtra("token", tempAccount.token)
            }
            RealNameManager.getInstance().open("", intent, 3)
        } else if (loginEntity.needModifyRealName()) {
            ModifyRealNameActivity.navigate(loginEntity)
        } else if (loginEntity.needRealPerson()) {
            FaceVerifyActivity.navigate(loginEntity)
        } else {
            MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(tempAccount)
            LoginManager.getInstance().loginResult(tempAccount.uid, tempAccount.token, false)
        }
    }

    // 绑定游客
    private fun startBinding(tempAccount: Account) {
        val param = HashMap<String, Any?>()
        // guest_id is the current (guest) account's uid and aid is the tempAccount stored by
        // afterLogin; token comes from the same account object, and completeSign adds the
        // signature.
        param["guest_id"] = MDKConfig.getInstance().currentAccount.uid
        param["device"] = MDKConfig.getInstance().gameConfig.deviceId
        param["aid"] = MDKConfig.getInstance().tempAccount.uid
        param["region"] = MDKConfig.getInstance().gameConfig.region
        param["token"] = tempAccount.token

        val subscription =
            HttpUtils.compose(
                HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
                    .guestBind(HttpCompleteUtils.completeSign(param))
            )
                .subscribe(object : ProgressSubscriber<Any?>(sdkActivity) {
                    override fun getNoticeText(): String {
                        return MDKTools.getString("bind_request")
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // A failed guest bind clears tempAccount, so the next afterLogin is
                        // treated as a plain login.
                        MDKConfig.getInstance().tempAccount = null
                    }

                    override fun call(t: Any?) {
                        // These values are read before temp2Current is called, so they reflect the
                        // accounts as they stood before that call; the tips call needs both uids
                        // and the token.
                        val uid = MDKConfig.getInstance().currentAccount.uid
                        val tempUid = MDKConfig.getInstance().tempAccount.uid
                        val token = MDKConfig.getInstance().tempAccount.token
                        MDKConfig.getInstance().temp2Current()
                        DBManager.getInstance().saveOrUpdate(MDKConfig.getInstance().currentAccount)
                        // The guest record is deleted only after the new current account has been
                        // saved.
                        DBManager.getInstance().deleteGuest()
                        sdkActivity.finish()
                        // The bind callback fires only when the current account has a mobile, and
                        // the real-name callback only when it has an identity card; both receive
                        // the uid that was read from tempAccount.
                        if (!TextUtils.isEmpty(MDKConfig.getInstance().currentAccount.mobile)) {
                            InitManager.getInstance().callBindCallback(tempUid)
                        }
                        if (!TextUtils.isEmpty(MDKConfig.getInstance().currentAccount.identityCard)) {
                            InitManager.getInstance().callRealNameCallback(tempUid)
                        }
                        BindManager.getInstance().bindSuccessTips(MDKConfig.getInstance().currentAccount.loginAccount, uid, tempUid, token)
                    }
                })
        compositeSubscription.add(subscription)
    }

    /**
     * 获取绑定ticket
     */
    fun createTicket(
        entity: PhoneLoginEntity,
        loginAccount: String,
        uid: String?,
        token: String?,
        macKey: String?,
        kid: String?
    ) {
        // The ticket request sends the fixed "bind_third" action with the account id and game
        // token, and is completed unsigned with completeNotSign, while both bind requests use
        // completeSign.
        val param = hashMapOf<String, Any?>(
            "action_type" to "bind_third",
            "account_id" to uid,
            "game_token" to token
        )
        val subscription =
            HttpUtils.compose(
                HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
                    .createTicket(HttpCompleteUtils.completeNotSign(param))
            )
                .subscribe(object : ProgressSubscriber<TicketEntity>(sdkActivity) {
                    override fun getNoticeText(): String {
                        return MDKTools.getString("bind_request")
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        bindError()
                    }

                    override fun call(t: TicketEntity) {
                        // A response delivered to call can still report failure through isSuccess,
                        // and that case also goes to bindError.
                        if (t.isSuccess) {
                            startTapTapBinding(entity, loginAccount, t.ticket, macKey, kid)
                        } else {
                            bindError()
                        }
                    }
                })
        compositeSubscription.add(subscription)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops pending callbacks from running against a destroyed screen.
        compositeSubscription.unsubscribe()
    }

    /**
     * 调用taptap授权
     */
    fun startTapTapBinding(
        entity: PhoneLoginEntity,
        loginAccount: String,
        ticket: String?,
        macKey: String?,
        kid: String?
    ) {
        // mac_key, kid and the client id are turned into JSON by GsonUtils, and those bytes are
        // Base64-encoded and sent as access_token, together with the ticket from createTicket and
        // the fixed thirdparty value "tp".
        val param = HashMap<String, Any?>()
        param["mac_key"] = macKey
        param["kid"] = kid
        param["client_id"] = MDKConfig.getInstance().gameConfig.taptapClientId

        val params = HashMap<String, Any?>().let {
            // Kotlin's toByteArray uses UTF-8 by default.
            val byte = GsonUtils.toString(param).toByteArray()
            it["access_token"] = Base64Utils.encode(byte)
            it["action_ticket"] = ticket
            it["thirdparty"] = "tp"
            it
        }
        val subscription =
            HttpUtils.compose(
                HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
                    .taptapBind(HttpCompleteUtils.completeSign(params))

            ).subscribe(object : ProgressSubscriber<Any?>(sdkActivity) {
                override fun getNoticeText(): String {
                    return MDKTools.getString("bind_request")
                }

                override fun onError(e: Throwable?) {
                    // bindError runs on every failure; a repeated-bind APIException shows its own
                    // toast in place of the default handling in super.onError.
                    bindError()
                    if (e is APIException && e.isBindRepeated) {
                        ToastUtils.show(sdkActivity, MDKTools.getString("taptap_tips_phone_bind_repeated"))
                    } else {
                        super.onError(e)
                    }
                }

                override fun call(t: Any?) {
                    // temp2Current is called first, and goRealNameOrBack then overwrites
                    // currentAccount with the account built from the login response.
                    MDKConfig.getInstance().temp2Current()
                    goRealNameOrBack(entity, loginAccount)
                }
            })
        compositeSubscription.add(subscription)
    }
}
