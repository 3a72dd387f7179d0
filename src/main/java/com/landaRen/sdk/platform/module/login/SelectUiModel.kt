package com.landaRen.sdk.platform.module.login

import okhttp3.MediaType
import okhttp3.RequestBody
import rx.Observable
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.http.ApiServer
import com.landaRen.sdk.platform.common.third.TapTapManager
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.GuestLoginEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.support.http.HttpUtils
import com.landaRen.support.utils.GsonUtils

class SelectUiModel: ApiContract.AutoLogin ,ApiContract.GuestLogin,
    ApiContract.TapTapVerify{

    override fun guestLogin(body: RequestBody?): Observable<GuestLoginEntity> {
        // Guest login request, sent to the base login domain.
        return HttpUtils.compose(HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin).guestLogin(body))
    }

    override fun taptapVerify(macKey: String, kid: String): Observable<PhoneLoginEntity> {
        return TapTapManager.getInstance().compileTaptapModel(macKey,kid,false)
    }

    /**
     * Auto-login posts uid and token as a JSON object, for example {"uid":"1","token":"t"}.
     */
    override fun verifyToken(uid: String?,token: String?): Observable<PhoneLoginEntity> {
        val tokenMap = mapOf("uid" to uid, "token" to token)
        // The JSON media type with charset tells the server how to decode the body.
        return HttpUtils.compose(HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin).autoLogin(RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(tokenMap))))
    }

}
