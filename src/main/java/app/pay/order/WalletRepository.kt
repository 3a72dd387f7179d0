/*
 * Builds the wallet calls from a Retrofit service interface and returns Observables that already
 * have applySchedulers attached. The balance request passes each response through one shared
 * mapper, which copies free time, coin count and play card expiry into WalletData and then returns
 * the same response unchanged. The two cost history requests return paged lists with no side
 * effect. Each method gets the service from RetrofitClient.getOrCreate when it is called, so the
 * repository holds no state of its own.
 */
package app.pay.order

import app.network.RetrofitClient
import app.zennorio.report.WalletData
import app.common.util.applySchedulers
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.CommonResponseListBean
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.gamecloud.pay.entity.ConsumeItem
import io.reactivex.Observable
import io.reactivex.functions.Function
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

class WalletRepository {

    fun fetchWallet(): Observable<BaseEntity<WalletInfo>> {
        return RetrofitClient.getOrCreate(WalletApi::class.java)
                .wallet
                .map(WalletReporter.instance)
                .applySchedulers()
    }

    /**
     * Stateless mapper, so one instance reused through the companion serves every subscription.
     */
    class WalletReporter private constructor() : Function<BaseEntity<WalletInfo>, BaseEntity<WalletInfo>> {

        override fun apply(baseEntity: BaseEntity<WalletInfo>): BaseEntity<WalletInfo> {
            val walletInfo = baseEntity.data
            // Any missing level in the data chain falls back to 0, so a response with null data
            // still updates WalletData with 0, 0, 0.
            val freeTime = walletInfo?.freeTime?.freeTime ?: 0L
            val coin = walletInfo?.coin?.coinNum ?: 0L
            val expireTime = walletInfo?.playCard?.expire ?: 0L
            WalletData.updateWallet(freeTime, coin, expireTime)
            return baseEntity
        }

        companion object {
            val instance = WalletReporter()
        }
    }

    /**
     * Page size is not passed, so the interface default of 10 applies to both cost queries.
     */
    fun getCosts(page: Int, opType: String): Observable<CommonResponseListBean<ConsumeItem>> {
        return RetrofitClient.getOrCreate(WalletApi::class.java)
                .getCosts(page, opType = opType)
                .applySchedulers()
    }

    fun getFreeTimeCosts(page: Int, opType: String): Observable<CommonResponseListBean<ConsumeItem>> {
        return RetrofitClient.getOrCreate(WalletApi::class.java)
                .getFreeTimeCosts(page, opType = opType)
                .applySchedulers()
    }

    interface WalletApi {
        @get:GET("/hk4e_cg_cn/wallet/wallet/get")
        @get:Headers("urlname:API_CLOUD")
        val wallet: Observable<BaseEntity<WalletInfo>>

        @GET("/hk4e_cg_cn/wallet/wallet/coinCosts")
        @Headers("urlname:API_CLOUD")
        fun getCosts(@Query("page") page: Int, @Query("page_size") pageSize: Int = 10, @Query("op_type") opType: String): Observable<CommonResponseListBean<ConsumeItem>>

        @GET("/hk4e_cg_cn/wallet/wallet/freeTimeCosts")
        @Headers("urlname:API_CLOUD")
        fun getFreeTimeCosts(@Query("page") page: Int, @Query("page_size") pageSize: Int = 10, @Query("op_type") opType: String): Observable<CommonResponseListBean<ConsumeItem>>
    }

}
