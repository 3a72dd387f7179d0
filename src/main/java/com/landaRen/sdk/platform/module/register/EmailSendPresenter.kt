/*
 * Runs the email registration screen. Each method checks its input, calls EmailSendModel and
 * subscribes to the returned observable, adding the subscription to compositeSubscription.
 * startMMT fetches a human-verification challenge for the activity to show, and its result can be
 * passed to sendCaptch, which mails a code that register then needs. On a successful registration
 * the account is saved through DBManager and made current in MDKConfig. The flow then either
 * reports the login result to LoginManager or goes on to real-name verification, while
 * registration errors become toasts or a dialog that offers to log in.
 */
package com.landaRen.sdk.platform.module.register

import android.text.TextUtils
import retrofit2.HttpException
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.torvinor.module.platform.zxing.view.TwoBottomBtnDialog
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.CreateMMTEntity
import com.landaRen.sdk.platform.entity.MMTEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.support.constants.S
import com.landaRen.support.http.APIException
import com.landaRen.support.http.ProgressSubscriber
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.RSAUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.ToastUtils
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class EmailSendPresenter(activity: EmailSendActivity) : BaseMvpPresenter<EmailSendActivity, EmailSendModel>(activity, EmailSendModel()) {

    /**
     * Opens real-name verification with argument 2. The email sign-in event is reported only from
     * onSuccess, so a failed verification reports nothing.
     */
    fun goRealName() {
        RealNameManager.getInstance().open(object : RealNameCallback {
            override fun onSuccess() {
                MDKTools.analysisReport("signin_email_success")
            }

            override fun onFailed() {

            }

        }, 2)
    }


    /**
     * 邮箱注册
     */
    fun register(email: String?, password: String?, captch: String?) {
        // The checks run in the order email, password, captcha, and the first empty one shows its
        // toast and returns, so only one message appears. TextUtils.isEmpty treats null and ""
        // alike.
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("username_empty"))
            return
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("password_empty"))
            return
        }

        if (TextUtils.isEmpty(captch)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("captcha_empty"))
            return
        }

        // The password is RSA-encrypted with the embedded public key before sending.
        val rsaPassword = RSAUtils.encryptByPublicKey(password, "MIGfMA0GCSuIMKy6SEANNQVGW9YETHGTnUKAyALBvikzLUHU2WKzk/mrzIH+BZv5fS4HicZEymas8FOW8cNxUDqZacieSszvIYBIaUK1O2bpXMW5iGX6nBxu1nGdR9ym\n2KaHAvoioh80bYHenr0BpuVYMiuJGKKV81CpIuDOD4Sc/xdrFijxlKQGrIEbXz+R\nPtMg44kMoCStdj+rRSIRNRVZ\n")
        // Only email, the encrypted password and the captcha carry values; the four other register
        // parameters are sent as empty strings.
        val observable = mModel.register(email, rsaPassword,  "", "", "", "", captch)
        val subscription = observable.subscribe(object : PhoneLoginEntityProgressSubscriber(mActivity.sdkActivity) {
            @Throws(Exception::class)
            override fun call0(entity: PhoneLoginEntity) {
                // A response without an account is treated as a failure: the timeout toast is
                // shown and nothing is saved.
                val account = entity.account?.toAccount()
                if (null == account) {
                    ToastUtils.show(mActivity.sdkActivity, MDKTools.getString("network_time_out"))
                    return
                }
                // The login name is the email the user typed, not a value from the response, and
                // type is set to 2 before saving so the stored record carries it.
                account.loginAccount = email
                account.type = 2
                account.setNewAccount()
                // The record returned by saveOrUpdate, not the local account object, becomes the
                // current account.
                val currentAccount = DBManager.getInstance().saveOrUpdate(account)
                MDKConfig.getInstance().currentAccount = currentAccount
                // The screen is finished before the follow-up step, so the login result or the
                // real-name flow runs after it closes.
                mActivity.sdkActivity.finish()

                // isRealName picks the branch. True reports the login result and the success event
                // at once, while false defers the event to goRealName's onSuccess.
                val isRegister = entity.account.isRealName
                if (isRegister) {
                    // Because type was set to 2 above, the third argument account.type == 3 is
                    // false here.
                    LoginManager.getInstance().loginResult(account.uid, account.token, account.type == 3)
                    MDKTools.analysisReport("signin_email_success")
                } else {
                    goRealName()
                }

            }

            override fun onError(e: Throwable?) {
                // The body is posted to the UI thread because it touches dialogs and toasts;
                // dismissDialog removes the progress dialog first.
                mActivity.sdkActivity.runOnUiThread {
                    dismissDialog()
                    if (e is APIException) {

                        if (!TextUtils.isEmpty(e.describle)) {
                            // When isEmailReg is set, a two-button dialog replaces the toast. Only
                            // click type 1 starts an account login with this email and type 2, and
                            // any other type does nothing here.
                            if (e.isEmailReg) {
                                TwoBottomBtnDialog(mActivity.sdkActivity, object : TwoBottomBtnDialog.OnClick {
                                    override fun onClick(type: Int) {
                                        if (type == 1) {
                                            LoginManager.getInstance().account = email
                                            LoginManager.getInstance().type = 2
                                            LoginManager.getInstance().accountLogin(null)
                                        }
                                    }
                                }, "email_exist", "re_register", "go_login").show()
                            }else{
                                ToastUtils.show(mActivity.sdkActivity.applicationContext, e.describle)
                            }
                        } else {
                            // An APIException with an empty describle falls back to the
                            // unknown-host message.
                            ToastUtils.show(mActivity.sdkActivity.applicationContext, S.unknowHost)
                        }
                        LogUtils.e("http error " + e.message)
                    } else if (e is UnknownHostException) {
                        ToastUtils.show(mActivity.sdkActivity.applicationContext, S.unknowHost)
                    } else if (e is SocketTimeoutException || e is HttpException) {
                        ToastUtils.show(mActivity.sdkActivity.applicationContext, S.httpTimeOut)
                    } else if (e is ConnectException) {
                        ToastUtils.show(mActivity.sdkActivity.applicationContext, S.unknowHost)
                    } else {
                        ToastUtils.show(mActivity.sdkActivity.applicationContext, S.unknowHost)
                    }

                }
            }
        })
        compositeSubscription.add(subscription)
    }

    /**
     * 发送注册邮件验证码
     */
    fun sendCaptch(email: String?, mmtKey: String? = null, geetestChallenge: String? = null, geetestValidate: String? = null, geetestSeccode: String? = null, aliData: String? = null) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("email_empty"))
            return
        }
        // mmtEntity stays null unless verification data is supplied. The geetest form needs mmtKey
        // plus the three geetest values to pass StringUtils.isEmpty.
        var mmtEntity: MMTEntity? = null

        if (!TextUtils.isEmpty(mmtKey) && !StringUtils.isEmpty(geetestChallenge, geetestValidate, geetestSeccode)) {
            mmtEntity = MMTEntity()
            mmtEntity.key = mmtKey!!
            mmtEntity.geetestChallenge = geetestChallenge!!
            mmtEntity.geetestValidate = geetestValidate!!
            mmtEntity.geetestSeccode = geetestSeccode!!
        }
        // A non-empty aliData replaces any geetest entity built above, so when both are supplied
        // only aliData is sent, without a key.
        if (!TextUtils.isEmpty(aliData)) {
            mmtEntity = MMTEntity()
            mmtEntity.aliData = aliData!!
        }


        // Every code request from this presenter uses the fixed action string "regist".
        val regist = "regist"
        val observable = mModel.sendEmailCaptcha(regist, email!!, mmtEntity)

        val subscription = observable.subscribe(object : ProgressSubscriber<Any>(mActivity.sdkActivity) {
            @Throws(Exception::class)
            override fun call(t: Any?) {
                // The email is formatted into the localized success template before the activity
                // is told to react.
                val message = String.format(MDKTools.getString("send_mail_success"), email)
                ToastUtils.show(mActivity.sdkActivity.applicationContext, message)
                mActivity.getCaptchaSuccess()
            }
        })
        compositeSubscription.add(subscription)
    }


    /**
     * 创建人机验证
     */
    fun startMMT(email: String?) {
        // The email is only checked for emptiness; it is not sent, and createMMT always receives
        // "2".
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("username_empty"))
            return
        }
        val observable = mModel.createMMT("2")
        val subscription = observable.subscribe(object : ProgressSubscriber<CreateMMTEntity>(mActivity.sdkActivity) {
            @Throws(Exception::class)
            override fun call(t: CreateMMTEntity?) {
                if (t == null)
                    return
                // isGee selects mode 1 with the geetest JSON. Otherwise mode 2 is used with
                // aliScene, which the !! requires to be non-null.
                if (t.isGee) {
                    mActivity.startMMT(1, t.toGeeJson())
                } else {
                    mActivity.startMMT(2, ali = t.mmtData?.aliScene!!)
                }
            }
        })
        compositeSubscription.add(subscription)
    }
}
