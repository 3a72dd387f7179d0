/*
 * Builds a report map for each request, asks the open shouldReport whether to keep it, then hands
 * the map to report and to LogReporter. On success the map can hold the request line, redacted
 * headers and printable body, the response line, headers and body, and the elapsed time. On
 * failure it holds the request details, the stack trace and the elapsed time, and the exception is
 * then rethrown. Response bodies are logged from a buffered copy, so the caller still reads the
 * full body. Each method except redactHeaders defers to invocationDispatch when the companion
 * runtimeDirector redirects its index.
 */
package app.net.logging

import android.util.Log
import app.zennorio.report.LogReporter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.EOFException
import java.nio.charset.Charset
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

/**
 * 将成功请求及其失败请求(包括抛异常)解析后调用[report] 方法，业务层可以复写如|上报给服务器|保存到文件等操作
 * 为了保证数据上报过程不会阻碍原来请求逻辑，请开子线程进行上报
 */
open class LogInterceptor2 : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, chain) as Response
        }

        val request = chain.request()
        // Taken before proceed, so the elapsed time covers the network call and, on success, the
        // buffering of the response body for the log.
        val beginRequestTime = System.currentTimeMillis()
        try {
            val response = chain.proceed(request)
            if (shouldReport(request, response, null)) {
                val infoMap = buildRequestInfo(request)
                //response line
                infoMap[LogKeys.KEY_RESPONSE_LINE] =
                    "{protocol: ${response.protocol}, " +
                            "${LogKeys.KEY_HTTP_CODE}: ${response.code}, " +
                            "${LogKeys.KEY_RESPONSE_MESSAGE}: ${response.message}}"
                //response headers
                val multimap = redactHeaders(response.headers)
                if (multimap.isNotEmpty()) {
                    infoMap[LogKeys.KEY_RESPONSE_HEADERS] = multimap
                }
                //response body
                val responseBody = response.body
                val headers = response.headers
                if (isEncoded(headers)) {
                    infoMap[LogKeys.KEY_RESPONSE_BODY] = "encoded body"
                } else if (responseBody != null) {
                    val source = responseBody.source()
                    // Pulls the whole body into the source's buffer without consuming it, so the
                    // caller can still read it after logging.
                    source.request(Long.MAX_VALUE) // Buffer the entire body.
                    val buffer = source.buffer
                    var charset: Charset? = charset
                    val contentType = responseBody.contentType()
                    contentType?.let {
                        // A charset named in Content-Type wins; otherwise the UTF-8 charset field
                        // is used.
                        charset = contentType.charset(charset)
                    }
                    when {
                        // Binary data is replaced by a placeholder. A printable body with a
                        // declared length of 0 gets no entry, while an unknown length of -1 is
                        // still read.
                        !isPrintable(buffer) ->
                            infoMap[LogKeys.KEY_RESPONSE_BODY] =
                                binaryPlaceholder
                        responseBody.contentLength() != 0L ->
                            infoMap[LogKeys.KEY_RESPONSE_BODY] =
                                charset?.let { buffer.clone().readString(it) }
                    }
                }
                //耗时
                val endRequestTime = System.currentTimeMillis()
                infoMap[LogKeys.KEY_RECEIVED_TIME] = (endRequestTime - beginRequestTime)
                // The whole request record is nested under one http_info key before reporting.
                val reportDataMap = hashMapOf<String, Any>(LogKeys.KEY_HTTP_INFO to infoMap)
                // report runs on the calling thread before the response is returned, so an
                // override delays the request by its own running time.
                report(reportDataMap)
                // LogReporter is called after report, with the same map instance.
                LogReporter.getInstance().report(reportDataMap)

            }
            return response
        } catch (e: Exception) {
            // The try covers both proceed and the building of the report, so an exception from
            // either lands here; it is reported when shouldReport agrees and is rethrown
            // unchanged.
            if (shouldReport(request, null, e)) {
                //请求错误
                val infoMap = buildRequestInfo(request)
                //具体错误信息
                infoMap[LogKeys.KEY_EXCEPTION_MESSAGE] = Log.getStackTraceString(e)
                //耗时
                val endRequestTime = System.currentTimeMillis()
                infoMap[LogKeys.KEY_RECEIVED_TIME] =
                    (endRequestTime - beginRequestTime)
                val reportDataMap = hashMapOf<String, Any>(LogKeys.KEY_HTTP_INFO to infoMap)
                report(reportDataMap)
                LogReporter.getInstance().report(reportDataMap)

            }
            throw e
        }
    }

    /**
     * 是否应该上报
     */
    open fun shouldReport(
        request: Request,
        response: Response?,
        e: java.lang.Exception?
    ): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(
                2, this, request, response, e
            ) as Boolean
        }
        // The default reports every request, successful or failed. Overrides receive a null
        // response on failure and a null exception on success.
        return true
    }

    private fun buildRequestInfo(request: Request): MutableMap<String, Any?> {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(
                1, this, request
            ) as MutableMap<String, Any?>
        }

        val infoMap = mutableMapOf<String, Any?>()
        //request line
        val httpMethod = request.method
        // For example, a GET to an https URL yields {method: GET, url: the full URL, protocol:
        // https}.
        val targetUrl = request.url.toUrl().toString()
        val httpProtocol = request.url.toUrl().protocol
        infoMap[LogKeys.KEY_REQUEST_LINE] =
            "{${LogKeys.KEY_METHOD}: $httpMethod, " +
                    "${LogKeys.KEY_URL}: $targetUrl, " +
                    "${LogKeys.KEY_PROTOCOL}: $httpProtocol}"

        //request headers
        val multimap = redactHeaders(request.headers)
        if (multimap.isNotEmpty()) {
            infoMap[LogKeys.KEY_REQUEST_HEADERS] = multimap
        }
        val requestBody = request.body
        if (requestBody != null && !requestBody.isOneShot()) {
            val buffer = Buffer()
            // Writes the request body into a separate buffer for logging; a body that can be
            // written only once is skipped so it is not consumed here.
            requestBody.writeTo(buffer)

            var requestBodyCharset: Charset? = charset
            val body = requestBody.contentType()
            body?.let {
                requestBodyCharset = body.charset(charset)
            }
            //request body
            if (isPrintable(buffer)) {
                // readString consumes only the local copy, so the body sent on the wire is
                // unaffected.
                infoMap[LogKeys.KEY_REQUEST_BODY] = requestBodyCharset?.let { buffer.readString(it) }
            } else {
                infoMap[LogKeys.KEY_REQUEST_BODY] = binaryPlaceholder
            }
        }
        return infoMap
    }

    /**
     * does not clear the [buffer]
     */
    private fun isPrintable(buffer: Buffer): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(
                4, this, buffer
            ) as Boolean
        }

        return try {
            val prefix = Buffer()
            // Only the first 64 bytes are examined, and of those at most 16 code points; for
            // example, a 10-byte body is copied whole and read until exhausted.
            val byteCount = if (buffer.size < 64) buffer.size else 64
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0 until 16) {
                if (prefix.exhausted()) {
                    return true
                }
                val codePoint = prefix.readUtf8CodePoint()
                // Tab, newline and carriage return count as whitespace and pass; a NUL or any
                // other control character marks the body as binary.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            true
        } catch (e: EOFException) {
            false // Truncated UTF-8 sequence.
        }
    }

    private fun isEncoded(headers: Headers): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return runtimeDirector.invocationDispatch(5, this, headers) as Boolean
        }

        val contentEncoding: String? = headers["Content-Encoding"]

        // For example, gzip or br yields true and the body is logged as encoded body; a missing
        // header, or identity in any letter case, yields false.
        return contentEncoding != null && !contentEncoding.equals("identity", ignoreCase = true)
    }


    /**
     * Key names used in the report map and inside the request and response line strings.
     */
    object LogKeys {
        const val KEY_METHOD = "method"
        const val KEY_URL = "url"
        const val KEY_PROTOCOL = "protocol"
        const val KEY_REQUEST_LINE = "request_line"
        const val KEY_REQUEST_HEADERS = "request_headers"
        const val KEY_REQUEST_BODY = "request_body"
        const val KEY_HTTP_CODE = "http_code"
        const val KEY_RESPONSE_MESSAGE = "response_message"
        const val KEY_RESPONSE_LINE = "response_line"
        const val KEY_RESPONSE_HEADERS = "response_headers"
        const val KEY_RESPONSE_BODY = "response_body"

        const val KEY_EXCEPTION_MESSAGE = "exception_message"

        const val KEY_RECEIVED_TIME = "received_response_time"

        const val KEY_HTTP_INFO = "http_info"
    }

    private val charset = Charset.forName("UTF-8")
    private val binaryPlaceholder = "binary content"

    /**
     * These are compared against header names ignoring case before logging.
     */
    private val redactedHeaders = setOf(
        "x-rpc-combo_token",
        "Authorization",
        "Proxy-Authorization",
        "Cookie",
        "Set-Cookie"
    )

    private fun redactHeaders(headers: Headers): Map<String, List<String>> {
        return headers.toMultimap().mapValues { (name, values) ->
            if (redactedHeaders.any { it.equals(name, ignoreCase = true) }) {
                // Each value is replaced, so the count survives: two Set-Cookie values become two
                // masked entries.
                values.map { "██" }
            } else {
                values
            }
        }
    }


    /**
     * The default body is empty unless redirected, so without an override only LogReporter
     * receives the data.
     */
    open fun report(reportDataMap: Map<String, Any?>) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, reportDataMap)
            return
        }
    }

    companion object {
        var runtimeDirector: RuntimeDirector? = null
    }
}
