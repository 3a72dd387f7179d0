/*
 * Issues the two calls of ID-card real-name binding as Rx Observables, each passed through
 * HttpUtils.compose. createTicket goes to the login domain, and bindIdentityCard goes to the game
 * domain with the ticket that came back. Parameters are gathered in a map completed by
 * HttpCompleteUtils.completeNotSign. The caller must carry the ticket from the first call to the
 * second, since nothing here links them.
 */
package com.landaRen.sdk.platform.module.realname

import rx.Observable
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.http.ApiServer
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.BindRealNameEntity
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.support.http.HttpUtils
import com.landaRen.support.utils.RSAUtils

/**
 * Builds the two requests of the ID-card real-name flow: a "bind_realname" ticket for the account, then the bind
 * with the name and ID number, each RSA-encrypted.
 */
class RealNameModel : ApiContract.RealName {

    override fun createTicket(uid: String?, token: String?): Observable<TicketEntity> {
        // action_type fixes the ticket's purpose to real-name binding; uid and token go into the
        // map unchanged, null included.
        val params = hashMapOf<String, Any?>("action_type" to "bind_realname", "account_id" to uid, "game_token" to token)
        return HttpUtils.compose(HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
                .createTicket(HttpCompleteUtils.completeNotSign(params)))
    }

    override fun bindIdentityCard(ticket: String?, name: String?, idCard: String?): Observable<BindRealNameEntity> {
        // The name and the ID are encrypted with the embedded public key before sending, and
        // is_crypto true is sent with them so they are marked as ciphertext.
        val params = hashMapOf<String, Any?>(
            "ticket" to ticket,
            "realname" to RSAUtils.encryptByPublicKey(name, PUBLIC_KEY),
            "identity" to RSAUtils.encryptByPublicKey(idCard, PUBLIC_KEY),
            "is_crypto" to true
        )
        return HttpUtils.compose(HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkGame)
                .bindRealName(HttpCompleteUtils.completeNotSign(params)))
    }

    companion object {
        private const val PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"
    }
}
