/*
 * Builds the request bodies for the email account check and for creating an MMT challenge. It
 * sends each one through an ApiServer created against MdkDomain.baseSdkLogin and returns the call
 * wrapped by HttpUtils.compose. Both bodies go through HttpCompleteUtils.completeNotSign. The
 * model keeps no state between calls, so the two requests can be made in any order.
 */
package com.landaRen.sdk.platform.module.bind

import rx.Observable
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.http.ApiServer
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.CheckAccountEntity
import com.landaRen.sdk.platform.entity.CreateMMTEntity
import com.landaRen.sdk.platform.entity.MMTEntity
import com.landaRen.support.http.HttpUtils

class BindEmailModel : ApiContract.BindEmail, ApiContract.CreateMMT {
    override fun checkAccount(
        loginAccount: String,
        device: String,
        entity: MMTEntity
    ): Observable<CheckAccountEntity> {
        val body: MutableMap<String, Any> = HashMap<String, Any>()
        body["account"] = loginAccount
        body["device"] = device
        // The mmt entry is added only when entity.isEmpty() is false; otherwise the body holds
        // just account and device.
        if (!entity.isEmpty()) {
            body["mmt"] = entity
        }
        return HttpUtils.compose(
            HttpUtils.create(
                ApiServer::class.java,
                MdkDomain.baseSdkLogin
            ).checkAccount(
                HttpCompleteUtils.completeNotSign(
                    body
                )
            )
        )
    }

    /**
     * sceneType is not read. The body always carries scene_type 2 and mmt_type 1, with now set to
     * the current epoch milliseconds.
     */
    override fun createMMT(sceneType: String?): Observable<CreateMMTEntity> {
        val body: MutableMap<String, Any> = hashMapOf(
            Pair<String, Any>("scene_type", 2),
            Pair<String, Any>("now", System.currentTimeMillis()),
            Pair<String, Any>("mmt_type", 1),
        )
        return HttpUtils.compose(
            HttpUtils.create(
                ApiServer::class.java,
                MdkDomain.baseSdkLogin
            ).createMMT(
                HttpCompleteUtils.completeNotSign(
                    body
                )
            )
        )
    }
}
