/*
 * Builds the network requests used for binding; each goes to MdkDomain.baseSdkLogin and is wrapped
 * by HttpUtils.compose into an Observable. The ticket and password-login requests send maps
 * completed by completeNotSign. Phone login and captcha sending post JSON bodies with the area
 * fixed to "+86". The bind call is completed with completeSign. The ticket from createTicket is
 * the value that thirdPartyBind sends as action_ticket.
 */
package com.landaRen.sdk.platform.module.bind

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import rx.Observable
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.http.ApiServer
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.support.http.HttpUtils
import com.landaRen.support.utils.Base64Utils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.RSAUtils

internal class TaptapBindPhoneModel :
    ApiContract.ThirdPartyBind,
    ApiContract.AccountLogin,
    ApiContract.CreateTicket,
    ApiContract.BasePhoneLoginWithManMachineVerify {
    /**
     * action_type "bind_third" tags the ticket request; uuid and token are put into the map as
     * given, even when null.
     */
    override fun createTicket(uuid: String?, token: String?): Observable<TicketEntity> {
        return HttpUtils.compose(
            HttpUtils.create(
                ApiServer::class.java,
                MdkDomain.baseSdkLogin
            ).createTicket(
                HttpCompleteUtils.completeNotSign(
                    hashMapOf(
                        "action_type" to "bind_third",
                        "account_id" to uuid,
                        "game_token" to token
                    )
                )
            )
        )
    }

    override fun login(
        username: String,
        password: String,
        headers: String?,
    ): Observable<PhoneLoginEntity> {
        // The password is never sent in plain text: it is RSA-encrypted with the embedded public
        // key, and is_crypto true marks the map as carrying the encrypted form.
        val passwordRsa = RSAUtils.encryptByPublicKey(
            password,
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"
        )
        val map = hashMapOf<String, Any?>()
        map["account"] = username
        map["password"] = passwordRsa
        map["is_crypto"] = true
        return HttpUtils.compose(
            HttpUtils.create(
                ApiServer::class.java,
                MdkDomain.baseSdkLogin
            ).login(
                HttpCompleteUtils.completeNotSign(map), headers
            )
        )
    }

    /**
     * action is forwarded unchanged; the number is always sent with area "+86".
     */
    override fun phoneLogin(
        mobile: String,
        captcha: String,
        action: String,
    ): Observable<PhoneLoginEntity> {
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        map["captcha"] = captcha
        map["action"] = action
        map["area"] = "+86"
        return HttpUtils.compose(
            HttpUtils.create(
                ApiServer::class.java,
                MdkDomain.baseSdkLogin
            ).phoneLogin(
                RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    GsonUtils.toString(map)
                )
            )
        )
    }

    /**
     * verifyHeader is passed to sendLoginCaptcha as a separate argument next to the JSON body.
     */
    override fun sendCapcha(
        phoneNum: String,
        verifyHeader: String?,
    ): Observable<LoginOrRegistCaptchaResp> {
        val map = HashMap<String, String>()
        map["mobile"] = phoneNum
        map["area"] = "+86"
        return HttpUtils.compose(
            HttpUtils.create(
                ApiServer::class.java,
                MdkDomain.baseSdkLogin
            ).sendLoginCaptcha(
                RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    GsonUtils.toString(map)
                ),
                verifyHeader
            )
        )
    }

    /**
     * Nests one payload inside another. The mac_key, kid and client_id map is turned into JSON,
     * converted to UTF-8 bytes and Base64-encoded into access_token. For example, macKey "m", kid
     * "k" and client id "c" give a JSON object with those three pairs, whose key order depends on
     * HashMap. That token goes out with action_ticket and thirdparty "tp", and the outer map is
     * signed by completeSign.
     */
    override fun thirdPartyBind(ticket: String?, macKey: String?, kid: String?): Observable<Any?> {
        val params3 = HashMap<String, String?>()
        params3["mac_key"] = macKey
        params3["kid"] = kid
        params3["client_id"] = MDKConfig.getInstance().gameConfig.taptapClientId
        val params2 = HashMap<String, String?>()
        params2["action_ticket"] = ticket
        params2["thirdparty"] = "tp"
        params2["access_token"] = Base64Utils.encode(GsonUtils.toString(params3).toByteArray())
        return HttpUtils.compose(
            HttpUtils.create(
                ApiServer::class.java,
                MdkDomain.baseSdkLogin
            ).taptapBind(HttpCompleteUtils.completeSign(params2))
        )
    }
}
