package com.landaren.sdk.payplatform.cashier.repository

import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryCheckOrder
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryCreateOrder
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryListPayPlat
import com.landaren.sdk.payplatform.network.RemoteResponse
import nm.a_2
import nm.f_2
import nm.j_2
import nm.k_2
import nm.o_2
import nm.t_2
import okhttp3.RequestBody
import pd.z_2
import retrofit2.Response

/**
 * Retrofit-style endpoint declarations. Every call takes its headers as a runtime map so the token
 * and lifecycle id can be added per request.
 */
interface RemoteSource {

    //获取支出方式列表
    @k_2("Content-Type: application/json", "Accept: application/json")
    @f_2("listPayPlat")
    fun getPayPlatList(
        @t_2("not_install_pay_app") appNotInstall: Boolean,
        @t_2("fold_other") foldOther: Boolean = CashierConfig.foldCashierABResult,
        @t_2("disable_market") disableMarketing: Boolean = CashierConfig.disableUserMarketingABResult,
        @j_2 headers: Map<String, String>
    ): z_2<RemoteResponse<RemoteEntryListPayPlat>>

    //创建订单
    @k_2("Content-Type: application/json", "Accept: application/json")
    @o_2("checkout")
    fun createPayPlatOrder(@a_2 request: RequestBody, @j_2 headers: Map<String, String>): z_2<Response<RemoteResponse<RemoteEntryCreateOrder>>>

    //获取订单状态
    @k_2("Content-Type: application/json", "Accept: application/json")
    @f_2("check")
    fun checkOrderStates(@t_2("biz_order_no") bizOrder: String?, @j_2 headers:Map<String, String>): z_2<RemoteResponse<RemoteEntryCheckOrder>>
}
