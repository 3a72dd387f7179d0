/*
 * Declares two Retrofit calls that return RxJava Observables of BaseEntity responses: a GET that
 * lists notifications and a POST that acknowledges one. Both send the header "urlname:API_CLOUD".
 */
package app.buildinfo

import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.interfaces.NotificationList
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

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
    ): Observable<BaseEntity<NotificationList>>

    /**
     * 确认通知
     */
    @Headers("urlname:API_CLOUD")
    @POST("/hk4e_cg_cn/gamer/api/ackNotification")
    fun ackNotification(@Body params: Map<String, String>): Observable<BaseEntity<Any>>

    /**
     * Each flag is a distinct power of two.
     */
    companion object {
        const val FLAG_ONE = 1
        const val FLAG_TWO = 2
        const val FLAG_FOUR = 4
    }
}
