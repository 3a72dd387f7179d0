/*
 * Declares the Retrofit endpoints behind RemoteRepository, each sending JSON Content-Type and
 * Accept headers plus a per-call header map. getPayPlatList and checkOrderStates return the
 * decoded RemoteResponse directly, so non-2xx statuses arrive as errors, while createPayPlatOrder
 * returns Response so the caller can read the status and headers.
 */
package com.landaren.sdk.payplatform.cashier.repository

import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryCheckOrder
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryCreateOrder
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryListPayPlat
import com.landaren.sdk.payplatform.network.RemoteResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import io.reactivex.Observable
import retrofit2.Response

interface RemoteSource {

    //获取支出方式列表
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("listPayPlat")
    fun getPayPlatList(
        @Query("not_install_pay_app") appNotInstall: Boolean,
        @Query("fold_other") foldOther: Boolean = CashierConfig.foldCashierABResult,
        @Query("disable_market") disableMarketing: Boolean = CashierConfig.disableUserMarketingABResult,
        @HeaderMap headers: Map<String, String>
    ): Observable<RemoteResponse<RemoteEntryListPayPlat>>

    //创建订单
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("checkout")
    fun createPayPlatOrder(@Body request: RequestBody, @HeaderMap headers: Map<String, String>): Observable<Response<RemoteResponse<RemoteEntryCreateOrder>>>

    //获取订单状态
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("check")
    fun checkOrderStates(@Query("biz_order_no") bizOrder: String?, @HeaderMap headers:Map<String, String>): Observable<RemoteResponse<RemoteEntryCheckOrder>>
}
