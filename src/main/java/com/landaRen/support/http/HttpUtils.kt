/*
 * Builds one shared OkHttp client and caches a Retrofit per base URL on it, with Gson conversion
 * and RxJava call adapters. Requests pass through the timeout interceptor, then the gzip
 * interceptor, then the logger, and finally the network interceptor just before sending.
 * Per-request timeouts travel as headers named in NetworkSettings. The application interceptor
 * turns them into seconds, and the network interceptor strips them so they never reach the server.
 */
package com.landaRen.support.http

import android.text.TextUtils
import com.landaRen.support.constants.S
import com.landaRen.support.utils.LogUtils
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import rx.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

object HttpUtils {

    private const val TIME_OUT = 20
    /**
     * Retrofits keyed by base URL. As a WeakHashMap it may drop an entry once nothing else holds
     * its key string, and the next create then rebuilds that entry.
     */
    private val mRetrofits = WeakHashMap<String, Retrofit>()

    var fontsPath: String? = null;
    private var httpLoggingInterceptor =
        HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                LogUtils.d("http message:$message")
            }
        })

    private val interceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            var connectTimeout = request.header(NetworkSettings.CONNECT_TIMEOUT)
            var readTimeout = request.header(NetworkSettings.READ_TIMEOUT)
            var writeTimeout = request.header(NetworkSettings.WRITE_TIMEOUT)

            // A header value of "60" gives a 60-second connect timeout, and an absent or empty
            // header falls back to TIME_OUT (20). A non-numeric value makes parseInt throw
            // NumberFormatException.
            var cTimeout = if (TextUtils.isEmpty(connectTimeout)) TIME_OUT else Integer.parseInt(
                connectTimeout
            )
            var rTimeout = if (TextUtils.isEmpty(readTimeout)) TIME_OUT else Integer.parseInt(
                readTimeout
            )
            var wtime = if (TextUtils.isEmpty(writeTimeout)) TIME_OUT else Integer.parseInt(
                writeTimeout
            )
            val networkRequest = chain
                .withConnectTimeout(cTimeout, TimeUnit.SECONDS)
                .withReadTimeout(rTimeout, TimeUnit.SECONDS)
                .withWriteTimeout(wtime, TimeUnit.SECONDS)
                .proceed(request)
            return networkRequest
        }
    }
    private val networkInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val builder = request.newBuilder()

            // This runs after the timeouts have been applied, so removing the headers keeps them
            // off the wire without losing their effect.
            if (!TextUtils.isEmpty(request.header(NetworkSettings.CONNECT_TIMEOUT))) {
                builder.removeHeader(NetworkSettings.CONNECT_TIMEOUT)
            }
            if (!TextUtils.isEmpty(request.header(NetworkSettings.READ_TIMEOUT))) {
                builder.removeHeader(NetworkSettings.READ_TIMEOUT)
            }
            if (!TextUtils.isEmpty(request.header(NetworkSettings.WRITE_TIMEOUT))) {
                builder.removeHeader(NetworkSettings.WRITE_TIMEOUT)
            }

            return chain.proceed(builder.build())
        }
    }


    private var okHttpClient = run {
        // BODY level logs the headers and the full bodies of every request and response.
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(interceptor)
            .addInterceptor(GzipRequestInterceptorKt())
            .addInterceptor(httpLoggingInterceptor)
            .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .addNetworkInterceptor(networkInterceptor)

        builder.build()
    }

    @JvmStatic
    fun addInterceptor(interceptor: Interceptor) {
        // Adding the same instance twice does nothing. Otherwise a new client is built with the
        // interceptor inserted just before the logger, so the logger sees its changes. Retrofits
        // already cached keep the previous client.
        if (!okHttpClient.interceptors.contains(interceptor)) {
            val builder = okHttpClient.newBuilder()
            builder.interceptors()
                .add(okHttpClient.interceptors.indexOf(httpLoggingInterceptor), interceptor)
            okHttpClient = builder.build()
            LogUtils.d("okHttpClient: ${okHttpClient.interceptors}")
        }
    }

    @JvmStatic
    fun <T> create(clazz: Class<T>, baseUrl: String): T = create(baseUrl).create(clazz)


    @JvmStatic
    fun setNoticeWords(unknownHost: String?, timeOut: String?, loading: String?) {
        if (!TextUtils.isEmpty(unknownHost)) {
            S.unknowHost = unknownHost
        }
        if (!TextUtils.isEmpty(timeOut)) {
            S.httpTimeOut = timeOut
        }
        if (!TextUtils.isEmpty(loading)) {
            S.loading = loading
        }
    }

    @JvmStatic
    fun setTimeOutNotice(httpError429: String?, httpError4xx: String?, httpErrorServer5xx: String?) {
        S.httpError429 = httpError429
        // The "(%s)" suffix lets callers format in a status code, so "Server error" becomes
        // "Server error(%s)". A null argument gives "null(%s)".
        S.httpError4xx = httpError4xx + "(%s)"
        S.httpErrorServer5xx = httpErrorServer5xx + "(%s)"
    }


    /**
     * Runs each scheduled action by posting it to a Handler on the main looper.
     */
    private val mainScheduler = Schedulers.from { Handler(Looper.getMainLooper()).post(it) }

    /**
     * The request runs on the I/O scheduler and its result comes on the main thread: a successful
     * envelope gives its data, any other becomes an APIException with its retcode and message.
     */
    @JvmStatic
    fun <T> compose(observable: Observable<BaseResponse<T>>): Observable<T> {
        return observable.subscribeOn(Schedulers.io())
            .flatMap { response ->
                if (response.isSuccess()) Observable.just(response.getData())
                else Observable.error(APIException(response.getRetCode(), response.getToast()))
            }
            .observeOn(mainScheduler)
    }

    private fun create(baseUrl: String): Retrofit {
        // The first call for a base URL builds and stores a Retrofit bound to the current
        // okHttpClient, and later calls reuse it.
        return mRetrofits.getOrPut(baseUrl) {
            Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build()
        }
    }

    /**
     * Delegates to APIUtils.wrap, so its dispatcher and error handling apply unchanged.
     */
    suspend fun <T> map(call: suspend CoroutineScope.() -> BaseResponse<T>): Result<T> {
        return APIUtils.wrap(call)
    }


}
