/*
 * Wraps one lazily built OkHttp client that calls one of four hosts, chosen by the mutable env.
 * Callers pass a path, params, a CommonCallback and an IConverter. The converter serializes params
 * into a POST body and parses the reply once shared checks pass: status 200, a non-null body, then
 * extraction of the top-level "data" string. beginGetRequest and beginPostRequest enqueue the call
 * and report on OkHttp's callback thread, while syncPostRequest blocks and reports on the calling
 * thread. Network and response failures, including converter parse errors, go to onFailure instead
 * of being thrown.
 */
package com.landaren.combo.devicefingerprint

import android.util.Log
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import org.json.JSONObject

/**
 * 用于网络请求的工具类
 */
object NetEngine {

    /**
     *  用于处理结果返回
     */
    interface CommonCallback<T> {
        fun onFailure(exception: Exception)
        fun onSuccess(response: T)
    }

    /**
     * Subclasses need only implement onSuccess; by default a failure is just printed as a stack
     * trace.
     */
    abstract class DefaultCommonCallback<T> : CommonCallback<T> {
        override fun onFailure(exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     *  当需要对网络转换做字符操作时使用
     */
    interface IConverter<T, R> {
        fun requestToString(request: T): String

        /**
         * Receives the top-level "data" field as text, not the whole response; anything it throws
         * is routed to onFailure by the request methods below.
         */
        @Throws(RuntimeException::class, JSONException::class)
        fun stringToResponse(response: String): R
    }

    /**
     * Built once on first use and shared by every call. BODY-level logging writes full request and
     * response bodies to Logcat under the "fingerprint" tag. Only read and write timeouts are set,
     * so connecting uses OkHttp's default timeout.
     */
    private val client: OkHttpClient by lazy {
        val httpLoggingInterceptor =
            HttpLoggingInterceptor HttpLoggingInterceptor@{
                Log.d("fingerprint", it)
            }.apply {
                this.level = HttpLoggingInterceptor.Level.BODY
            }

        OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(httpLoggingInterceptor)
            .build()
    }

    const val DEV_HOST = "https://dev-data.example"
    const val PTS_HOST = "https://pts-data.example"
    const val PRE_HOST = "https://pre-data.example"
    const val RELEASE_HOST = "https://data.example"

    // 默认使用dev 环境
    var env = Env.DEV

    /**
     * env is read each time a request is built, so changing it affects only requests built
     * afterwards.
     */
    private fun host(): String {
        return when (env) {
            Env.DEV -> DEV_HOST
            Env.PTS -> PTS_HOST
            Env.PRE -> PRE_HOST
            Env.RELEASE -> RELEASE_HOST
        }
    }

    /**
     *  执行异步请求
     *
     *  @param request request
     *  @param callback 结果回调
     */
    private fun realCall(
        request: Request, callback: Callback
    ) {
        // enqueue returns at once; OkHttp later invokes the callback on one of its dispatcher
        // threads, not the caller's.
        client.newCall(request).enqueue(callback)
    }

    /**
     *  发起get请求
     *  @param path 请求路径
     *  @param requestParams 请求参数
     *  @param callback 请求结果回调
     */
    fun <T, R> beginGetRequest(
        path: String,
        requestParams: T,
        callback: CommonCallback<R>,
        converter: IConverter<T, R>
    ) {
        // The URL is the host plus path verbatim, so any query string must already be part of
        // path.
        val request = Request.Builder()
            .url(host() + path)
            .get()
            .addHeader("Content-Type", "application/json")
            .build()
        realCall(
            request,
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.onFailure(e)
                }

                @Throws(IOException::class)
                override fun onResponse(
                    call: Call,
                    response: Response
                ) {
                    // Any status other than exactly 200, including other 2xx codes, is reported as
                    // an IOException carrying the URL and code.
                    if (response.code != 200) {
                        callback.onFailure(
                            IOException(
                                "http request " + request.url
                                    .toString() + " has response code :" + response.code
                            )
                        )
                        return
                    }
                    // string() reads the whole body and closes it, so the body can be consumed
                    // only once.
                    val responseStr = response.body?.string()
                    if (responseStr == null) {
                        callback.onFailure(
                            IOException(
                                "http request " + request.url
                                    .toString() + " has response code :" + response.code
                            )
                        )
                        return
                    }

                    try {
                        val responseJson = JSONObject(responseStr)
                        // optString yields "" when "data" is absent and the text form when it is
                        // an object, e.g. {"data":{"device_fp":"abc"}} passes {"device_fp":"abc"},
                        // which the converter parses again.
                        val convertResponse = responseJson.optString("data")
                        // onSuccess sits inside the try, so an exception thrown by the caller's
                        // onSuccess is also delivered to its onFailure.
                        callback.onSuccess(converter.stringToResponse(convertResponse))
                    } catch (e: Exception) {
                        callback.onFailure(e)
                    }
                }
            }
        )
    }

    /**
     *  发起post异步请求
     *  @param path 请求路径
     *  @param requestParams 请求参数
     *  @param callback 请求结果回调
     */
    fun <T, R> beginPostRequest(
        path: String,
        requestParams: T,
        callback: CommonCallback<R>,
        converter: IConverter<T, R>
    ) {
        // Runs on the caller's thread before enqueuing, so an exception thrown here reaches the
        // caller instead of onFailure.
        val requestParamsStr = converter.requestToString(requestParams)
        // toRequestBody() sets no media type, so the Content-Type header added below is what
        // declares the body as JSON.
        val body = requestParamsStr.toRequestBody()
        val request = Request.Builder()
            .url(host() + path)
            .addHeader("Content-Type", "application/json")
            .post(body)
            .build()
        realCall(
            request,
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.onFailure(e)
                }

                @Throws(IOException::class)
                override fun onResponse(
                    call: Call,
                    response: Response
                ) {
                    if (response.code != 200) {
                        callback.onFailure(
                            IOException(
                                "http request " + request.url
                                    .toString() + " has response code :" + response.code
                            )
                        )
                        return
                    }
                    val responseStr = response.body?.string()
                    if (responseStr == null) {
                        callback.onFailure(
                            IOException(
                                "http request " + request.url
                                    .toString() + " has response code :" + response.code
                            )
                        )
                        return
                    }
                    try {
                        val responseJson = JSONObject(responseStr)
                        val convertResponse = responseJson.optString("data")
                        callback.onSuccess(converter.stringToResponse(convertResponse))
                    } catch (e: Exception) {
                        callback.onFailure(e)
                    }
                }
            }
        )
    }

    /**
     *  执行同步post请求
     *
     *  @param path 请求路径
     *  @param requestParams 请求参数
     *  @param callback 请求结果回调
     */
    @Throws(IOException::class)
    fun <T, R> syncPostRequest(
        path: String,
        requestParams: T,
        callback: CommonCallback<R>,
        converter: IConverter<T, R>
    ) {
        // As in beginPostRequest, an exception thrown while serializing propagates to the caller
        // instead of reaching onFailure.
        val requestParamsStr = converter.requestToString(requestParams)
        val body = requestParamsStr.toRequestBody()
        val request = Request.Builder()
            .url(host() + path)
            .addHeader("Content-Type", "application/json")
            .post(body)
            .build()

        var response: Response

        try {
            // execute blocks until a response arrives or a timeout expires, so this must not run
            // on the main thread; connection errors are reported through onFailure and the method
            // returns.
            response = client.newCall(request).execute()
        } catch (e: Exception) {
            callback.onFailure(e)
            return
        }

        if (response.code != 200) {
            callback.onFailure(
                IOException(
                    "http request " + request.url
                        .toString() + " has response code :" + response.code
                )
            )
            return
        }

        val responseStr = response.body?.string()
        if (responseStr == null) {
            callback.onFailure(
                IOException(
                    "http request " + request.url
                        .toString() + " has response code :" + response.code
                )
            )
            return
        }

        // This applies the same "data" unwrapping as the asynchronous paths; both callbacks run on
        // the thread that called this method.
        try {
            val responseJson = JSONObject(responseStr)
            val convertResponse = responseJson.optString("data")
            callback.onSuccess(converter.stringToResponse(convertResponse))
        } catch (e: Exception) {
            callback.onFailure(e)
        }
    }
}
