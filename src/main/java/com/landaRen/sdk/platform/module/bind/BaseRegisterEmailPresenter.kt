/*
 * Shared presenter logic for email registration with a captcha check first. startMMT validates the
 * email and password, fetches captcha settings from the model, and hands them to the subclass's
 * startMMT overload. The subclass runs that verification and then calls register with the results.
 * register encrypts the password, sends everything through the model and passes the outcome to the
 * subclass through finish, or through showError when isShowError returns false. Both requests are
 * added to compositeSubscription.
 */
package com.landaRen.sdk.platform.module.bind

import android.text.TextUtils
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.entity.CreateMMTEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.support.http.ProgressSubscriber
import com.landaRen.support.utils.RSAUtils
import com.landaRen.support.utils.ToastUtils
import org.json.JSONObject

abstract class BaseRegisterEmailPresenter<T : BaseMvpActivity<*>>(mBaseView: T, mBaseModel: BindEmailSinglePwdModel) : BaseMvpPresenter<T, BindEmailSinglePwdModel>(mBaseView, mBaseModel) {
    /**
     * All verification arguments are optional and are forwarded unchanged to the model, so a call
     * without them sends nulls, and an empty captcha by default.
     */
    fun register(email: String?, password: String?, mmtKey: String? = null, geetestChallenge: String? = null, geetestValidate: String? = null, geetestSeccode: String? = null, noticeText: String? = null, captcha: String? = "") {
        // Public static RSA key
        val publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"
        // Only the encrypted password goes to the model; finish still receives the plain password
        // alongside the result.
        val sPassword = RSAUtils.encryptByPublicKey(password, publicKey)
        val observable = mModel.register(email, sPassword, mmtKey, geetestChallenge, geetestValidate, geetestSeccode, captcha)
        compositeSubscription.add(observable
                .subscribe(object : PhoneLoginEntityProgressSubscriber(mActivity.sdkActivity) {
                    override fun call0(entity: PhoneLoginEntity) {
                        finish(email, password, entity)
                    }

                    public override fun getNoticeText(): String {
                        // A null or empty noticeText falls back to the key
                        // "phone_message_request". Otherwise noticeText itself is passed to
                        // MDKTools.getString as the lookup key.
                        return MDKTools.getString(if (TextUtils.isEmpty(noticeText)) {
                            "phone_message_request"
                        } else {
                            noticeText
                        })
                    }

                    override fun onError(e: Throwable?) {
                        // Errors are handled on the UI thread. By default isShowError is true and
                        // the base subscriber handles the error. If a subclass returns false, the
                        // dialog is dismissed and the subscriber completed by hand, and then
                        // showError gets the email for custom display.
                        mActivity.sdkActivity.runOnUiThread {
                            var isShow = isShowError()
                            if (isShow) {
                                super.onError(e)
                            } else {
                                dismissDialog()
                                onCompleted()
                                showError(e, email)
                            }
                        }
                    }
                }))
    }

    /**
     * Empty checks run before any request, so an empty email or password only shows a toast.
     * Because of these checks, the later email!! and password!! cannot throw on null.
     */
    fun startMMT(email: String?, password: String?) { // 获取验证码
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("username_empty"))
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("password_empty"))
            return
        }
        compositeSubscription.add(mModel
                .createMMT("2")
                .subscribe(object : ProgressSubscriber<CreateMMTEntity?>(mActivity.sdkActivity) {
                    override fun call(t: CreateMMTEntity?) {
                        // A null result ends the flow silently.
                        if (t == null) return
                        if (t.isGee) {
                            val json = t.toGeeJson()
                            startMMT(1, json, "", email!!, password!!)
                        } else {
                            val aliScene = t.mmtData?.aliScene
                            // A missing mmtData or aliScene throws here.
                            startMMT(2, null, aliScene!!, email!!, password!!)
                        }
                    }

                    public override fun getNoticeText(): String {
                        return MDKTools.getString("phone_message_request")
                    }
                }))
    }

    abstract fun finish(email: String?, password: String?, entity: PhoneLoginEntity)

    /**
     * Subclasses start the verification: type 1 uses the gee JSON, type 2 uses the ali scene
     * string.
     */
    abstract fun startMMT(@StartMMTType type: Int, gee: JSONObject? = null, ali: String = "", email: String, password: String)

    /**
     * True keeps the base subscriber's error handling; overriding with false routes errors to
     * showError.
     */
    open fun isShowError(): Boolean {
        return true
    }

    open fun showError(e: Throwable?, email: String?) {}
}
