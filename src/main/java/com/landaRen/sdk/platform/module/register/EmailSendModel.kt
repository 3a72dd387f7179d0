/*
 * Builds the request maps for the email registration screen and turns each into an Observable call
 * on ApiServer at the baseSdkLogin domain. Every map goes through
 * HttpCompleteUtils.completeNotSign before the call, and the call is then wrapped by
 * HttpUtils.compose. Creating the MMT token, registering the account and sending the email captcha
 * are separate calls, so the caller chains them through their Observables.
 */
package com.landaRen.sdk.platform.module.register

import rx.Observable
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.http.ApiServer
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.CreateMMTEntity
import com.landaRen.sdk.platform.entity.MMTEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.support.http.HttpUtils

class EmailSendModel : ApiContract.EmailCaptcha, ApiContract.EmailRegister,
    ApiContract.CreateMMT {

    override fun createMMT(sceneType: String?): Observable<CreateMMTEntity> {
        // Sends scene_type 2, mmt_type 1 and the current epoch milliseconds as "now".
        val map = hashMapOf("scene_type" to 2, "now" to System.currentTimeMillis(), "mmt_type" to 1)
        return HttpUtils.compose(
            HttpUtils.create(
                ApiServer::class.java, MdkDomain.baseSdkLogin
            ).createMMT(HttpCompleteUtils.completeNotSign(map))
        )
    }

    override fun register(
        email: String?,
        password: String?,
        mmtKey: String?,
        geetestChallenge: String?,
        geetestValidate: String?,
        geetestSeccode: String?,
        emailCaptcha: String?
    ): Observable<PhoneLoginEntity> {
        // The request carries the email, password, is_crypto set to true, a registration source
        // tag and the email captcha.
        val map = hashMapOf<String, Any?>()
        map["email"] = email
        map["password"] = password
        map["is_crypto"] = true
        // The tag is "Android_" followed by the version from MDKConfig.
        map["regist_url"] = "Android_${MDKConfig.getInstance().version}"
        map["captcha"] = emailCaptcha
        return HttpUtils.compose(
            HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin).registerEmail(
                HttpCompleteUtils.completeNotSign(
                    map
                )
            )
        )
    }

    override fun sendEmailCaptcha(actionType: String, email: String, entity: MMTEntity?): Observable<Any> {
        val map = hashMapOf<String, Any?>("action_type" to actionType, "email" to email)
        // The "mmt" key is added only when an entity is supplied, so requests made without
        // verification leave it out.
        if (entity != null) {
            map["mmt"] = entity
        }
        return HttpUtils.compose(
            HttpUtils.create(
                ApiServer::class.java, MdkDomain.baseSdkLogin
            ).emailCaptcha(HttpCompleteUtils.completeNotSign(map))
        )
    }
}
