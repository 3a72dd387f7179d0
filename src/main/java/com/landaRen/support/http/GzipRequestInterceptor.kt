/*
 * Adds an Accept-Encoding: gzip header to requests that have a body and no such header. For a 200
 * reply it reads the whole body, gunzips it through GZIPUtils when a header mentions gzip, and
 * rebuilds the response with the new bytes and the original media type.
 */
package com.landaRen.support.http

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

class GzipRequestInterceptorKt : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // Bodyless requests such as GET, and requests that already name an encoding, pass through
        // without their response being rewritten.
        if (original.body == null
            || original.header("Accept-Encoding") != null) {
            return chain.proceed(original)
        }
        val request = original.newBuilder().header("Accept-Encoding", "gzip").build()
        val response: Response = chain.proceed(request)
        return if (response.code == 200) {
            val body: ResponseBody? = response.body
            val mediaType: MediaType? = body?.contentType()
            // bytes() reads the original body to the end and closes it, so the response has to be
            // rebuilt with a fresh body below.
            var bytes: ByteArray? = response.body?.bytes()
            // Any Accept-Encoding or Content-Encoding header mentioning gzip marks the body as compressed
            val gzipped: Boolean = response.headers.names().any {
                (it.equals("Accept-Encoding", true)
                        || it.equals("Content-Encoding", true))
                        && response.headers[it]?.contains("gzip", true) == true
            }
            var newBody: ResponseBody? = null
            if (gzipped) {
                bytes = GZIPUtils.uncompress(bytes)
            }
            if (bytes != null) {
                newBody = bytes.toResponseBody(mediaType)
            }
            val builder: Response.Builder = response.newBuilder()
            builder.body(newBody)
            builder.build()

        } else {
            response
        }
    }
}
