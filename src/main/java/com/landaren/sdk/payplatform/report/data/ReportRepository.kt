/*
 * Declares the Retrofit call that posts a body with caller-supplied headers to dataUpload and
 * returns an RxJava Observable.
 */
package com.landaren.sdk.payplatform.report.data

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

internal interface ReportRepository {
    @POST("dataUpload")
    fun postMsg(
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody,
    ): io.reactivex.Observable<Any>
}
