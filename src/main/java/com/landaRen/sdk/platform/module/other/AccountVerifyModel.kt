/*
 * Builds the HTTP calls for code verification: each method puts its arguments into a map,
 * completes it unsigned with HttpCompleteUtils, sends it through an ApiServer for
 * MdkDomain.baseSdkGame and wraps the result with HttpUtils.compose. The two preGrant overloads
 * ask for a code, one identified by account uid and game token, the other by an action ticket;
 * grant then trades the returned ticket and the typed code for a GrantEntity. Observables are
 * returned unsubscribed for the presenter to run.
 */
package com.landaRen.sdk.platform.module.other

import rx.Observable
import com.torvinor.support.base.info.SDKInfo
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.http.ApiServer
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.GrantEntity
import com.landaRen.sdk.platform.entity.PreGrantEntity
import com.landaRen.support.http.HttpUtils

class AccountVerifyModel : ApiContract.GrantWithManMachineVerify {
    /**
     * The ticket must be the one returned by a preGrant call, paired with the code the user typed.
     */
    override fun grant(ticket: String, code: String): Observable<GrantEntity> {
        return HttpUtils.compose(
            HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkGame).grant(
                HttpCompleteUtils.completeNotSign(
                    hashMapOf(
                        "ticket" to ticket,
                        "code" to code
                    )
                )
            )
        )
    }

    /**
     * verifyHeader, which may be null, is passed beside the body rather than inside it.
     */
    override fun preGrant(
        deviceId: String,
        way: String,
        token: String,
        uid: String,
        verifyHeader: String?
    ): Observable<PreGrantEntity> {
        // The device map is nested under the key device rather than flattened into the body.
        val deviceMap = hashMapOf(
            "device_id" to deviceId,
            "device_name" to DeviceUtils.getUserName(MDKConfig.getInstance().activity.applicationContext),
            "device_model" to DeviceUtils.getDeviceModel(),
            "client" to SDKInfo.getClientType()
        )
        return HttpUtils.compose(
            HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkGame).preGrant(
                HttpCompleteUtils.completeNotSign(
                    hashMapOf(
                        "device" to deviceMap,
                        "account_uid" to uid,
                        "game_token" to token,
                        "way" to way
                    )
                ),
                verifyHeader
            )
        )
    }

    override fun preGrant(
        deviceId: String,
        way: String,
        actionTiket: String,
        verifyHeader: String?
    ): Observable<PreGrantEntity> {
        // device_id is read from gameConfig rather than from the deviceId parameter; the presenter
        // passes that same value.
        val deviceMap = hashMapOf(
            "client" to SDKInfo.getClientType(),
            "device_id" to MDKConfig.getInstance().gameConfig.deviceId,
            "device_model" to DeviceUtils.getDeviceModel(),
            "device_name" to DeviceUtils.getUserName(MDKConfig.getInstance().activity.applicationContext)
        )
        return HttpUtils.compose(
            HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkGame).preGrantByTicket(
                HttpCompleteUtils.completeNotSign(
                    hashMapOf(
                        "action_ticket" to actionTiket,
                        "device" to deviceMap,
                        "way" to way
                    )
                ),
                verifyHeader
            )
        )
    }

}
