/*
 * Declares the Retrofit endpoints for the user-agreement module. Two GET calls send a query map
 * and a header map, and one POST sends a prebuilt request body. Each is a suspend function, so
 * callers run it from a coroutine and read the typed payload out of the BaseResponse wrapper.
 */
package com.torvinor.module.ua.data.source.remote

import com.torvinor.module.ua.data.MarketingAgreementInfoEntity
import com.torvinor.module.ua.data.UserAgreementInfoEntity
import com.landaRen.support.http.BaseResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface UAServerApi {

    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("combo/granter/api/compareProtocolVersion")
    suspend fun compareProtocolVersion(
            @QueryMap queryParams: Map<String, String>,
            @HeaderMap header: Map<String, String>
    ): BaseResponse<UserAgreementInfoEntity>

    /**
     * Besides the JSON headers, this request carries three timeout entries with the value 3 as
     * ordinary headers. Whether they change timing depends on the HTTP client that reads them.
     */
    @Headers(
            "Content-Type: application/json",
            "Accept: application/json",
            "connect_timeout:3",
            "read_timeout:3",
            "write_timeout:3"
    )
    @GET("mdk/agreement/api/getAgreementInfos")
    suspend fun getAgreementInfo(
            @QueryMap queryParams: Map<String, String>,
            @HeaderMap header: Map<String, String>
    ): BaseResponse<MarketingAgreementInfoEntity>

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("mdk/agreement/api/operateAgreement")
    suspend fun operateAgreement(
            @Body params: RequestBody,
            @HeaderMap header: Map<String, String>
    ): BaseResponse<Any>
}
