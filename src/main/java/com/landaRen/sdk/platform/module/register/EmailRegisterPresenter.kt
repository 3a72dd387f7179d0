/*
 * Runs email sign-up for the register screen. It checks that the email and password are filled in,
 * has the user confirm the address, then follows the init config flags: it runs the captcha flow,
 * checks whether the email is already registered, or registers straight away. checkEmail posts the
 * account check, optionally with captcha data. A taken email lets the user switch to account login
 * through LoginManager; a free one hands off to RegisterManager to send a code. finish stores the
 * new account as current, closes the SDK activity, and then either reports the login result or
 * opens real-name verification.
 */
package com.landaRen.sdk.platform.module.register

import android.text.TextUtils
import android.view.View
import retrofit2.HttpException
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.EnsureTipsDialog
import com.torvinor.module.platform.zxing.view.TwoBottomBtnDialog
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.CheckAccountEntity
import com.landaRen.sdk.platform.entity.MMTEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.bind.BaseRegisterEmailPresenter
import com.landaRen.sdk.platform.module.bind.BindEmailSinglePwdModel
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.support.constants.S
import com.landaRen.support.http.APIException
import com.landaRen.support.http.ProgressSubscriber
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.ToastUtils
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject

class EmailRegisterPresenter(activity: EmailRegisterActivity) : BaseRegisterEmailPresenter<EmailRegisterActivity>(activity, BindEmailSinglePwdModel()) {

    override fun isShowError(): Boolean {
        return false
    }

    fun startRegister(email: String?, password: String?) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("username_empty"))
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("password_empty"))
            return
        }
        // The entered email is formatted into the confirmation text, and nothing else happens
        // until the user taps the ensure button.
        val dialog = EnsureTipsDialog(mActivity.sdkActivity, MDKTools.getString("ensure_email").format(email),
            MDKTools.getString("register_login"))
        dialog.setEnsureListener(View.OnClickListener {
            dialog.dismiss()
            // With captcha disabled, enableEmailCaptcha decides between checking the email first
            // and registering at once. With captcha enabled, the base startMMT(email, password)
            // path runs instead.
            if (MDKConfig.getInstance().initConfig.disableMMt) {
                if (MDKConfig.getInstance().initConfig.enableEmailCaptcha) {
                    // The captcha arguments are empty and aliData keeps its null default, so
                    // TextUtils.isEmpty skips both MMTEntity branches and the check is sent
                    // without captcha data.
                    checkEmail(email, password, "", "", "", "")
                } else {
                    register(email, password, "", "", "", "", MDKTools.getString("register_request"))
                }
            } else {
                startMMT(email, password)
            }
        })
        dialog.show()

    }

    /**
     * The captcha type, geetest JSON and ali data pass unchanged to the activity, which runs the
     * captcha UI.
     */
    override fun startMMT(type: Int, gee: JSONObject?, ali: String, email: String, password: String) {
        mActivity.startMMT(type, gee, ali, email, password)
    }

    override fun showError(e: Throwable?, email: String?) {
        // Server errors are handled in three ways: an empty description gets the generic host
        // message, an email-already-registered error gets the login dialog, and any other error
        // shows the server's text. Every APIException is also logged.
        if (e is APIException) {
            if (TextUtils.isEmpty(e.describle)) {
                ToastUtils.show(mActivity.sdkActivity.applicationContext, S.unknowHost)
            } else if (e.isEmailReg) {
                TwoBottomBtnDialog(mActivity.sdkActivity, { isSure ->
                    if (isSure == 1) {
                        LoginManager.getInstance().account = email
                        LoginManager.getInstance().type = 2
                        LoginManager.getInstance().accountLogin(null)
                    }

                }, "email_exist", "re_register", "go_login").show()
            } else {
                ToastUtils.show(mActivity.sdkActivity.applicationContext, e.describle)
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

    override fun finish(email: String?, password: String?, entity: PhoneLoginEntity) {
        // The server account is converted, tagged with the email and type 2, and marked as new.
        // The value returned by saveOrUpdate becomes the current account.
        val account = entity.account.toAccount()
        account.loginAccount = email
        account.type = 2
        account.setNewAccount()
        MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(account)
        // The SDK activity closes before the login result or real-name step begins.
        mActivity.sdkActivity.finish()
        if (entity.account.isRealName) {
            // The third argument, account.type == 3, is false here because type was set to 2 a few
            // lines above.
            LoginManager.getInstance().loginResult(account.uid, account.token, account.type == 3)
            MDKTools.analysisReport("signin_email_success")
        } else {
            goRealName()
        }
    }

    /**
     * Real-name verification opens with mode 2. Only onSuccess reports the sign-in event; onFailed
     * does nothing.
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
     * @ email 申请邮箱
     * @ password 申请密码
     */
    fun checkEmail(email: String?, password: String?, mmtKey: String? = null, geetestChallenge: String? = null,
                   geetestValidate: String? = null, geetestSeccode: String? = null, aliData: String? = null) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("email_empty"))
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("password_empty"))
            return
        }
        var mmtEntity: MMTEntity? = null
        // A key alone is not enough: the key is sent only together with all three geetest values.
        if (!TextUtils.isEmpty(mmtKey) && !StringUtils.isEmpty(geetestChallenge, geetestValidate, geetestSeccode)) {
            mmtEntity = MMTEntity()
            mmtEntity.key = mmtKey!!
            mmtEntity.geetestChallenge = geetestChallenge!!
            mmtEntity.geetestValidate = geetestValidate!!
            mmtEntity.geetestSeccode = geetestSeccode!!
        }

        // A non-empty aliData replaces any geetest entity built above, so ali data wins when both
        // are supplied.
        if (!TextUtils.isEmpty(aliData)) {
            mmtEntity = MMTEntity()
            mmtEntity.aliData = aliData!!
        }

        // The device id from gameConfig is what is sent as the game id argument.
        val gameid = MDKConfig.getInstance().gameConfig.deviceId
        val checkFlow = mModel.checkAccount(email!!, gameid, mmtEntity).subscribe(object :
            ProgressSubscriber<CheckAccountEntity>(mActivity.sdkActivity) {
            override fun call(t: CheckAccountEntity) {
                // The server can demand a captcha even when one was sent; in that case the flow
                // restarts through startMMT with the same email and password.
                if (t.mmtRequred) {
                    startMMT(email, password)
                } else {
                    if (t.exist) {
                        TwoBottomBtnDialog(mActivity.sdkActivity, { isSure ->
                            if (isSure == 1) {
                                LoginManager.getInstance().account = email
                                LoginManager.getInstance().type = 2
                                LoginManager.getInstance().accountLogin(null)
                            }

                        }, "email_exist", "re_register", "go_login").show()

                    } else {
                        // For an unused email, RegisterManager sends the registration code, given
                        // the SDK activity, the credentials and the activity's root view.
                        RegisterManager.getInstance().emailRegisterSendCode(
                            mActivity.sdkActivity,
                            email,
                            password, mActivity.root
                        )
                    }
                }

            }

            override fun getNoticeText(): String {
                return MDKTools.getString("phone_message_request")
            }


        })
        // The subscription is kept in the inherited compositeSubscription together with the
        // presenter's other requests.
        compositeSubscription.add(checkFlow)
    }

}
