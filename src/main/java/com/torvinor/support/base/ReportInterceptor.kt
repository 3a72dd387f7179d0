/*
 * Logs each HTTP exchange through this OkHttp interceptor: after the call proceeds, and if
 * needReport agrees, request and response lines, headers, bodies and elapsed time are collected
 * into a map. Failures instead record the stack trace next to the request data, and the exception
 * is rethrown. The map is wrapped under http_info and passed to callbackReport, then to
 * KibanaDataReport. Overriding needReport filters calls, and overriding callbackReport lets
 * subclasses see or amend each report.
 */
package com.torvinor.support.base

import android.util.Log
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import java.io.EOFException
import java.nio.charset.Charset

open class ReportInterceptor : Interceptor {

    private val utf8 = Charset.forName("UTF-8")

    private val binaryTips = "binary content"

    /**
     * Returns true for any Content-Encoding except identity, compared case-insensitively; for
     * example br or gzip returns true, while no header returns false.
     */
    private fun bodyEncoded(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        return contentEncoding != null && !contentEncoding.equals(
            "identity",
            ignoreCase = true
        )
    }

    /**
     * Collects the request line, headers and body into a fresh map that intercept extends with the
     * outcome.
     */
    private fun handleRequest(request: Request): MutableMap<String, Any> {
        val reportDataMap = mutableMapOf<String, Any>()
        reportDataMap[ReportKey.KEY_REQUEST_LINE] =
            "{method: ${request.method}, url: ${request.url.toUrl().toString()}, protocol: ${request.url.toUrl().protocol}}"
        // Headers are included only when at least one is present.
        if (request.headers.toMultimap().isNotEmpty()) {
            reportDataMap[ReportKey.KEY_REQUEST_HEADERS] = request.headers.toMultimap()
        }
        val requestBody = request.body
        if (requestBody != null) {
            val buffer = Buffer()
            // Copies the request body into a buffer that is sniffed and then read as text.
            requestBody.writeTo(buffer)
            var charset = utf8
            val contentType = requestBody.contentType()
            if (contentType != null) {
                // The content type's charset replaces UTF-8 here, with UTF-8 as the fallback it is
                // asked for.
                charset = contentType.charset(utf8)
            }
            if (isPlaintext(buffer)) {
                reportDataMap[ReportKey.KEY_REQUEST_BODY] = buffer.readString(charset)
            } else {
                reportDataMap[ReportKey.KEY_REQUEST_BODY] = binaryTips
            }
        }
        return reportDataMap
    }

    /**
     * Checks up to 16 code points within the first 64 bytes and rejects any non-whitespace control
     * character. A 10-byte body copies 10 bytes, and an empty one returns true. An incomplete
     * trailing UTF-8 sequence raises EOFException and counts as binary.
     */
    private fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            val byteCount = if (buffer.size < 64) buffer.size else 64L
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return false
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val startTime = System.currentTimeMillis()
        try {
            val response = chain.proceed(request)
            if (needReport(request, response, null)) {
                val reportDataMap = handleRequest(request)
                reportDataMap[ReportKey.KEY_RESPONSE_LINE] =
                    "{protocol: ${response.protocol}, http_code: ${response.code}, response_message: ${response.message}}"
                val headers = response.headers.toMultimap()
                if (headers.isNotEmpty()) {
                    reportDataMap[ReportKey.KEY_RESPONSE_HEADERS] = headers
                }
                val responseBody = response.body
                val headers1 = response.headers
                if (bodyEncoded(headers1)) {
                    reportDataMap[ReportKey.KEY_RESPONSE_BODY] = "encoded body"
                } else {
                    if (responseBody != null) {
                        val source = responseBody.source()
                        // The source's buffer then holds the full body, still unread by the
                        // caller.
                        source.request(Long.MAX_VALUE) // Buffer the entire body.
                        val buffer = source.buffer()
                        var charset = utf8
                        val contentType = responseBody.contentType()
                        if (contentType != null) {
                            charset = contentType.charset(utf8)
                        }
                        // Binary bodies get the placeholder text instead of their bytes.
                        if (!isPlaintext(buffer)) {
                            reportDataMap[ReportKey.KEY_RESPONSE_BODY] = binaryTips
                        } else {
                            // Skips the body key when the declared length is 0; the clone is read
                            // so the source buffer still holds the body for whoever consumes the
                            // response.
                            if (responseBody.contentLength() != 0L) {
                                reportDataMap[ReportKey.KEY_RESPONSE_BODY] =
                                    buffer.clone().readString(charset)
                            }
                        }
                    }
                }
                // Measured from before chain.proceed, so this includes network time and body
                // buffering.
                reportDataMap[ReportKey.KEY_RECEIVED_RESPONSE_TIME] =
                    System.currentTimeMillis() - startTime
                val map = hashMapOf<String, Any>(
                    ReportKey.KEY_HTTP_INFO to reportDataMap
                )
                // The hook runs first and receives the same map that KibanaDataReport gets, so its
                // edits are reported.
                callbackReport(map)
                KibanaDataReport.getInstance().report(map)
            }
            return response
        } catch (exception: Exception) {
            // Here needReport is asked with a null response and the caught exception.
            if (needReport(request, null, exception)) {
                val reportDataMap = handleRequest(request)
                reportDataMap[ReportKey.KEY_EXCEPTION_MESSAGE] = Log.getStackTraceString(exception)
                reportDataMap[ReportKey.KEY_RECEIVED_RESPONSE_TIME] =
                    System.currentTimeMillis() - startTime
                val map = hashMapOf<String, Any>(
                    ReportKey.KEY_HTTP_INFO to reportDataMap
                )
                callbackReport(map)
                KibanaDataReport.getInstance().report(map)
            }
            // The original exception propagates unchanged after reporting.
            throw exception
        }
    }

    open fun callbackReport(reportDataMap: MutableMap<String, Any>) {
        // 可重写
    }

    /**
     * The default returns true, so every call is reported unless a subclass decides otherwise.
     */
    open fun needReport(request: Request, response: Response?, exception: Exception?): Boolean {
        return true
    }

    /**
     * report data key
     */
    object ReportKey {
        /**
         * Top-level key wrapping each call's report map.
         */
        const val KEY_HTTP_INFO = "http_info"
        const val KEY_MODULE = "module"
        const val KEY_PROTOCOL = "protocol"
        const val KEY_HTTP_CODE = "http_code"
        const val KEY_RESPONSE_MESSAGE = "response_message"
        const val KEY_METHOD = "method"
        const val KEY_URL = "url"
        const val KEY_RECEIVED_RESPONSE_TIME = "received_response_time"
        const val KEY_EXCEPTION_MESSAGE = "exception_message"
        const val KEY_REQUEST_LINE = "request_line"
        const val KEY_REQUEST_HEADERS = "request_headers"
        const val KEY_REQUEST_BODY = "request_body"
        const val KEY_RESPONSE_LINE = "response_line"
        const val KEY_RESPONSE_HEADERS = "response_headers"
        const val KEY_RESPONSE_BODY = "response_body"
    }

}
