/*
 * Builds and holds two Retrofit instances, one for the API domain and one for the data-upload URL
 * of the current inner environment, each with body-level logging, an 8-second connect timeout and
 * Gson and RxJava2 adapters. startRequest and reportStartRequest create service proxies, first
 * rebuilding their Retrofit when the environment's URL has changed; the rebuild keeps the same
 * OkHttp client and interceptors.
 */
package com.landaren.sdk.payplatform.network

import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.kibana.KibanaTrack
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal object NetRequest {
    private lateinit var retrofit: Retrofit
    private lateinit var reportRetrofit: Retrofit

    init {
        retrofit = configRetrofit(LasionConfig.currentNativeInnerEnv.domain)
        reportRetrofit = configRetrofit(LasionConfig.currentNativeInnerEnv.dataUploadUrl)
    }

    private fun configRetrofit(baseUrl: String): Retrofit {
        val logging = HttpLoggingInterceptor(NetLogger())
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)

        val okHttpBuilder = OkHttpClient.Builder()
            .addInterceptor(logging)
            .connectTimeout(8, TimeUnit.SECONDS)
        KibanaTrack.netReportInterceptor?.let { okHttpBuilder.addInterceptor(it) }

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpBuilder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /**
     * Maps a failure to an error code; the order matters because SocketTimeoutException is an
     * IOException, so a timeout gives 6200, not 6300.
     */
    fun Throwable.getNetExceptionType() =
        when (this) {
            is HttpException -> 6100
            is SocketTimeoutException -> 6200
            is IOException -> 6300
            else -> 6400
        }

    fun <T> reportStartRequest(clazz: Class<T>): T {
        // toHttpUrlOrNull normalises the configured URL, for example adding the trailing slash to
        // a bare host, so it compares equal to baseUrl() and the Retrofit is rebuilt only when the
        // environment really changed.
        if (LasionConfig.currentNativeInnerEnv.dataUploadUrl.toHttpUrlOrNull().toString() != reportRetrofit.baseUrl().toString()) {
            reportRetrofit = reportRetrofit.newBuilder()
                .baseUrl(LasionConfig.currentNativeInnerEnv.dataUploadUrl)
                .build()
        }
        return reportRetrofit.create(clazz)
    }

    fun <T> startRequest(clazz: Class<T>): T {
        if (LasionConfig.currentNativeInnerEnv.domain.toHttpUrlOrNull().toString() != retrofit.baseUrl().toString()) {
            retrofit = retrofit.newBuilder()
                .baseUrl(LasionConfig.currentNativeInnerEnv.domain)
                .build()
        }
        return retrofit.create(clazz)
    }
}
