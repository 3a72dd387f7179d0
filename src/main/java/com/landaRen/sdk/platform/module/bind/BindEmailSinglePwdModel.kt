/*
 * Builds the server requests for account login, guest binding, account checks, email registration,
 * email captchas and verification setup. Each method creates an ApiServer client for
 * MdkDomain.baseSdkLogin and wraps the call with HttpUtils.compose to return an Observable. Apart
 * from bind, the parameters are collected in a map and passed through
 * HttpCompleteUtils.completeNotSign before sending. The class holds no state, so its methods can
 * be called in any order; checkAccount, sendEmailCaptcha and register optionally take values
 * produced by an earlier verification or captcha step.
 */
package com.landaRen.sdk.platform.module.bind

import android.text.TextUtils
import okhttp3.RequestBody
import rx.Observable
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.http.ApiServer
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.CheckAccountEntity
import com.landaRen.sdk.platform.entity.CreateMMTEntity
import com.landaRen.sdk.platform.entity.MMTEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.support.http.HttpUtils
import com.landaRen.support.utils.RSAUtils
import com.landaRen.support.utils.StringUtils

class BindEmailSinglePwdModel : ApiContract.AccountLogin, ApiContract.PhoneBinding, ApiContract.CreateMMT, ApiContract.EmailRegister, ApiContract.EmailCaptcha, ApiContract.BindEmail {

    /**
     * A null username throws NullPointerException at the !! before any request is made. The
     * password is RSA-encrypted with the embedded public key, and is_crypto set to true marks it
     * as encrypted. The headers string is passed to login as a separate argument.
     */
    override fun login(username: String?, password: String?, headers: String): Observable<PhoneLoginEntity> = HttpUtils.compose(HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
        .login(HttpCompleteUtils.completeNotSign(hashMapOf<String, Any>(
            "account" to username!!,
            "password" to RSAUtils.encryptByPublicKey(password,
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"),
            "is_crypto" to true
        )),headers))


    /**
     * The caller builds the RequestBody, and bind passes it straight to guestBind without adding
     * any fields.
     */
    override fun bind(body: RequestBody?): Observable<Any> = HttpUtils.compose(HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
        .guestBind(body))

    override fun checkAccount(loginAccount: String, device: String, entity: MMTEntity?): Observable<CheckAccountEntity> = HttpUtils.compose(HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
        .checkAccount(HttpCompleteUtils.completeNotSign(HashMap<String,Any>().apply {
            this["account"] = loginAccount
            this["device"] = device
            // mmt is added only when entity is non-null and its isEmpty() returns false; otherwise
            // the request carries only account and device.
            if (entity!=null&&!entity.isEmpty()) {
                this["mmt"] = entity
            }
        })))


    override fun register(
        email: String?,
        password: String?,
        mmtKey: String?,
        geetestChallenge: String?,
        geetestValidate: String?,
        geetestSeccode: String?,
        emailCaptcha: String?
    ): Observable<PhoneLoginEntity> = HttpUtils.compose(HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
        .registerEmail(HttpCompleteUtils.completeNotSign(HashMap<String, Any?>().apply {
            this["email"] = email
            this["password"] = password
            this["is_crypto"] = true
            // The registration source is "Android_" followed by the version held by MDKConfig.
            this["regist_url"] = "Android_" + MDKConfig.getInstance().version
            // The four verification fields are added together only when StringUtils.isEmpty over
            // all four returns false, so they are never sent one at a time.
            if (!StringUtils.isEmpty(mmtKey,geetestChallenge,geetestValidate,geetestSeccode)) {
                this["mmt_key"] = mmtKey
                this["geetest_challenge"] = geetestChallenge
                this["geetest_validate"] = geetestValidate
                this["geetest_seccode"] = geetestSeccode
            }
            // TextUtils.isEmpty treats null as empty, so captcha is sent only for non-empty text.
            if (!TextUtils.isEmpty(emailCaptcha)) {
                this["captcha"] = emailCaptcha
            }
        })))

    override fun sendEmailCaptcha(actionType: String, email: String, entity: MMTEntity?): Observable<Any> =
        HttpUtils.compose(HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
            .emailCaptcha(HttpCompleteUtils.completeNotSign(HashMap<String,Any>().apply {
                this["action_type"] = actionType
                this["email"] = email
                // Unlike checkAccount, this attaches mmt whenever entity is non-null, without
                // checking isEmpty().
                if (entity!=null){
                    this["mmt"] = entity
                }
            })))

    /**
     * The request sends a fixed scene_type of 2 and mmt_type of 1, with the current epoch
     * milliseconds as now.
     */
    override fun createMMT(sceneType: String?): Observable<CreateMMTEntity> = HttpUtils.compose(HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
        .createMMT(HttpCompleteUtils.completeNotSign(hashMapOf<String, Any>("scene_type" to 2,"now" to System.currentTimeMillis(),"mmt_type" to 1))))

}
