/*
 * Turns the presenter's arguments into parameter maps for three endpoints and returns each request
 * as a composed Observable. createTicket and sendCaptcha go to baseSdkLogin, and bindMobile goes
 * to baseSdkGame. Every map passes through HttpCompleteUtils.completeNotSign before reaching the
 * ApiServer method. The ticket returned by createTicket is the value later passed as the ticket to
 * both sendCaptcha and bindMobile, so the calls must happen in that order.
 */
package com.landaRen.sdk.platform.module.bind

import rx.Observable
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.http.ApiServer
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.support.http.HttpUtils

class BindSafePhoneModel : ApiContract.CreateTicket, ApiContract.BindMobile, ApiContract.SendCaptchaWithManMachineVerify {
    override fun bindMobile(captcha: String?, mobile: String?, ticket: String?, uid: String?): Observable<Any> {
        // Values are nullable, so null arguments go into the map as null entries.
        val params = HashMap<String, String?>()
        // The area code is fixed, so every bind request carries "+86" whatever number the user
        // typed.
        params["area_code"] = "+86"
        params["captcha"] = captcha
        params["mobile"] = mobile
        params["ticket"] = ticket
        params["uid"] = uid
        return HttpUtils.compose(HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkGame)
                .bindMobile(HttpCompleteUtils.completeNotSign(params)))
    }

    override fun createTicket(uuid: String?, token: String?): Observable<TicketEntity> {
        val params = HashMap<String, String?>()
        params["action_type"] = "bind_mobile"
        // account_id is filled from the uuid argument, which the presenter supplies from its uid.
        params["account_id"] = uuid
        params["game_token"] = token
        return HttpUtils.compose(HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
                .createTicket(HttpCompleteUtils.completeNotSign(params)))
    }

    override fun sendCaptcha(actionType: String?, ticket: String?, mobile: String?, safeMobile: Boolean, verifyHeader: String?): Observable<Any> {
        // The value type is Any? because safe_mobile is stored as a Boolean alongside the strings.
        val params = HashMap<String, Any?>()
        params["action_type"] = actionType
        params["action_ticket"] = ticket
        params["mobile"] = mobile
        params["safe_mobile"] = safeMobile
        // The verification header goes to sendCaptcha as a separate argument and is not added to
        // the parameter map.
        return HttpUtils.compose(HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
                .sendCaptcha(HttpCompleteUtils.completeNotSign(params), verifyHeader))
    }
}
