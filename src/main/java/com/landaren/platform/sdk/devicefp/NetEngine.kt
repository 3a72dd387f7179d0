/*
 * Sends HTTP requests through one shared OkHttp client and reports the outcome to a
 * ResponseCallback, with a Converter turning the request object into body text and the response's
 * data field into a result. GET and POST run asynchronously on OkHttp's dispatcher threads, while
 * postRequestSync blocks the calling thread. Each path reports a non-200 status, a missing body, a
 * JSON error or a converter error through onFailure instead of throwing. Whether full bodies are
 * logged depends on the environment stored by setEnv.
 */
package com.landaren.platform.sdk.devicefp

import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

object NetEngine {
    /**
     * Built on the first getClient call by HttpClientFactory; lazy's default synchronized mode
     * means concurrent first calls still share a single client.
     */
    private val httpClient by lazy(HttpClientFactory)

    private object HttpClientFactory : () -> OkHttpClient {

        override fun invoke(): OkHttpClient {
            val loggingInterceptor = HttpLoggingInterceptor(FingerprintLogger())
            // BODY level logs headers and full request and response bodies, which is why
            // FingerprintLogger gates its output by environment.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            return OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .build()
        }

        class FingerprintLogger : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                // Request/response bodies are only logged outside release environments
                if (env != Env.RELEASE && env != Env.RELEASE_OS) {
                    Log.d("fingerprint", message)
                }
            }
        }
    }

    private fun getClient() = httpClient

    /**
     * Queues the call; the callback runs later on an OkHttp worker thread, not on the Android main
     * thread.
     */
    private fun enqueue2(request: Request, callback: Callback) {
        val newCall = getClient().newCall(request)
        newCall.enqueue(callback)
    }

    fun <T, R> beginGetRequest(
        urlPath: String, requestParams: T,
        callback: ResponseCallback<R>, converter: Converter<T, R>
    ) {
        val request: Request = Request.Builder().url(urlPath).get()
            .addHeader("Content-Type", "application/json").build()
        enqueue2(request, object : Callback {
            override fun onFailure(call: Call, e: IOException) {

                callback.onFailure(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // Any status other than exactly 200, including other 2xx codes such as 204, is
                // reported as a failure.
                if (response.code != HttpURLConnection.HTTP_OK) {
                    callback.onFailure(IOException("http request ${request.url} has response code :${response.code}"))
                    return
                }
                val string = response.body?.string()
                if (string == null) {
                    callback.onFailure(IOException("http request ${request.url} has response code :${response.code}"))
                    return
                }
                try {
                    val json = JSONObject(string)
                    // optString yields an empty string when data is absent, so the converter
                    // receives "" rather than null; exceptions from parsing, from the converter or
                    // thrown by onSuccess itself all end up in onFailure.
                    callback.onSuccess(converter.parse(json.optString("data")))
                } catch (e: Exception) {
                    callback.onFailure(e)
                }
            }

        })
    }

    fun <T, R> beginPostRequest(
        urlPath: String, requestParams: T,
        callback: ResponseCallback<R>, converter: Converter<T, R>
    ) {
        // The body is created with no media type, so the Content-Type header added below is the
        // only place the JSON type is declared.
        val postBody = converter.serialize(requestParams).toRequestBody(null)

        val request: Request = Request.Builder().url(urlPath)
            .addHeader("Content-Type", "application/json").post(postBody)
            .build()


        enqueue2(request, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(e)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.code != HttpURLConnection.HTTP_OK) {
                    callback.onFailure(IOException("http request ${request.url} has response code :${response.code}"))
                    return
                }
                val string = response.body?.string()
                if (string == null) {
                    callback.onFailure(IOException("http request ${request.url} has response code :${response.code}"))
                    return
                }
                try {
                    val json = JSONObject(string)
                    callback.onSuccess(converter.parse(json.optString("data")))
                } catch (e: Exception) {
                    callback.onFailure(e)
                }
            }

        })
    }

    /**
     * Runs on the caller's thread and returns only after a callback method has run; exceptions
     * from execute are routed to onFailure.
     */
    @Throws(IOException::class)
    fun <T, R> postRequestSync(
        urlPath: String, requestParams: T,
        callback: ResponseCallback<R>, converter: Converter<T, R>
    ) {
        val postBody = converter.serialize(requestParams).toRequestBody(null)

        val request: Request = Request.Builder().url(urlPath)
            .addHeader("Content-Type", "application/json").post(postBody)
            .build()


        var response: Response?
        try {
            response = getClient().newCall(request).execute()
        } catch (e: Exception) {
            callback.onFailure(e)
            return
        }

        // The x-trace-id header may be null and appears only in the non-200 error message.
        val traceId = response.header("x-trace-id")
        if (response.code != HttpURLConnection.HTTP_OK) {
            callback.onFailure(IOException("http request id:$traceId url:${request.url} has response code :${response.code}"))
            return
        }
        val string = response.body?.string()
        if (string == null) {
            callback.onFailure(IOException("http request ${request.url} has response code :${response.code}"))
            return
        }
        try {
            val json = JSONObject(string)
            callback.onSuccess(converter.parse(json.optString("data")))
        } catch (e: Exception) {
            callback.onFailure(e)
        }

    }

    interface ResponseCallback<T> {
        fun onFailure(exception: Exception)

        fun onSuccess(response: T)
    }

    /**
     * serialize produces the POST body text; parse receives only the string value of the
     * response's data field, not the whole JSON.
     */
    interface Converter<T, R> {
        fun serialize(request: T): String

        fun parse(response: String): R
    }

    /**
     * Lets callers implement only onSuccess, while failures are just printed as stack traces.
     */
    abstract class DefaultCallback<T> : ResponseCallback<T> {
        override fun onFailure(exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Compared against Env.RELEASE and Env.RELEASE_OS on every log line; set it before the first
     * request to suppress body logs in release.
     */
    private var env: Env? = null

    fun setEnv(env: Env) {
        this.env = env
    }
}
