/*
 * Intercepts OkHttp calls to report network outcomes to Kibana and passes each response or
 * exception on to the caller unchanged. intercept captures the request body text, proceeds, and
 * asks needReport whether to report. For a response it maps the status to an alarm code and reads
 * the trace header and a text or JSON view of the body. For a thrown exception it maps the
 * exception type to a network error code and rethrows. Both paths end in reportNetworkAlarm, which
 * builds a field map, lets callbackReport add to it, and sends it as one alarm.
 */
package com.landaren.combo.common

import com.torvinor.support.constants.KibanaAlarmCode
import com.torvinor.support.constants.NetworkErrCode
import com.landaren.combo.trace.KibanaAlarmConfig
import com.landaren.combo.trace.KibanaDataReport
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.EOFException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RouteException
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject

open class ReportInterceptor : Interceptor {

    @JvmField
    val utf8 = Charset.forName("UTF-8")
    /**
     * Placed in the report instead of the body when the first bytes of the response body are not
     * plain text.
     */
    @JvmField
    val binaryTips = "binary content"

    override fun intercept(chain: Interceptor.Chain): Response {
        var response: Response? = null
        var catchExcp: Exception? = null
        var isSuccess = KibanaAlarmCode.CODE_SUCCESS
        var statusCode = "0"
        val request = chain.request()
        var traceId: String = ""
        var responseJson: Any? = null
        var requestBody: String = ""
        // Any exception in this block is caught below, including one raised while parsing the body
        // after proceed succeeded; that case is then reported as an exception and the response is
        // dropped.
        try {
            // parse request body for upload body
            requestBody = assembleRequestBody(request)
            val resp = chain.proceed(request)
            if (!needReport(request, resp, null)) {
                return resp
            }
            response = resp
            val url = request.url.toUrl().toString()
            statusCode = resp.code.toString()
            val realStatusCode = resp.code

            // parse network error
            var alarmCode = when (realStatusCode) {
                200 -> KibanaAlarmCode.CODE_SUCCESS
                in 400..499 -> KibanaAlarmCode.CODE_NET_4XX
                in 500..599 -> KibanaAlarmCode.CODE_NET_5XX
                else -> KibanaAlarmCode.CODE_NET_OTHER
            }
            val formatMsg = if (alarmCode != KibanaAlarmCode.CODE_SUCCESS) {
                isSuccess = alarmCode
                "status_code:$statusCode,url:$url"
            } else {
                ""
            }

            // parse trace id for error detail
            val headersMap = resp.headers.toMultimap()
            if (headersMap.containsKey("x-trace-id")) {
                // toString of the header value list keeps the brackets, so a header value abc is
                // stored as [abc].
                traceId = headersMap["x-trace-id"].toString()
            }
            val responseBody = resp.body
            if (!bodyEncoded(resp.headers) && responseBody != null) {
                val source = responseBody.source()
                // Buffers the whole body so it can be inspected through a clone without consuming
                // what the caller will later read.
                source.request(Long.MAX_VALUE)
                val buffer = source.buffer

                var charset: Charset = utf8
                val contentType = responseBody.contentType()
                if (contentType != null) {
                    charset = contentType.charset(utf8) ?: utf8

                }
                // A length of -1 (unknown) is still parsed; only a body declared empty is skipped.
                if (responseBody.contentLength() != 0L) {
                    // parse response body and try to report
                    if (isPlaintext(buffer)) {
                        val read = buffer.clone().readString(charset)
                        try {
                            // Non-JSON text, such as a JSONArray or HTML, falls into the catch and
                            // is reported as an object holding only the parser's message.
                            responseJson = JSONObject(read)
                        } catch (e: JSONException) {
                            responseJson = null
                            // unexpected json
                            responseJson = JSONObject().apply {
                                put("json_error", e.message)
                            }
                        }
                    } else {
                        responseJson = binaryTips
                    }
                }
            }
            reportNetworkAlarm(
                alarmCode.code,
                formatMsg,
                traceId,
                url,
                statusCode,
                NetworkErrCode.NO_ERROR.code,
                responseJson,
                resp.sentRequestAtMillis,
                resp.receivedResponseAtMillis,
                requestBody,
            )
            return resp
        } catch (e: Exception) {
            catchExcp = e
        }

        // catchExcp is set only by the catch above, so this block runs just for failed calls and
        // always rethrows after any report.
        catchExcp?.let {
            // needReport gets no response here, so the config decides from a null status code and
            // the URL.
            if (needReport(request, null, it)) {
                val netErrCode = when (it) {
                    is okhttp3.internal.connection.RouteException -> {
                        NetworkErrCode.ROUTE_EXCEPTION
                    }

                    is UnknownHostException -> {
                        NetworkErrCode.HOST_EXCEPTION
                    }

                    is SocketTimeoutException -> {
                        NetworkErrCode.TIMEOUT_EXCEPTION
                    }

                    is IOException -> {
                        NetworkErrCode.IO_EXCEPTION
                    }

                    else -> {
                        NetworkErrCode.UNKONOWN_EXCEPTION
                    }
                }

                if (netErrCode != NetworkErrCode.NO_ERROR) {
                    isSuccess = KibanaAlarmCode.CODE_NET_EXCEPTION
                }

                val url = request.url.toUrl().toString()
                // A null message becomes the string "null".
                val errMsg = (it.message).toString()
                reportNetworkAlarm(
                    isSuccess.code,
                    errMsg,
                    traceId,
                    url,
                    statusCode,
                    netErrCode.code,
                    responseJson
                )
            }
            throw it
        }
        return response!!
    }

    open fun needReport(request: Request, resp: Response?, e: Exception?): Boolean {
        // A request opts out with a skip_report header whose value is exactly true; any other
        // value still goes to the config.
        if ("true" == request.header("skip_report")) {
            return false
        }
        return KibanaAlarmConfig.needReport(
            resp?.code,
            request.url.toUrl().toString(),
        )
    }

    /**
     * Returns empty when the body can't be read twice or is not text. Duplex and one-shot bodies
     * are skipped because writeTo would consume them before the real call.
     */
    private fun assembleRequestBody(request: Request): String {
        val requestBody = request.body ?: return ""
        if (bodyHasUnknownEncoding(request.headers)) {
            return ""
        }
        if (requestBody.isDuplex()) {
            return ""
        }
        if (requestBody.isOneShot()) {
            return ""
        }
        val buffer = Buffer()
        requestBody.writeTo(buffer)
        // Falls back to UTF-8 when there is no content type or it names no charset.
        val charset: Charset =
            requestBody.contentType()?.charset(StandardCharsets.UTF_8)
                ?: StandardCharsets.UTF_8

        return if (isPlaintext(buffer)) {
            buffer.readString(charset)
        } else {
            ""
        }
    }

    /**
     * A response with no Content-Encoding or with identity counts as readable; gzip or any other
     * value skips body parsing.
     */
    private fun bodyEncoded(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        return contentEncoding != null && !contentEncoding.equals("identity", ignoreCase = true)
    }

    /**
     * Unlike bodyEncoded, gzip is allowed here, so a gzip request body is still written out and
     * then checked by isPlaintext.
     */
    private fun bodyHasUnknownEncoding(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        return (contentEncoding != null
                && !contentEncoding.equals("identity", ignoreCase = true)
                && !contentEncoding.equals("gzip", ignoreCase = true))
    }

    /**
     * Samples at most 64 bytes and 16 code points. For a 10-byte buffer it copies 10 bytes and
     * stops when the prefix is exhausted. Non-whitespace control characters such as NUL mark the
     * data as binary, while tab and newline pass. The source buffer is copied, not consumed.
     */
    private fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            val byteCount = if (buffer.size < 64L) buffer.size else 64L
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
            return false // Truncated UTF-8 sequence.
        }
    }

    /**
     * Timestamps default to 0 and the request body to empty so the exception path can omit them;
     * zero or empty values leave their fields out.
     */
    private fun reportNetworkAlarm(
        alarmCode: Int,
        formatMsg: String,
        traceId: String,
        requestUrl: String,
        statusCode: String,
        netErrCode: String,
        repBody: Any?,
        sentRequestAtMillis: Long = 0L,
        receivedResponseAtMillis: Long = 0L,
        requestBody: String = ""
    ) {

        var dataCode = alarmCode
        var errCode = netErrCode
        // Any URL that contains neither of the two fixed domain fragments is reported as
        // CODE_NET_EXCEPTION with DOMAIN_EXCEPTION, whatever the original outcome.
        if (!requestUrl.contains("mihoyo") && !requestUrl.contains("hoyoverse")) {
            dataCode = KibanaAlarmCode.CODE_NET_EXCEPTION.code
            errCode = NetworkErrCode.DOMAIN_EXCEPTION.code
        }

        // repBody.toString turns a missing body into the string "null".
        val binMap = mutableMapOf<String, Any>(
            "tk_request_id" to traceId,
            "network_url" to requestUrl,
            "network_status_code" to statusCode,
            "network_error_code" to errCode,
            "network_data" to repBody.toString()
        )

        // A new formatter is built on each call, and times are rendered in GMT.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss.SSS'Z'")
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        if (sentRequestAtMillis > 0) {
            val reqTimeString = sdf.format(Date(sentRequestAtMillis))
            binMap["sent_request_millis"] = sentRequestAtMillis.toString() // 请求时时间戳
            binMap["sent_request_time"] = reqTimeString // 请求时时间 格式：yyyy-MM-dd'T'hh:mm:ss.SSS'Z'
        }

        if (receivedResponseAtMillis > 0) {
            val respTimeString = sdf.format(Date(receivedResponseAtMillis))
            binMap["receive_response_millis"] = receivedResponseAtMillis.toString() // 响应时时间戳
            binMap["receive_response_time"] = respTimeString // 响应时时间 格式：yyyy-MM-dd'T'hh:mm:ss.SSS'Z'
        }

        if (requestBody.isNotEmpty()) {
            binMap["net_request_body"] = requestBody
        }

        // The subclass hook sees the map before module is set, so a module key it adds is
        // overwritten with network.
        callbackReport(binMap)

        binMap["module"] = "network"
        KibanaDataReport.getInstance().alarm(dataCode, formatMsg, binMap)
    }


    // Hook for subclasses; does nothing by default.
    open fun callbackReport(reportDataMap: MutableMap<String, Any>) {
    }
}
