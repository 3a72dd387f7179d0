/*
 * Runs one okhttp request and delivers its result as a typed combo Response, either synchronously
 * through execute or asynchronously through enqueue. Both paths first claim the call under the
 * object's monitor, so each instance runs at most once. Both then pass the raw okhttp response
 * through parseResponse, which turns status codes and the converted body into a success or error
 * Response. The cancel flag and the okhttp call are shared state. A cancel that lands before
 * execution is passed on to rawCall just before it runs. Failures are routed to the callback, and
 * creation failures also go to the registered exception handlers.
 */
package com.landaren.combo.net.okhttp

import com.landaren.combo.log.LoggerFactory
import com.landaren.combo.net.ICall
import com.landaren.combo.net.ICallback
import com.landaren.combo.net.NetClient
import com.landaren.combo.net.rxadapter.HttpException
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/**
 * [ICall] implementation backed by an okhttp [Call].
 */
open class OkHttpCall<T>(
        val type: Type,//这里传递的是Response<T>中的T的类型
        val netClient: NetClient,
        val realClient: OkHttpClient,
        val request: Request,
        val exceptionHandlers: ArrayList<NetClient.IExceptionHandler>,
        val creationFailure: Throwable? = null
) : ICall<T> {

    /**
     * Volatile so that isCanceled can read it without the lock. cancel sets it before taking the
     * monitor.
     */
    @Volatile
    var canceled: Boolean = false
    /**
     * Guarded by the object's monitor. enqueue and execute flip it under check so a second run
     * fails.
     */
    var executed: Boolean = false
    val logger = LoggerFactory.getLogger("combo_net")
    /**
     * The okhttp call is built once, at construction, from the shared client and request, so every
     * instance owns exactly one raw call.
     */
    val rawCall = realClient.newCall(request)

    /**
     * Passes the same type, client, request and handlers to a new instance, which gets a fresh
     * rawCall and executed = false, so the copy can run again.
     */
    override fun clone(): OkHttpCall<T> {
        return OkHttpCall(
            type,
            netClient,
            realClient,
            request,
            exceptionHandlers
        )
    }

    /**
     * Answers from the flag when possible, otherwise asks okhttp, which also covers cancellation
     * that happened inside rawCall.
     */
    override fun isCanceled(): Boolean {
        if (canceled) {
            return true
        }
        var ret = false;
        synchronized(this) {
            ret = rawCall.isCanceled()
        }
        return ret
    }

    @Synchronized
    override fun isExecuted(): Boolean {
        return executed
    }

    @Synchronized
    override fun request(): Request {
        return rawCall.request()
    }

    /**
     * Looks up the converter for the given type on each call, then casts its output to T.
     */
    private fun converterResponse(type: Type, value: ResponseBody): T {
        return netClient.findResponseBodyConverter<T>(type).convert(value) as T
    }

    /**
     * Exceptions thrown by the caller's onFailure are logged and swallowed, so they never escape
     * into okhttp's callback thread.
     */
    private fun callFailure(callback: ICallback<T>, e: Throwable) {
        try {
            callback.onFailure(this, e)
        } catch (t: Throwable) {
            logger.e(t.stackTraceToString())
        }
    }

    override fun cancel() {
        canceled = true
        synchronized(this) {
            rawCall.cancel()
        }
    }

    /**
     * The order is: claim the call, then report any creation failure and stop without touching
     * rawCall, then apply a pending cancel, then hand off to okhttp.
     */
    override fun enqueue(callback: ICallback<T>) {
        synchronized(this) {
            check(!this.executed) { "Already executed." }
            executed = true
        }

        creationFailure?.let {
            callFailure(callback, it)
            exceptionHandlers.forEach { handler ->
                handler.onError(it)
            }
            return
        }

        // Cancelling before enqueue makes okhttp report the cancellation through onFailure rather
        // than running the request.
        if (canceled) {
            rawCall.cancel()
        }

        rawCall.enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                callFailure(callback, e)
            }

            // A parse error goes to onFailure. A parsed but unsuccessful response is wrapped in
            // HttpException. Exceptions from the caller's handlers are only printed, so onFailure
            // never follows onResponse.
            override fun onResponse(call: Call, rawResponse: Response) {
                val response: com.landaren.combo.net.Response<T>
                try {
                    response = parseResponse(rawResponse)
                } catch (t: Throwable) {
                    callFailure(callback, t)
                    return
                }

                try {
                    if (response.isSuccessful()) {
                        callback.onResponse(this@OkHttpCall, response)
                    } else {
                        callback.onFailure(
                            this@OkHttpCall,
                            HttpException(response)
                        )
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * The catch covers the "Already executed." check too, so a second execute returns
     * Response.error(null, e) instead of throwing.
     */
    override fun execute(): com.landaren.combo.net.Response<T> {
        try {
            synchronized(this) {
                check(!this.executed) { "Already executed." }
                executed = true
            }

            // Handlers are notified of a creation failure, but unlike enqueue the request still
            // proceeds.
            creationFailure?.let {
                exceptionHandlers.forEach { handler ->
                    handler.onError(it)
                }
            }

            if (canceled) {
                rawCall.cancel()
            }
            return parseResponse(rawCall.execute())
        } catch (e: Exception) {
            return com.landaren.combo.net.Response.error(null, e)
        }
    }

    @Throws(IOException::class)
    fun parseResponse(response: Response): com.landaren.combo.net.Response<T> {
        val rawBody = response.body ?: throw RuntimeException("okhttp3 response body == null, it should not happened")

        // Remove the body's source (the only stateful object) so we can pass the response along.
        val rawBuilder = response.newBuilder()
            .body(NoContentResponseBody(rawBody.contentType(), rawBody.contentLength()))
            .build()

        val code = response.code
        // Anything outside 200..299, for example 199 or 301, is treated as an error.
        if (code < 200 || code > 299) {
            // Buffer the entire body to avoid future I/O.
            val bufferedBody = Buffer()
            rawBody.source().readAll(bufferedBody)
            return com.landaren.combo.net.Response.error(rawBuilder)
        }

        // 204 No Content and 205 Reset Content carry no body, so the converter is skipped and the
        // body closed.
        if (code == 204 || code == 205) {
            rawBody.close()
            return com.landaren.combo.net.Response.success(null, rawBuilder)
        }

        // The wrapper records any IOException from reading, so the catch below can tell I/O errors
        // apart from converter errors.
        val catchingBody = ExceptionCatchingRequestBody(rawBody)
        try {
            val body = converterResponse(type, catchingBody)
            return com.landaren.combo.net.Response.success(body, rawBuilder)
        } catch (e: RuntimeException) {
            // If the underlying source threw an exception, propagate that rather than indicating it was
            // a runtime exception.
            catchingBody.throwIfCaught()
            throw e
        }
    }

    /**
     * Stand-in body that only keeps the content type and length of the real [ResponseBody];
     * its source cannot be read.
     */
    internal class NoContentResponseBody(private val contentType: MediaType?, private val contentLength: Long) :
        ResponseBody() {

        override fun contentType(): MediaType? {
            return contentType
        }

        override fun contentLength(): Long {
            return contentLength
        }

        override fun source(): BufferedSource {
            throw IllegalStateException("Cannot read raw response body of a converted body.")
        }
    }

    /**
     * Wraps the real [ResponseBody] from okhttp's raw call so that [IOException]s
     * thrown while reading the response body can be unwrapped and rethrown.
     */
    internal class ExceptionCatchingRequestBody(private val delegate: ResponseBody) : ResponseBody() {

        /**
         * Holds the last IOException seen by read. It stays null if reading never failed.
         */
        var thrownException: IOException? = null

        override fun contentType(): MediaType? {
            return delegate.contentType()
        }

        override fun contentLength(): Long {
            return delegate.contentLength()
        }

        override fun source(): BufferedSource {
            // Every source() call wraps a fresh source from the delegate. Each read records its
            // IOException before rethrowing it.
            return (object : ForwardingSource(delegate.source()) {
                @Throws(IOException::class)
                override fun read(sink: Buffer, byteCount: Long): Long {
                    try {
                        return super.read(sink, byteCount)
                    } catch (e: IOException) {
                        thrownException = e
                        throw e
                    }
                }
            }).buffer()
        }

        @Throws(IOException::class)
        fun throwIfCaught() {
            if (thrownException != null) {
                throw thrownException!!
            }
        }

        override fun close() {
            delegate.close()
        }
    }
}
