/*
 * Sends a reactivation request, identified by an action ticket, to the SDK login server and
 * returns the reply as an rx Observable of PhoneLoginEntity.
 */
package com.landaRen.sdk.platform.module.login.reactive

import rx.Observable
import com.landaRen.sdk.platform.common.http.ApiServer
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.support.http.HttpUtils

object ReactivateAccountService {

    fun reactivateAccount(actionTicket: String?): Observable<PhoneLoginEntity> {
        val params: HashMap<String, String?> = HashMap()
        params["action_ticket"] = actionTicket
        // The ticket, which may be null, is the only parameter given to completeNotSign. The call
        // passes the fixed language value zh-cn.
        val completeParam = HttpCompleteUtils.completeNotSign(params)
        return HttpUtils.compose(HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
            .reactivateAccount("zh-cn", completeParam))
    }
}
