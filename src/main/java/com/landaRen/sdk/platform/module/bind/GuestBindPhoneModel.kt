package com.landaRen.sdk.platform.module.bind

import okhttp3.MediaType
import okhttp3.RequestBody
import rx.Observable
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.http.ApiServer
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.support.http.HttpUtils
import com.landaRen.support.utils.GsonUtils
import java.util.HashMap

/**
 * Handles guest account binding plus phone login and SMS code requests, all sent to the base SDK
 * login domain.
 */
class GuestBindPhoneModel : ApiContract.PhoneBinding, ApiContract.BasePhoneLoginWithManMachineVerify {
    override fun bind(body: RequestBody?): Observable<Any> {
        return HttpUtils.compose(
            HttpUtils.create(
                ApiServer::class.java,
                MdkDomain.baseSdkLogin
            ).guestBind(body)
        )
    }

    /**
     * The body is a flat JSON object, e.g.
     * {"mobile":"13800000000","captcha":"123456","action":"…","area":"+86"}.
     */
    override fun phoneLogin(mobile: String, captcha: String, action: String): Observable<PhoneLoginEntity> {
        val param = HashMap<String, String>()
        param["mobile"] = mobile
        param["captcha"] = captcha
        param["action"] = action
        // The area code is always "+86"; no other country code is ever sent.
        param["area"] = "+86"
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(param))
        return HttpUtils.compose(
            HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
                .phoneLogin(body)
        )
    }

    /**
     * verifyHeader holds the result of the human-check step and may be null; it is passed on
     * as-is.
     */
    override fun sendCapcha(phoneNum: String, verifyHeader: String?): Observable<LoginOrRegistCaptchaResp> {
        val param = HashMap<String, String>()
        param["mobile"] = phoneNum
        param["area"] = "+86"
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(param))
        return HttpUtils.compose(
            HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
                .sendLoginCaptcha(body, verifyHeader)
        )
    }
}
