package app.buildinfo

import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.interfaces.NotificationList
import h.a.z
import m.a0.Body
import m.a0.GET
import m.a0.Headers
import m.a0.POST
import m.a0.Query

/**
 * Retrofit-style endpoints routed by the "urlname" header to the cloud API host.
 */
interface NotificationApi {

    /**
     * 拉取通知列表
     */
    @GET("/hk4e_cg_cn/gamer/api/listNotifications")
    @Headers("urlname:API_CLOUD")
    fun listNotification(
        @Query("status") status: String = "NotificationStatusUnread",
        @Query("type") type: String = "NotificationTypePopup",
        @Query("is_sort") isSort: Boolean = true,
    ): z<BaseEntity<NotificationList>>

    /**
     * 确认通知
     */
    @Headers("urlname:API_CLOUD")
    @POST("/hk4e_cg_cn/gamer/api/ackNotification")
    fun ackNotification(@Body params: Map<String, String>): z<BaseEntity<Any>>

    companion object {
        const val FLAG_ONE = 1
        const val FLAG_TWO = 2
        const val FLAG_FOUR = 4
    }
}
