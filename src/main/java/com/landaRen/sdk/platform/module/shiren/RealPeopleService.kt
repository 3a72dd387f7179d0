/*
 * Wraps the real-person verification HTTP calls. A ticket is fetched from the login domain, and
 * that ticket is then used on the game domain either to verify or to bind a real person, and
 * finally to confirm the result. requestTicket subscribes on its own and passes the ticket to a
 * callback, while the other two functions return Observables for the caller to subscribe to. Every
 * call builds ApiServer through HttpUtils.create and wraps it with HttpUtils.compose.
 */
package com.landaRen.sdk.platform.module.shiren

import android.app.Activity
import rx.Observable
import com.torvinor.support.base.info.SDKInfo
import com.landaRen.sdk.platform.common.http.ApiServer
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.ConfirmRealPersonRequest
import com.landaRen.sdk.platform.entity.RealPersonEntity
import com.landaRen.sdk.platform.entity.RealPersonRequest
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.support.http.HttpUtils
import com.landaRen.support.http.ProgressSubscriber

object RealPeopleService {
    fun requestTicket(
        context: Activity,
        uid: String,
        token: String,
        actionType: String,
        action: (String) -> Unit
    ) {
        // The account id and game token go in under the server's field names, and the map is
        // passed through completeNotSign before it is sent.
        val params: HashMap<String, String> = HashMap<String, String>().also {
            it["action_type"] = actionType
            it["account_id"] = uid
            it["game_token"] = token
        }
        HttpUtils.compose(
            HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
                .createTicket(HttpCompleteUtils.completeNotSign(params))
        ).subscribe(object : ProgressSubscriber<TicketEntity>(context) {
            override fun call(t: TicketEntity?) {
                // A null entity or one with isSuccess false produces no callback, so a caller
                // waiting on action hears nothing about the failure.
                t?.let {
                    if (it.isSuccess) {
                        action(it.ticket)
                    }
                }
            }
        })
    }

    fun requestRealPerson(ticket: String, opt: String): Observable<RealPersonEntity> {
        val bizCode = SDKInfo.gameBiz()
        val request = RealPersonRequest(ticket)
        // Only the VERIFY_REALPEOPLE_OPT value selects verifyRealPerson; any other opt string,
        // including an empty one, binds instead.
        return if (opt == FaceVerifyActivity.VERIFY_REALPEOPLE_OPT) {
            HttpUtils.compose(
                HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkGame)
                    .verifyRealPerson(bizCode, request)
            )
        } else {
            HttpUtils.compose(
                HttpUtils.create(
                    ApiServer::class.java,
                    MdkDomain.baseSdkGame
                ).bindRealPerson(bizCode, request)
            )
        }
    }

    /**
     * A null actionType is sent as "bind_realperson", which matches what WaitResultActivity passes
     * when the "action" extra is missing.
     */
    fun confirmRealPerson(ticket: String, actionType: String?): Observable<Any> {
        val bizCode = SDKInfo.gameBiz()
        return HttpUtils.compose(
            HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkGame)
                .confirmRealPerson(
                    bizCode,
                    ConfirmRealPersonRequest(ticket, actionType ?: "bind_realperson")
                )
        )
    }
}
