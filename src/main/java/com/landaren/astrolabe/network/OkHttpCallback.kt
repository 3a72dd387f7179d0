/*
 * Handles OkHttp results by parsing the response body as JSON and reporting success only when its
 * "code" or "retcode" field is 0. Anything else, such as a transport error, a non-JSON body or a
 * non-zero code, goes to onDealFailure. That method may clone the call and run it again
 * synchronously, feeding the new response back into onResponse. The tryNumber counter is shared by
 * all those retries, so one instance covers one logical request.
 */
package com.landaren.astrolabe.network

import callback.ResponseCallback
import logging.LogUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class OkHttpCallback(
    private val callback: ResponseCallback?,
    private val maxFailReTryNumber: Int,
    private val needFailRetry: Boolean
) : Callback {
    @Volatile
    var tryNumber: Int = 0

    /**
     * Runs the cloned call on the current thread and routes its response through onResponse.
     * Non-IO exceptions are wrapped in IOException so onFailed always receives an IOException in
     * this path.
     */
    private fun executeCall(call: Call) {
        try {

            val response = call.execute()
            onResponse(call, response)

        } catch (e: IOException) {
            onDealFailure(call, "", e)
        } catch (e: Exception) {
            onDealFailure(call, "", IOException(e))
        }
    }

    /**
     * Example: with maxFailReTryNumber 2 and retry on, tryNumber goes 0→1 and then 1→2 with a
     * retry each time, and the third failure calls onFailed, so three attempts in all. e is null
     * when the server answered with a non-zero code.
     */
    private fun onDealFailure(call: Call, result: String, e: Exception?) {
        if (tryNumber < maxFailReTryNumber && needFailRetry) {
            tryNumber++
            LogUtil.getInstance().i(TAG, "do retry: $tryNumber")
            executeCall(call.clone())
        } else {
            callback?.onFailed(result, e)
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        LogUtil.getInstance().i(TAG, "onFailure from OkHttp: $e.toString()")
        onDealFailure(call, "", e)
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        // The body is read once and reused for logging, parsing and the failure result.
        val responseBody = response.body?.string()
        try {
            LogUtil.getInstance().i(TAG, "onResponse body: $responseBody")
            // 判断返回的错误码
            val jsonObject = JSONObject(responseBody ?: "")
            // A missing field defaults to -1, so a body with neither field is never a success.
            val code = jsonObject.optInt("code", FAILED_CODE)
            val retcode = jsonObject.optInt("retcode", FAILED_CODE)
            val message = jsonObject.optString("message")
            val data = jsonObject.optString("data")

            // Either field alone is enough; for example {"code":5,"retcode":0} counts as success.
            if (code == SUCCESS_CODE || retcode == SUCCESS_CODE) {
                callback?.onSuccess(jsonObject.toString())
            } else {
                onDealFailure(call, responseBody ?: "", null)
            }
        } catch (e: Exception) {
            // An empty or null body reaches here, because JSONObject("") throws.
            LogUtil.getInstance().e(TAG, "onResponse catch exception, body: $responseBody")
            onDealFailure(call, "onResponse catch exception, body: $responseBody", null)
        }
    }

    companion object {
        private const val SUCCESS_CODE = 0
        private const val FAILED_CODE = -1
        private const val TAG = "OkHttpCallback"
    }
}
