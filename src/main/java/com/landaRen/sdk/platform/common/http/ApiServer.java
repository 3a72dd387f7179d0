/*
 * Declares the Retrofit endpoints for the account, guest, device-grant, identity and payment
 * services. Each one is a POST that returns an rx Observable of a BaseResponse wrapper. Every
 * endpoint sends a JSON Content-Type and an mdk header set to true. Paths have no leading slash,
 * so Retrofit resolves them against the base URL the client is built with, as CommonService does
 * with MdkDomain.baseSdkGame. Endpoints that take an okhttp RequestBody send it as built, while
 * those that take entity objects rely on the client's Retrofit converter to serialize them. Any
 * extra per-call headers come from @Header parameters.
 */
package com.landaRen.sdk.platform.common.http;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import rx.Observable;
import com.landaRen.sdk.platform.entity.BindRealNameEntity;
import com.landaRen.sdk.platform.entity.CheckAccountEntity;
import com.landaRen.sdk.platform.entity.ConfirmRealPersonRequest;
import com.landaRen.sdk.platform.entity.CreateMMTEntity;
import com.landaRen.sdk.platform.entity.CreateOrderEntity;
import com.landaRen.sdk.platform.entity.EmailCaptchaRequest;
import com.landaRen.sdk.platform.entity.GrantEntity;
import com.landaRen.sdk.platform.entity.GuestLoginEntity;
import com.landaRen.sdk.platform.entity.InitConfig;
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp;
import com.landaRen.sdk.platform.entity.ModifyRealNameEntity;
import com.landaRen.sdk.platform.entity.ModifyRealNameRequest;
import com.landaRen.sdk.platform.entity.PayCheckOrderEntity;
import com.landaRen.sdk.platform.entity.PhoneLoginEntity;
import com.landaRen.sdk.platform.entity.PreCheckEntity;
import com.landaRen.sdk.platform.entity.PreGrantEntity;
import com.landaRen.sdk.platform.entity.PreVerifyEntity;
import com.landaRen.sdk.platform.entity.RealPersonEntity;
import com.landaRen.sdk.platform.entity.RealPersonRequest;
import com.landaRen.sdk.platform.entity.TicketEntity;
import com.landaRen.sdk.platform.entity.VerifyEmailCaptchaRequest;
import com.landaRen.sdk.platform.entity.VerifyMobileCaptchaRequest;
import com.landaRen.support.http.BaseResponse;

public interface ApiServer {

    /**
     * Like most endpoints here, this one also sets Accept: application/json. The typed-body
     * endpoints further down omit Accept and write "mdk:true" without a space, which Retrofit
     * still sends as the same mdk header because it trims the value after the first colon.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("mdk/shield/api/createMmt")
    Observable<BaseResponse<CreateMMTEntity>> createMMT(@Body RequestBody requestBody);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("mdk/shield/api/actionTicket")
    Observable<BaseResponse<TicketEntity>> createTicket(@Body RequestBody requestBody);

    /**
     * autoLogin returns PhoneLoginEntity, as do phoneLogin, login, taptapVerify, reactivateAccount
     * and registerEmail, so every login path ends in the same entity type.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("mdk/shield/api/verify")
    Observable<BaseResponse<PhoneLoginEntity>> autoLogin(@Body RequestBody requestBody);


    /**
     * When risky is null, Retrofit leaves out the x-rpc-risky header, so a caller with no value
     * can pass null. sendLoginCaptcha, emailCaptchaByTicket, login, preGrant and preGrantByTicket
     * take the same header.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("mdk/shield/api/mobileCaptcha")
    Observable<BaseResponse<Object>> sendCaptcha(@Body RequestBody requestBody, @Header("x-rpc-risky") String  risky);

    /**
     * Unlike sendCaptcha, this captcha call returns a typed LoginOrRegistCaptchaResp instead of
     * Object.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("mdk/shield/api/loginCaptcha")
    Observable<BaseResponse<LoginOrRegistCaptchaResp>> sendLoginCaptcha(@Body RequestBody requestBody, @Header("x-rpc-risky") String  risky);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("mdk/shield/api/loginMobile")
    Observable<BaseResponse<PhoneLoginEntity>> phoneLogin(@Body RequestBody requestBody);

    /**
     * The EmailCaptchaRequest body is serialized by the Retrofit converter rather than sent as a
     * prebuilt RequestBody, and no Accept header is set.
     */
    @Headers({
            "Content-Type: application/json",
            "mdk:true"
    })
    @POST("mdk/shield/api/emailCaptchaByActionTicket")
    Observable<BaseResponse<Object>> emailCaptchaByTicket(@Body EmailCaptchaRequest requestBody, @Header("x-rpc-risky") String risky);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("mdk/shield/api/login")
    Observable<BaseResponse<PhoneLoginEntity>> login(@Body RequestBody requestBody,  @Header("x-rpc-risky") String  risky);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("account/auth/api/bindMobile")
    Observable<BaseResponse<Object>> bindMobile(@Body RequestBody requestBody);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("mdk/shield/api/checkAccount")
    Observable<BaseResponse<CheckAccountEntity>> checkAccount(@Body RequestBody requestBody);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("mdk/shield/api/emailCaptcha")
    Observable<BaseResponse<Object>> emailCaptcha(@Body RequestBody requestBody);

    @Headers({
            "Content-Type: application/json",
            "mdk:true"
    })
    @POST("mdk/shield/api/verifyEmailCaptcha")
    Observable<BaseResponse<Object>> verifyEmailCaptcha(@Body VerifyEmailCaptchaRequest requestBody);

    /**
     * The method name and the path differ: it posts to the generic bindThirdparty path, the
     * counterpart of taptapVerify's loginByThirdparty.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("mdk/shield/api/bindThirdparty")
    Observable<BaseResponse<Object>> taptapBind(@Body RequestBody requestBody);

    @Headers({
            "Content-Type: application/json",
            "mdk:true"
    })
    @POST("mdk/shield/api/verifyMobileCaptcha")
    Observable<BaseResponse<Object>> verifyMobileCaptcha(@Body VerifyMobileCaptchaRequest requestBody);

    /**
     * Guest login uses a v2 path, while guestBind and guestDelete use unversioned paths under the
     * same guest prefix.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("mdk/guest/guest/v2/login")
    Observable<BaseResponse<GuestLoginEntity>> guestLogin(@Body RequestBody requestBody);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("mdk/shield/api/loginByThirdparty")
    Observable<BaseResponse<PhoneLoginEntity>> taptapVerify(@Body RequestBody requestBody);

    /**
     * grant takes no risky header, unlike the two preGrant endpoints that share its
     * account/device/api prefix.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("account/device/api/grant")
    Observable<BaseResponse<GrantEntity>> grant(@Body RequestBody requestBody);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("account/device/api/preGrantByGame")
    Observable<BaseResponse<PreGrantEntity>> preGrant(@Body RequestBody requestBody, @Header("x-rpc-risky") String  risky);

    /**
     * Has the same body type, header and response as preGrant; only the path differs, so the
     * caller picks which one to call.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("account/device/api/preGrantByTicket")
    Observable<BaseResponse<PreGrantEntity>> preGrantByTicket(@Body RequestBody requestBody,  @Header("x-rpc-risky") String  risky);

    /**
     * Called by CommonService.manMachineVerify with a PreCheckEntity body; that method passes the
     * resulting PreVerifyEntity on to its callback.
     */
    @Headers({
            "Content-Type: application/json",
            "mdk:true"
    })
    @POST("account/risky/api/check")
    Observable<BaseResponse<PreVerifyEntity>> manMachineVerify( @Body PreCheckEntity preCheckEntity);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("mdk/guest/guest/bind")
    Observable<BaseResponse<Object>> guestBind(@Body RequestBody requestBody);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("mdk/guest/guest/delete")
    Observable<BaseResponse<Object>> guestDelete(@Body RequestBody requestBody);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("account/auth/api/bindRealname")
    Observable<BaseResponse<BindRealNameEntity>> bindRealName(@Body RequestBody requestBody);

    /**
     * The language header is the first parameter, so callers pass it before the body; a null
     * language drops that header.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("mdk/shield/api/reactivateAccount")
    Observable<BaseResponse<PhoneLoginEntity>> reactivateAccount(@Header("X-Rpc-Language") String language, @Body RequestBody body);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("mdk/shield/api/loadConfig")
    Observable<BaseResponse<InitConfig>> loadConfig(@Body RequestBody requestBody);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("mdk/shield/api/registByEmail")
    Observable<BaseResponse<PhoneLoginEntity>> registerEmail(@Body RequestBody requestBody);

    /**
     * checkOrder and createOrder are the payment calls behind ApiContract.Pay, and both share the
     * luckycat path prefix.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("mdk/luckycat/luckycat/checkOrder")
    Observable<BaseResponse<PayCheckOrderEntity>> checkOrder(@Body RequestBody requestBody);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "mdk: true"
    })
    @POST("mdk/luckycat/luckycat/createOrder")
    Observable<BaseResponse<CreateOrderEntity>> createOrder(@Body RequestBody requestBody);

    @Headers({
            "Content-Type: application/json",
            "mdk:true"
    })
    @POST("account/auth/api/modifyRealname")
    Observable<BaseResponse<ModifyRealNameEntity>> modifyRealName(@Body ModifyRealNameRequest body);

    /**
     * Each of the three idverifier endpoints needs an x-rpc-app_id header value ahead of a typed
     * body. Verify and bind share RealPersonRequest and RealPersonEntity.
     */
    @Headers({
            "Content-Type: application/json",
            "mdk:true"
    })
    @POST("account/idverifier/idverifier/verifyRealperson")
    Observable<BaseResponse<RealPersonEntity>> verifyRealPerson(@Header("x-rpc-app_id")String appId, @Body RealPersonRequest body);

    @Headers({
            "Content-Type: application/json",
            "mdk:true"
    })
    @POST("account/idverifier/idverifier/bindRealperson")
    Observable<BaseResponse<RealPersonEntity>> bindRealPerson(@Header("x-rpc-app_id")String appId, @Body RealPersonRequest body);

    /**
     * confirmRealPerson has its own ConfirmRealPersonRequest body and only an untyped Object
     * result.
     */
    @Headers({
            "Content-Type: application/json",
            "mdk:true"
    })
    @POST("account/idverifier/idverifier/confirmRealperson")
    Observable<BaseResponse<Object>> confirmRealPerson(@Header("x-rpc-app_id")String appId, @Body ConfirmRealPersonRequest body);
}
