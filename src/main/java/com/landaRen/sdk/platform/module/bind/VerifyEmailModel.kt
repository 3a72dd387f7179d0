/*
 * Builds the three network calls of an email check for binding: getting a ticket, asking for an
 * email captcha under that ticket, and submitting the captcha. Each call creates an ApiServer
 * client for MdkDomain.baseSdkLogin and wraps the request with HttpUtils.compose. The other two
 * calls take a ticket as a parameter, which is what createTicket returns.
 */
package com.landaRen.sdk.platform.module.bind

import rx.Observable
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.http.ApiServer
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.EmailCaptchaRequest
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.sdk.platform.entity.VerifyEmailCaptchaRequest
import com.landaRen.support.http.HttpUtils

class VerifyEmailModel : ApiContract.CreateTicket, ApiContract.VerifyEmail,
    ApiContract.SendCaptchaWithManMachineVerify {
    /**
     * The action type is fixed to bind_mobile, so the ticket is tied to that action. A null uuid
     * or token still goes into the map as a null value before completeNotSign receives it.
     */
    override fun createTicket(uuid: String?, token: String?): Observable<TicketEntity> {
        val paramsMap: HashMap<String, String?> = HashMap()
        paramsMap["action_type"] = "bind_mobile"
        paramsMap["account_id"] = uuid
        paramsMap["game_token"] = token
        return HttpUtils.compose(
            HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin).createTicket(
                HttpCompleteUtils.completeNotSign(paramsMap)
            )
        )
    }

    /**
     * The request body holds the ticket and action type, and verifyHeader is sent with it, so a
     * header from a passed human-machine check must exist first.
     */
    override fun sendCaptcha(
        actionType: String,
        ticket: String,
        mobile: String?,
        safeMobile: Boolean,
        verifyHeader: String
    ): Observable<Any> {
        return HttpUtils.compose(
            HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
                .emailCaptchaByTicket(
                    EmailCaptchaRequest(ticket, actionType), verifyHeader
                )
        )
    }

    /**
     * Sends the typed captcha together with the ticket and action type that the email was
     * requested under.
     */
    override fun verifyEmail(actionType: String, ticket: String, captcha: String): Observable<Any> {
        return HttpUtils.compose(
            HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin).verifyEmailCaptcha(
                VerifyEmailCaptchaRequest(ticket, actionType, captcha)
            )
        )
    }
}
