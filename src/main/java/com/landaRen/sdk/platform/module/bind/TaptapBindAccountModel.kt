/*
 * Builds the network calls for the third-party bind flow. Each call goes through an ApiServer
 * created for MdkDomain.baseSdkLogin and is wrapped by HttpUtils.compose. createTicket requests a
 * bind_third action ticket for an account id and game token. login sends the username with the
 * password encrypted by RSAUtils under an embedded public key. thirdPartyBind sends a ticket along
 * with an access_token that packs mac_key, kid and the configured client id. The ticket and login
 * parameters go through completeNotSign, and the bind parameters through completeSign.
 */
package com.landaRen.sdk.platform.module.bind

import rx.Observable
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.http.ApiServer
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.support.http.HttpUtils
import com.landaRen.support.utils.Base64Utils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.RSAUtils

class TaptapBindAccountModel : ApiContract.ThirdPartyBind, ApiContract.AccountLogin, ApiContract.CreateTicket {

    override fun createTicket(uuid: String?, token: String?): Observable<TicketEntity> {
        // The map allows null values, so a null uuid or token is passed on to completeNotSign
        // unchanged.
        val params: HashMap<String, Any?> =
            hashMapOf("action_type" to "bind_third", "account_id" to uuid, "game_token" to token)
        return HttpUtils.compose(
            HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
                .createTicket(HttpCompleteUtils.completeNotSign(params))
        )
    }

    override fun login(
        username: String,
        password: String,
        headers: String?
    ): Observable<PhoneLoginEntity> {
        // Only the encrypted form of the password goes into the request, and is_crypto is set to
        // true beside it.
        val passwordRSA = RSAUtils.encryptByPublicKey(
            password,
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"
        )
        val params = HashMap<String, Any>()
        params["account"] = username
        params["password"] = passwordRSA
        params["is_crypto"] = true
        // headers is passed unchanged as the second argument of the login call.
        return HttpUtils.compose(
            HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
                .login(HttpCompleteUtils.completeNotSign(params), headers)
        )
    }

    override fun thirdPartyBind(ticket: String?, macKey: String?, kid: String?): Observable<Any> {
        // mac_key and kid may be null here, since the parameters are nullable and are stored
        // without checks.
        val accessTokenMap = HashMap<String, Any?>()
        accessTokenMap["mac_key"] = macKey
        accessTokenMap["kid"] = kid
        accessTokenMap["client_id"] = MDKConfig.getInstance().gameConfig.taptapClientId

        val params = HashMap<String, Any?>()
        params["action_ticket"] = ticket
        params["thirdparty"] = "tp"
        // The three-entry map is turned into a JSON string by GsonUtils, converted to bytes with
        // Kotlin's default UTF-8, and Base64-encoded into access_token.
        params["access_token"] = Base64Utils.encode(GsonUtils.toString(accessTokenMap).toByteArray())
        return HttpUtils.compose(
            HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
                .taptapBind(HttpCompleteUtils.completeSign(params))
        )
    }

}
