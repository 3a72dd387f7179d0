package f.n.d.a.api

import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.gamecloud.pay.http.entity.AdultInfo
import com.landaren.gamecloud.pay.http.entity.CheckOrderEntity
import com.landaren.gamecloud.pay.http.entity.CheckPayWayEntity
import com.landaren.gamecloud.pay.http.entity.CreateOrderEntity
import com.landaren.gamecloud.pay.http.entity.GoodItemList
import com.landaren.gamecloud.pay.http.entity.GoodsEntity
import com.landaren.gamecloud.pay.http.entity.TierEntity
import h.a.z
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit endpoints for payment; the urlname header selects the base host for every call.
 */
interface PayHttpApi {

    @Headers("urlname:API_CLOUD")
    @POST("hk4e_cg_cn/gamer/api/adultOrNot")
    fun queryAdultInfo(): z<BaseEntity<AdultInfo>>

    /**
     * The biz query defaults to clgm_cn, the same value the other requests send.
     */
    @Headers("urlname:API_CLOUD", "Content-Type: application/json")
    @GET("/hk4e_cg_cn/cloud_item/item/list")
    fun getAllItems(@Query("biz") biz: String = "clgm_cn"): z<BaseEntity<GoodItemList>>

    /**
     * JSON-bodied POSTs take a RequestBody the caller has already serialized.
     */
    @Headers("urlname:API_CLOUD", "Content-Type: application/json")
    @POST("/hk4e_cg_cn/mdk/shopwindow/shopwindow/listPriceTier")
    fun queryTiers(@Body body: RequestBody?):  z<BaseEntity<TierEntity>>

    @Headers("urlname:API_CLOUD", "Content-Type: application/json")
    @POST("/hk4e_cg_cn/mdk/shopwindow/shopwindow/getAllGoods")
    fun queryGoods(@Body body: RequestBody?): z<BaseEntity<GoodsEntity>>

    @Headers("urlname:API_CLOUD", "Content-Type: application/json")
    @POST("/hk4e_cg_cn/mdk/luckycat/luckycat/checkOrder")
    fun checkOrder(@Body body: RequestBody?):  z<BaseEntity<CheckOrderEntity>>

    @Headers("urlname:API_CLOUD", "Content-Type: application/json")
    @POST("/hk4e_cg_cn/mdk/luckycat/luckycat/listPayPlat")
    fun listPayPlat(@Body body: RequestBody?):  z<BaseEntity<CheckPayWayEntity>>

    /**
     * Order creation expects the signed who/order/sign envelope built in PayModel.
     */
    @Headers("urlname:API_CLOUD", "Content-Type: application/json")
    @POST("/hk4e_cg_cn/cloud-order/api/createOrder")
    fun createOrder(
        @Body body: RequestBody?
    ):  z<BaseEntity<CreateOrderEntity>> ;
}
