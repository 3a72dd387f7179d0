package app.cloud.api

import com.landaren.zennorio.bean.AgreementVersionBean
import com.landaren.zennorio.bean.AnnouncementInfo
import com.landaren.zennorio.bean.BaseBean
import com.landaren.zennorio.bean.DispatchRequestBody
import com.landaren.zennorio.bean.DispatchResp
import com.landaren.zennorio.bean.DotMessageData
import com.landaren.zennorio.bean.GameLoginBean
import com.landaren.zennorio.bean.GameTokenBean
import com.landaren.zennorio.bean.GetNodesInfoReq
import com.landaren.zennorio.bean.LeaveQueueRequestBody
import com.landaren.zennorio.bean.QueueRequestBody
import com.landaren.zennorio.bean.QueueResp
import com.landaren.zennorio.bean.RedDotResp
import com.landaren.zennorio.bean.SignInActivityInfo
import com.landaren.zennorio.bean.SignInStatus
import com.landaren.zennorio.bean.StatusCheckResponse
import com.landaren.zennorio.bean.UIConfig
import com.landaren.zennorio.commonlib.bean.AppMaintenanceBean
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.login.bean.ActionTicketBean
import com.landaren.zennorio.main.startup.nodes.NodeInfoList
import com.landaren.zennorio.upgrade.entities.LatestReleaseBean
import com.landaren.zennorio.upgrade.entities.ReportStrategyVoBean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit service for the cloud gaming backends. The "urlname" header on each call selects a base
 * URL (API_CLOUD, API_BBS_TAKUMI, API_LOGIN, API_ANNOUNCEMENT), so a path is only meaningful
 * together with that header. Some paths start with "/" and some do not; Retrofit resolves a
 * leading slash against the host root, discarding any path segment in the base URL, so the two
 * forms differ whenever a base URL carries a path. Kotlin default arguments such as the dev_time
 * and biz_key maps apply only to Kotlin callers; Java callers must pass the body. Calls return Observable,
 * which performs the request only when subscribed.
 */
interface CloudApi {

    /**
     * getSignInStatus 获取签到状态
     */
    @Headers("urlname:API_CLOUD")
    @POST("/hk4e_cg_cn/gamer/api/signStatus")
    fun getSignInStatus(
        @Body params: Map<String, Long> = mapOf("dev_time" to 0L)
    ): Observable<BaseBean<SignInStatus>>

    /**
     * signIn 签到
     */
    @Headers("urlname:API_CLOUD")
    @POST("/hk4e_cg_cn/gamer/api/activeSign")
    fun signIn(
        @Body params: Map<String, Long> = mapOf("dev_time" to 0L)
    ): Observable<BaseBean<Any>>



    /**
     * 登录接口
     */
    @Headers("urlname:API_CLOUD")
    @POST("hk4e_cg_cn/gamer/api/login")
    fun login(): Observable<BaseBean<GameLoginBean>>

    /**
     * queue 排队请求
     */
    @Headers("urlname:API_CLOUD")
    @POST("hk4e_cg_cn/matrix/api/obrevoDispatchNew")
    fun dispatch(
        @Body body: DispatchRequestBody
    ): Observable<BaseBean<DispatchResp>>

    /**
     * reportDotMessage 上报打点消息
     */
    @Headers("urlname:API_CLOUD")
    @POST("/hk4e_cg_cn/gamer/api/dotMessage")
    fun reportDotMessage(@Body body: DotMessageData): Observable<Any>

    /**
     * getNodesInfo 获取节点信息
     */
    @Headers("urlname:API_CLOUD")
    @POST("/hk4e_cg_cn/matrix/api/getNodesInfo")
    fun getNodesInfo(
        @Body body: GetNodesInfoReq
    ): Observable<BaseEntity<NodeInfoList>>

    /**
     * 离开排队
     */
    @Headers("urlname:API_CLOUD")
    @POST("hk4e_cg_cn/matrix/api/leaveDispatchQueue")
    fun leaveDispatchQueue(
        @Body body: LeaveQueueRequestBody
    ): Observable<BaseBean<Any>>

    /**
     * ackDispatchTicket 确认排队票据
     */
    @Headers("urlname:API_CLOUD")
    @POST("hk4e_cg_cn/matrix/api/ackDispatchTicket")
    fun ackDispatchTicket(
        @Body body: QueueRequestBody
    ): Observable<BaseBean<Any>>


    /**
     * Takes the same QueueRequestBody as ackDispatchTicket but returns the queue state as
     * QueueResp, whereas the ack only returns an untyped result.
     */
    @Headers("urlname:API_CLOUD")
    @POST("hk4e_cg_cn/matrix/api/getDispatchTicketInfo")
    fun getDispatchTicketInfo(
        @Body body: QueueRequestBody
    ) :Observable<BaseBean<QueueResp>>



    /**
     * reportStrategyData 上报策略数据
     */
    @Headers("urlname:API_BBS_TAKUMI")
    @POST("ptolemaios/api/reportStrategyData")
    fun reportStrategyData(
        @Body body:ReportStrategyVoBean
    ):Observable<BaseBean<Any>>

    /**
     * getGameToken 通过stoken获取game token
     */
    @GET("auth/api/getGameToken")
    @Headers("urlname:API_BBS_TAKUMI")
    fun getGameToken(
        @Query("stoken") stoken: String,
        @Query("uid") uid: String
    ) : Observable<BaseBean<GameTokenBean>>

    /**
     * requestActionTicketByGameToken 通过ticket token创建action ticket
     */
    @FormUrlEncoded
    @Headers("urlname:API_LOGIN")
    @POST("Api/create_action_ticket_by_tickettoken")
    fun requestActionTicketByGameToken(
        @Field("account_id") account_id:String,
        @Field("ticket_token") ticket_token: String,
        @Field("action_type") action_type :String ="bind_realname"
    ):Observable<ActionTicketBean>

    /**
     * createActionTicketByTicketToken 通过ticket token创建action ticket
     */
    @FormUrlEncoded
    @Headers("urlname:API_LOGIN")
    @POST("Api/create_action_ticket_by_tickettoken")
    fun createActionTicketByTicketToken(
        @Field("account_id") account_id:String,
        @Field("ticket_token") ticket_token: String,
        @Field("action_type") action_type :String
    ):Observable<ActionTicketBean>

    /**
     * 通过stoken获取action_ticket
     */
    @GET("auth/api/getActionTicketBySToken")
    @Headers("urlname:API_BBS_TAKUMI")
    fun getActionTicketBySToken(
        @Query("uid") uid: String,
        @Query("stoken") stoken: String,
        @Query("action_type") action_type :String
    ):Observable<ActionTicketBean>


    /**
     * getUIConfig UI 配置
     */
    @GET("/hk4e_cg_cn/gamer/api/getUIConfig")
    @Headers("urlname:API_CLOUD")
    fun getUIConfig(): Observable<BaseBean<UIConfig>>


    /**
     * Unlike most calls here, the result is not wrapped in BaseBean, so no common code/message
     * envelope is read for this endpoint.
     */
    @GET("ptolemaios/api/getLatestRelease")
    @Headers("urlname:API_BBS_TAKUMI")
    fun getLatestRelease():Observable<LatestReleaseBean>


    /**
     * 公告接口
     */
    @GET("/hk4e_cg_cn/gamer/api/getAnnouncementInfo")
    @Headers("urlname:API_CLOUD")
    fun getAnnouncementInfo(): Observable<BaseBean<AnnouncementInfo>>

    /**
     * 公告角标
     */
    @GET("common/clgm_cn/announcement/api/getAlertAnn")
    @Headers("urlname:API_ANNOUNCEMENT")
    fun getAlertAnnouncement(
        @Query("game") game: String,
        @Query("game_biz") game_biz: String,
        @Query("region") region: String,
        @Query("platform") platform: String,
        @Query("bundle_id") bundle_id: String,
        @Query("lang") lang: String,
        @Query("uid") uid: String,
        @Query("level") level: Int
    ): Observable<BaseBean<RedDotResp>>

    /**
     * getAppMaintenance 获取全局维护告示信息
     */
    @GET("hk4e_cg_cn/gamer/api/getGlobalApplicationMaintenance")
    @Headers("urlname:API_CLOUD")
    fun getAppMaintenance(): Observable<BaseBean<AppMaintenanceBean>>

    /*getAgreementVersion 获取协议版本号*/
    @GET("hk4e_cg_cn/gamer/api/getAgreementVersion")
    @Headers("urlname:API_CLOUD")
    fun getAgreementVersion(): Observable<BaseBean<AgreementVersionBean>>

    /**
     * 状态检查
     */
    @Headers("urlname:API_CLOUD")
    @POST("/hk4e_cg_cn/matrix/api/statusCheck")
    fun checkStatus(
        @Body params: Map<String, String> = mapOf("biz_key" to "hk4e_cn")
    ):Observable<BaseEntity<StatusCheckResponse>>



    /**
     * 获取当前激活的签到信息
     */
    @Headers("urlname:API_CLOUD")
    @POST("/hk4e_cg_cn/gamer/api/getSignActive")
    fun getSignActive(): Observable<BaseBean<SignInActivityInfo>>

}
