/*
 * Sends the SDK's account, login, real-name, authorization and payment requests over HTTP and
 * returns each one as an RxJava Observable. Every method has the same shape. It reads m__m once,
 * and if that director reports isRedirect for the method's own integer index, the arguments go to
 * invocationDispatch and the result is cast to the declared type. Otherwise it builds a request on
 * ComboNetClient.default() from a url id, a POST body and JSON headers, then adapts the result of
 * newCall. The indices 0 to 32 each belong to exactly one method, and they do not follow
 * declaration order; the object holds no state other than m__m.
 */
package com.landaRen.sdk.platform.common.http

import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.entity.BindRealNameEntity
import com.landaRen.sdk.platform.entity.CheckAccountEntity
import com.landaRen.sdk.platform.entity.ConfirmRealPersonRequest
import com.landaRen.sdk.platform.entity.CreateMMTEntity
import com.landaRen.sdk.platform.entity.CreateOrderEntity
import com.landaRen.sdk.platform.entity.EmailCaptchaRequest
import com.landaRen.sdk.platform.entity.GetCookieTokenEntity
import com.landaRen.sdk.platform.entity.GrantEntity
import com.landaRen.sdk.platform.entity.GuestLoginEntity
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp
import com.landaRen.sdk.platform.entity.ModifyRealNameEntity
import com.landaRen.sdk.platform.entity.ModifyRealNameRequest
import com.landaRen.sdk.platform.entity.PayCheckOrderEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.entity.PreCheckEntity
import com.landaRen.sdk.platform.entity.PreGrantEntity
import com.landaRen.sdk.platform.entity.PreVerifyEntity
import com.landaRen.sdk.platform.entity.RealPersonEntity
import com.landaRen.sdk.platform.entity.RealPersonRequest
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.sdk.platform.entity.VerifyEmailCaptchaRequest
import com.landaRen.sdk.platform.entity.VerifyMobileCaptchaRequest
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import rx.Observable
import java.util.concurrent.TimeUnit

/**
 * Each method builds its request chain anew on every call, so callers share nothing through this
 * object except m__m.
 */
object AccountService {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * 获取短信验证码
     */
    fun sendCaptcha(riskyHeader: String?, body: RequestBody): Observable<BaseResponse<Any>> {
        // Copying the var into a local val lets Kotlin smart-cast it after the null-safe check,
        // and makes the check and the dispatch use one instance even if m__m is reassigned in
        // between. Every method below repeats this for the same reason.
        val runtimeDirector = m__m
        // isRedirect is reached through a safe call, so a null director yields null, which is not
        // == true, and the normal request runs. Index 2 is this method's own slot.
        return if (runtimeDirector?.isRedirect(2) == true)
            // The arguments are passed in declaration order. The cast checks only the Observable
            // class at runtime, because the BaseResponse<Any> type argument is erased.
            runtimeDirector.invocationDispatch(
                2,
                this,
                arrayOf(
                    riskyHeader,
                    body
                )
            ) as Observable<BaseResponse<Any>>
        else
            RxJavaObservableAdapter.adaptWithBaseResponse(
                ComboNetClient.default()
                    .requestWithUrlId("mobileCaptcha")
                    .withRequestConfig {
                        // riskyHeader may be null and is passed as given for x-rpc-risky. The
                        // response envelope is kept because this method uses adaptWithBaseResponse
                        // with Any as the payload class.
                        it.post(body).headers(
                            "Content-Type" to "application/json",
                            "Accept" to "application/json",
                            "x-rpc-risky" to riskyHeader
                        )
                    }
                    .newCall(Any::class.java)
            )
    }

    /**
     * 登陆
     */
    fun login(riskyHeader: String?, body: RequestBody): Observable<PhoneLoginEntity> {
        // Index 3. Unlike sendCaptcha, this method asks for PhoneLoginEntity and goes through
        // adapt, so its Observable carries the payload type rather than a BaseResponse wrapper.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(3) == true)
            runtimeDirector.invocationDispatch(
                3,
                this,
                arrayOf(
                    riskyHeader,
                    body
                )
            ) as Observable<PhoneLoginEntity>
        else
            RxJavaObservableAdapter.adapt(
                ComboNetClient.default()
                    .requestWithUrlId("loginUrl")
                    .withRequestConfig {
                        // Sends the same three headers as sendCaptcha, including the nullable
                        // risky value, but targets the loginUrl id.
                        it.post(body).headers(
                            "Content-Type" to "application/json",
                            "Accept" to "application/json",
                            "x-rpc-risky" to riskyHeader
                        )
                    }
                    .newCall(PhoneLoginEntity::class.java)
            )
    }

    /**
     * 通过game_Token获取cookie_Token
     */
    fun getCookieToken(accountId: Long?, gameToken: String?): Observable<GetCookieTokenEntity> {
        // Index 5, while createTicket below uses 4. Because indices do not follow file order, a
        // new method has to take an index no other method uses, or a redirect of that index would
        // capture both methods.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(5) == true)
            runtimeDirector.invocationDispatch(
                5,
                this,
                arrayOf(accountId, gameToken)
            ) as Observable<GetCookieTokenEntity>
        else {
            // Unlike most methods here, this one builds its body from a map. Both values are
            // nullable and are put in as given, so a null accountId or gameToken still yields its
            // key, paired with null.
            val params = hashMapOf<String, Any?>(
                "account_id" to accountId,
                "game_token" to gameToken
            )
            // This is the only method that changes client settings, and it does so before the
            // request settings are applied.
            RxJavaObservableAdapter.adapt(
                ComboNetClient.default()
                    .requestWithUrlId("toCookieToken")
                    .withClientConfig {
                        // Raises both limits to 20 seconds. OkHttp's callTimeout bounds the entire
                        // call, from connecting through reading the response, whereas
                        // connectTimeout covers only connection setup.
                        it.connectTimeout(20, TimeUnit.SECONDS).callTimeout(20, TimeUnit.SECONDS)
                    }.withRequestConfig {
                        // HttpCompleteUtils.completeNotSign turns the map into the posted body. No
                        // x-rpc-risky header is sent on this call.
                        it.post(HttpCompleteUtils.completeNotSign(params))
                            .headers(
                                "Content-Type" to "application/json",
                                "Accept" to "application/json"
                            )
                    }
                    .newCall(GetCookieTokenEntity::class.java)
            )
        }
    }

    /**
     * 后台创建ticket
     */
    fun createTicket(body: RequestBody): Observable<TicketEntity> {
        // Index 4. The body arrives already built as a RequestBody, so its content is set by the
        // caller; this method only adds the JSON content headers.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(4) == true)
            runtimeDirector.invocationDispatch(
                4,
                this,
                arrayOf(
                    body
                )
            ) as Observable<TicketEntity>
        else
            RxJavaObservableAdapter.adapt(
                ComboNetClient.default()
                    .requestWithUrlId("ticketByToken")
                    .withRequestConfig {
                        // Posts to the ticketByToken id and decodes the response as TicketEntity.
                        it.post(body).headers(
                            "Content-Type" to "application/json",
                            "Accept" to "application/json"
                        )
                    }
                    .newCall(TicketEntity::class.java)
            )
    }

    /**
     * 绑定手机
     */
    fun bindMobile(body: RequestBody): Observable<Any> {
        // Index 6. The result type is Any, so the Observable delivers an untyped value rather than
        // a specific entity.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(6) == true)
            runtimeDirector.invocationDispatch(
                6,
                this,
                arrayOf(body)
            ) as Observable<Any>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("bindMobile")
                .withRequestConfig {
                    // Plain JSON headers with no risky header; the response is decoded as Any.
                    it.post(body).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json"
                    )
                }
                .newCall(Any::class.java)
        )
    }

    /**
     * 绑定实名认证信息
     */
    fun bindRealName(body: RequestBody): Observable<BindRealNameEntity> {
        // Index 7. The response is decoded as BindRealNameEntity and adapted with adapt, so the
        // declared type has no BaseResponse envelope.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(7) == true)
            runtimeDirector.invocationDispatch(
                7,
                this,
                arrayOf(body)
            ) as Observable<BindRealNameEntity>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("bindRealName")
                .withRequestConfig {
                    it.post(body).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json"
                    )
                }
                .newCall(BindRealNameEntity::class.java)
        )
    }

    /**
     * 绑定taptap信息
     */
    fun taptapBind(body: RequestBody): Observable<Any> {
        // Index 22. The method name and the bindThirdParty url id differ, and the id is what
        // selects the request, so trace this call by its id.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(22) == true)
            runtimeDirector.invocationDispatch(
                22,
                this,
                arrayOf(body)
            ) as Observable<Any>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("bindThirdParty")
                .withRequestConfig {
                    it.post(body).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json"
                    )
                }
                .newCall(Any::class.java)
        )
    }

    /**
     * 手机号登录
     */
    fun phoneLogin(bodyParams: Map<String, String>): Observable<PhoneLoginEntity> {
        // Index 0. Takes a String-to-String map instead of a RequestBody, and hands the map to
        // post as is, leaving its conversion into a body to the request builder.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(0) == true)
            runtimeDirector.invocationDispatch(
                0,
                this,
                arrayOf(bodyParams)
            ) as Observable<PhoneLoginEntity>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("loginMobile")
                .withRequestConfig {
                    // Posts to loginMobile and expects PhoneLoginEntity, the same type returned by
                    // login, autoLogin, registerEmail, reactivateAccount, taptapVerify and
                    // loginByAuthTicket.
                    it.post(bodyParams).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json"
                    )
                }
                .newCall(PhoneLoginEntity::class.java)
        )
    }

    /**
     * token登录
     */
    fun autoLogin(bodyParams: Map<String, String>): Observable<PhoneLoginEntity> {
        // Index 8. Uses the same map body and headers as phoneLogin; only the tokenVerify id
        // differs.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(8) == true)
            runtimeDirector.invocationDispatch(
                8,
                this,
                arrayOf(bodyParams)
            ) as Observable<PhoneLoginEntity>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("tokenVerify")
                .withRequestConfig {
                    // No risky header is sent here, unlike sendLoginCaptcha, which also takes a
                    // map body.
                    it.post(bodyParams).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json"
                    )
                }
                .newCall(PhoneLoginEntity::class.java)
        )
    }

    /**
     * 发送登录验证码
     */
    fun sendLoginCaptcha(riskyHeader: String?,
                         bodyParams: Map<String, String>): Observable<LoginOrRegistCaptchaResp> {
        // Index 1. This is the only map-bodied method that also sends x-rpc-risky; when
        // redirected, both values are dispatched in declaration order.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(1) == true)
            runtimeDirector.invocationDispatch(
                1,
                this,
                arrayOf(riskyHeader, bodyParams)
            ) as Observable<LoginOrRegistCaptchaResp>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("loginCaptcha")
                .withRequestConfig {
                    // Decoded as LoginOrRegistCaptchaResp and adapted without the envelope.
                    it.post(bodyParams).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "x-rpc-risky" to riskyHeader
                    )
                }
                .newCall(LoginOrRegistCaptchaResp::class.java)
        )
    }

    /**
     * 发送邮箱验证码
     */
    fun emailCaptcha(body: RequestBody): Observable<Any> {
        // Index 20. Uses the mailCaptcha id and returns an untyped Any result, with no risky
        // header, unlike emailCaptchaByTicket, which requires one.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(20) == true)
            runtimeDirector.invocationDispatch(
                20,
                this,
                arrayOf(body)
            ) as Observable<Any>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("mailCaptcha")
                .withRequestConfig {
                    it.post(body).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json"
                    )
                }
                .newCall(Any::class.java)
        )
    }

    /**
     * 校验邮箱验证码
     */
    fun verifyEmailCaptcha(checkEntity: VerifyEmailCaptchaRequest): Observable<BaseResponse<Any>> {
        // Index 25. The typed request object is passed straight to post, and adaptWithBaseResponse
        // makes the caller receive BaseResponse<Any> rather than the bare payload.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(25) == true)
            runtimeDirector.invocationDispatch(
                25,
                this,
                arrayOf(checkEntity)
            ) as Observable<BaseResponse<Any>>
        else RxJavaObservableAdapter.adaptWithBaseResponse(
            ComboNetClient.default()
                .requestWithUrlId("verifyEmailCaptcha")
                .withRequestConfig {
                    it.post(checkEntity).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json"
                    )
                }
                .newCall(Any::class.java)
        )
    }

    /**
     * 校验手机验证码
     */
    fun verifyMobileCaptcha(checkEntity: VerifyMobileCaptchaRequest): Observable<BaseResponse<Any>> {
        // Index 26. Mirrors verifyEmailCaptcha except for the request type and the
        // verifyMobileCaptcha id.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(26) == true)
            runtimeDirector.invocationDispatch(
                26,
                this,
                arrayOf(checkEntity)
            ) as Observable<BaseResponse<Any>>
        else RxJavaObservableAdapter.adaptWithBaseResponse(
            ComboNetClient.default()
                .requestWithUrlId("verifyMobileCaptcha")
                .withRequestConfig {
                    it.post(checkEntity).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json"
                    )
                }
                .newCall(Any::class.java)
        )
    }

    /**
     * ticket 发送邮箱验证码
     */
    fun emailCaptchaByTicket(riskyHeader: String, checkEntity: EmailCaptchaRequest): Observable<BaseResponse<Any>> {
        // Index 24. riskyHeader is a non-null String here, unlike the nullable one in sendCaptcha
        // and preGrant, so Kotlin callers must supply a value.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(24) == true)
            runtimeDirector.invocationDispatch(
                24,
                this,
                arrayOf(riskyHeader, checkEntity)
            ) as Observable<BaseResponse<Any>>
        else RxJavaObservableAdapter.adaptWithBaseResponse(
            ComboNetClient.default()
                .requestWithUrlId("emailCaptchaByActionTicket")
                .withRequestConfig {
                    // The x-rpc-risky header is always present on this request because its value
                    // cannot be null.
                    it.post(checkEntity).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "x-rpc-risky" to riskyHeader
                    )
                }
                .newCall(Any::class.java)
        )
    }

    /**
     * 邮箱注册
     */
    fun registerEmail(body: RequestBody): Observable<PhoneLoginEntity> {
        // Index 14. Registration returns the same PhoneLoginEntity type as the login methods.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(14) == true)
            runtimeDirector.invocationDispatch(
                14,
                this,
                arrayOf(body)
            ) as Observable<PhoneLoginEntity>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("registByEmail")
                .withRequestConfig {
                    // The trailing comma after the last header pair is only syntax and adds no
                    // header.
                    it.post(body).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                    )
                }
                .newCall(PhoneLoginEntity::class.java)
        )
    }

    /**
     * 创建人机交互信息
     */
    fun createMMT(body: RequestBody): Observable<CreateMMTEntity> {
        // Index 13. The url id is createMmt, spelled with different casing from the method name;
        // the id string must match as written.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(13) == true)
            runtimeDirector.invocationDispatch(
                13,
                this,
                arrayOf(body)
            ) as Observable<CreateMMTEntity>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("createMmt")
                .withRequestConfig {
                    it.post(body).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json"
                    )
                }
                .newCall(CreateMMTEntity::class.java)
        )
    }

    /**
     * 校验人机交互信息
     */
    fun manMachineVerify(checkEntity: PreCheckEntity): Observable<PreVerifyEntity> {
        // Index 23. This is the only method that also runs ComboNetClient.fullCommonHeader on the
        // request builder.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(23) == true)
            runtimeDirector.invocationDispatch(
                23,
                this,
                arrayOf(checkEntity)
            ) as Observable<PreVerifyEntity>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("checkMmt")
                .withRequestConfig {
                    it.post(checkEntity).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json"
                    )
                    // Runs after the two JSON headers are set on the same builder, so whatever it
                    // adds is applied after them. As the lambda's last expression, its result is
                    // also the lambda's value.
                    ComboNetClient.fullCommonHeader(it)
                }
                .newCall(PreVerifyEntity::class.java)
        )

    }

    /**
     * 延迟关闭账号（重新唤醒）
     */
    fun reactivateAccount(lang: String, body: RequestBody): Observable<PhoneLoginEntity> {
        // Index 28. lang is non-null and is sent as the X-Rpc-Language header; the call returns a
        // PhoneLoginEntity like the login methods.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(28) == true)
            runtimeDirector.invocationDispatch(
                28,
                this,
                arrayOf(lang, body)
            ) as Observable<PhoneLoginEntity>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("reactivateAccount")
                .withRequestConfig {
                    // This is the only method that sends a language header.
                    it.post(body).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "X-Rpc-Language" to lang,
                    )
                }
                .newCall(PhoneLoginEntity::class.java)
        )

    }

    /**
     * 第三方账号登录
     */
    fun taptapVerify(body: RequestBody): Observable<PhoneLoginEntity> {
        // Index 21. Posts to loginByThirdparty and yields PhoneLoginEntity, so a third-party login
        // returns the same type as a phone login.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(21) == true)
            runtimeDirector.invocationDispatch(
                21,
                this,
                arrayOf(body)
            ) as Observable<PhoneLoginEntity>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("loginByThirdparty")
                .withRequestConfig {
                    it.post(body).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json"
                    )
                }
                .newCall(PhoneLoginEntity::class.java)
        )

    }

    /**
     * 修改实名认证
     */
    fun modifyRealName(request: ModifyRealNameRequest): Observable<BaseResponse<ModifyRealNameEntity>> {
        // Index 27. The payload class given to newCall, ModifyRealNameEntity, is the type argument
        // of the BaseResponse the method returns. That pairing is how adaptWithBaseResponse's
        // output lines up with the signature, and the same holds for Any in the captcha checks.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(27) == true)
            runtimeDirector.invocationDispatch(
                27,
                this,
                arrayOf(request)
            ) as Observable<BaseResponse<ModifyRealNameEntity>>
        else RxJavaObservableAdapter.adaptWithBaseResponse(
            ComboNetClient.default()
                .requestWithUrlId("modifyRealname")
                .withRequestConfig {
                    it.post(request).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json"
                    )
                }
                .newCall(ModifyRealNameEntity::class.java)
        )
    }

    /**
     * 查询订单状态
     */
    fun checkOrder(body: RequestBody): Observable<PayCheckOrderEntity> {
        // Index 19. Decodes PayCheckOrderEntity from the payCheckOrder id.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(19) == true)
            runtimeDirector.invocationDispatch(
                19,
                this,
                arrayOf(body)
            ) as Observable<PayCheckOrderEntity>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("payCheckOrder")
                .withRequestConfig {
                    it.post(body).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json"
                    )
                }
                .newCall(PayCheckOrderEntity::class.java)
        )
    }

    /**
     * 获取token 登录游客
     */
    fun guestLogin(body: RequestBody): Observable<GuestLoginEntity> {
        // Index 9. The url id is guestLoginV2, and that exact string selects the request.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(9) == true)
            runtimeDirector.invocationDispatch(
                9,
                this,
                arrayOf(
                    body
                )
            ) as Observable<GuestLoginEntity>
        else
            RxJavaObservableAdapter.adapt(
                ComboNetClient.default()
                    .requestWithUrlId("guestLoginV2")
                    .withRequestConfig {
                        it.post(body).headers(
                            "Content-Type" to "application/json",
                            "Accept" to "application/json"
                        )
                    }
                    .newCall(GuestLoginEntity::class.java)
            )
    }

    /**
     * 游客绑定
     */
    fun guestBind(body: RequestBody): Observable<Any> {
        // Index 10. The url id is the short bind, distinct from bindMobile, bindRealName and
        // bindThirdParty.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(10) == true)
            runtimeDirector.invocationDispatch(
                10,
                this,
                arrayOf(body)
            ) as Observable<Any>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("bind")
                .withRequestConfig {
                    it.post(body).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json"
                    )
                }
                .newCall(Any::class.java)
        )
    }

    /**
     * 游客账号删除
     */
    fun guestDelete(body: RequestBody): Observable<Any> {
        // Index 11. The result is an untyped Any.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(11) == true)
            runtimeDirector.invocationDispatch(
                11,
                this,
                arrayOf(body)
            ) as Observable<Any>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("guestDelete")
                .withRequestConfig {
                    it.post(body).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json"
                    )
                }
                .newCall(Any::class.java)
        )
    }

    /**
     * 预拉起登录
     */
    fun preGrant(riskyHeader: String?, body: RequestBody): Observable<PreGrantEntity> {
        // Index 15. Identical to preGrantByTicket apart from the index and the url id; both send
        // the nullable risky header and decode PreGrantEntity.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(15) == true)
            runtimeDirector.invocationDispatch(
                15,
                this,
                arrayOf(riskyHeader,body)
            ) as Observable<PreGrantEntity>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("preGrantByGame")
                .withRequestConfig {
                    it.post(body).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "x-rpc-risky" to riskyHeader,
                    )
                }
                .newCall(PreGrantEntity::class.java)
        )
    }

    /**
     * 预拉起登录ticket
     */
    fun preGrantByTicket(riskyHeader: String?, body: RequestBody): Observable<PreGrantEntity> {
        // Index 16. The arguments are dispatched in the same order as preGrant's, risky header
        // first and body second.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(16) == true)
            runtimeDirector.invocationDispatch(
                16,
                this,
                arrayOf(riskyHeader,body)
            ) as Observable<PreGrantEntity>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("preGrantByTicket")
                .withRequestConfig {
                    it.post(body).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "x-rpc-risky" to riskyHeader,
                    )
                }
                .newCall(PreGrantEntity::class.java)
        )
    }

    /**
     * 授权
     */
    fun grant(body: RequestBody): Observable<GrantEntity> {
        // Index 17. Decoded as GrantEntity, with only the JSON headers.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(17) == true)
            runtimeDirector.invocationDispatch(
                17,
                this,
                arrayOf(body)
            ) as Observable<GrantEntity>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("grant")
                .withRequestConfig {
                    it.post(body).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json"
                    )
                }
                .newCall(GrantEntity::class.java)
        )
    }

    /**
     * 创建订单
     */
    fun createOrder(body: RequestBody): Observable<CreateOrderEntity> {
        // Index 18. Decoded as CreateOrderEntity from the createOrder id.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(18) == true)
            runtimeDirector.invocationDispatch(
                18,
                this,
                arrayOf(body)
            ) as Observable<CreateOrderEntity>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("createOrder")
                .withRequestConfig {
                    it.post(body).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json"
                    )
                }
                .newCall(CreateOrderEntity::class.java)
        )
    }


    /**
     * 实名认证
     */
    fun bindRealPerson(gameBiz: String, request: RealPersonRequest): Observable<RealPersonEntity> {
        // Index 29. gameBiz is sent as the x-rpc-app_id header and the request object as the body.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(29) == true)
            runtimeDirector.invocationDispatch(
                29,
                this,
                arrayOf(gameBiz, request)
            ) as Observable<RealPersonEntity>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("bindRealPerson")
                .withRequestConfig {
                    it.post(request).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "x-rpc-app_id" to gameBiz
                    )
                }
                .newCall(RealPersonEntity::class.java)
        )
    }

    /**
     * 确认实名认证
     */
    fun confirmRealPerson(gameBiz: String, request: ConfirmRealPersonRequest): Observable<Any> {
        // Index 31, while verifyRealPerson below takes 30; the numbers do not follow file order.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(31) == true)
            runtimeDirector.invocationDispatch(
                31,
                this,
                arrayOf(gameBiz, request)
            ) as Observable<Any>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("confirmRealPerson")
                .withRequestConfig {
                    // The result is typed Any, unlike the two other real-person calls, which
                    // decode RealPersonEntity.
                    it.post(request).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "x-rpc-app_id" to gameBiz
                    )
                }
                .newCall(Any::class.java)
        )
    }

    /**
     * 校验实名认证
     */
    fun verifyRealPerson(gameBiz: String, request: RealPersonRequest): Observable<RealPersonEntity> {
        // Index 30. Uses the same request and result types as bindRealPerson; only the url id
        // differs.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(30) == true)
            runtimeDirector.invocationDispatch(
                30,
                this,
                arrayOf(gameBiz, request)
            ) as Observable<RealPersonEntity>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("verifyRealPerson")
                .withRequestConfig {
                    it.post(request).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "x-rpc-app_id" to gameBiz
                    )
                }
                .newCall(RealPersonEntity::class.java)
        )
    }

    /**
     * 拉起登录
     */
    fun loginByAuthTicket(body: RequestBody): Observable<PhoneLoginEntity> {
        // Index 32, the highest index in use; a new method would need an unused one.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(32) == true)
            runtimeDirector.invocationDispatch(
                32,
                this,
                arrayOf(body)
            ) as Observable<PhoneLoginEntity>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("loginByAuthTicket")
                .withRequestConfig {
                    it.post(body).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                    )
                }
                .newCall(PhoneLoginEntity::class.java)
        )
    }

    /**
     * 检查账号
     */
    fun checkAccount(body: RequestBody): Observable<CheckAccountEntity> {
        // Index 12. Decoded as CheckAccountEntity from the checkAccount id.
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(12) == true)
            runtimeDirector.invocationDispatch(
                12,
                this,
                arrayOf(body)
            ) as Observable<CheckAccountEntity>
        else RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("checkAccount")
                .withRequestConfig {
                    it.post(body).headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                    )
                }
                .newCall(CheckAccountEntity::class.java)
        )
    }
}
