/*
 * Retrofit declarations for the pay server endpoints, each returning an RxJava Observable of a
 * BaseEntity-wrapped result. Every endpoint sends the urlname:API_CLOUD header. The POST methods
 * that take a body expect a ready-made RequestBody, such as the UTF-8 JSON that PayModel builds.
 */
package f.n.d.a.api

import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.gamecloud.pay.http.entity.AdultInfo
import com.landaren.gamecloud.pay.http.entity.CheckOrderEntity
import com.landaren.gamecloud.pay.http.entity.CheckPayWayEntity
import com.landaren.gamecloud.pay.http.entity.CreateOrderEntity
import com.landaren.gamecloud.pay.http.entity.GoodItemList
import com.landaren.gamecloud.pay.http.entity.GoodsEntity
import com.landaren.zennorio.interfaces.pay.http.entity.TierEntity
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface PayHttpApi {

    /**
     * Unlike the other paths, this one has no leading slash, so Retrofit resolves it relative to
     * the base URL's path instead of from the host root.
     */
    @Headers("urlname:API_CLOUD")
    @POST("hk4e_cg_cn/gamer/api/adultOrNot")
    fun queryAdultInfo(): Observable<BaseEntity<AdultInfo>>

    /**
     * The biz query defaults to clgm_cn, which PayModel's queryGoodItems relies on by calling with
     * no argument.
     */
    @Headers("urlname:API_CLOUD", "Content-Type: application/json")
    @GET("/hk4e_cg_cn/cloud_item/item/list")
    fun getAllItems(@Query("biz") biz: String = "clgm_cn"): Observable<BaseEntity<GoodItemList>>

    @Headers("urlname:API_CLOUD", "Content-Type: application/json")
    @POST("/hk4e_cg_cn/mdk/shopwindow/shopwindow/listPriceTier")
    fun queryTiers(@Body body: RequestBody?):  Observable<BaseEntity<TierEntity>>

    @Headers("urlname:API_CLOUD", "Content-Type: application/json")
    @POST("/hk4e_cg_cn/mdk/shopwindow/shopwindow/getAllGoods")
    fun queryGoods(@Body body: RequestBody?): Observable<BaseEntity<GoodsEntity>>

    @Headers("urlname:API_CLOUD", "Content-Type: application/json")
    @POST("/hk4e_cg_cn/mdk/luckycat/luckycat/checkOrder")
    fun checkOrder(@Body body: RequestBody?):  Observable<BaseEntity<CheckOrderEntity>>

    @Headers("urlname:API_CLOUD", "Content-Type: application/json")
    @POST("/hk4e_cg_cn/mdk/luckycat/luckycat/listPayPlat")
    fun listPayPlat(@Body body: RequestBody?):  Observable<BaseEntity<CheckPayWayEntity>>

    @Headers("urlname:API_CLOUD", "Content-Type: application/json")
    @POST("/hk4e_cg_cn/cloud-order/api/createOrder")
    fun createOrder(
        @Body body: RequestBody?
    ):  Observable<BaseEntity<CreateOrderEntity>> ;
}
