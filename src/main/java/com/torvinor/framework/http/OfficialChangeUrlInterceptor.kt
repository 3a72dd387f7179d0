/*
 * Adds a gameBiz path segment and an optional host prefix to OkHttp requests whose path contains a
 * listed service keyword. It uses the same rules as ChangeUrlInterceptor but is declared public,
 * so code outside the module can install it. Requests that opt out, have an empty path or match no
 * keyword go on as they came.
 */
package com.torvinor.framework.http

import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.info.SDKInfo
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class OfficialChangeUrlInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val origin = chain.request()
        // Only the exact header value "false" skips rewriting, and the header itself stays on the
        // request.
        if (TextUtils.equals(origin.header("needed_change_url"), "false")) {
            return chain.proceed(origin)
        }
        val request = origin.newBuilder()
        val httpUrl = origin.url
        val encodedPath = httpUrl.encodedPath
        ComboLog.d("changeUrlInterceptor:$encodedPath")
        if (TextUtils.isEmpty(encodedPath)) {
            return chain.proceed(origin)
        }
        // Each keyword is matched as a substring of the encoded path, so the order of checks does
        // not change the result.
        if (encodedPath.contains("guest") ||
            encodedPath.contains("shield") || encodedPath.contains("launcher") || encodedPath.contains(
                "granter"
            ) ||
            encodedPath.contains("panda") || encodedPath.contains("guard") || encodedPath.contains("postman") || encodedPath.contains(
                "shopwindow"
            ) ||
            encodedPath.contains("luckycat") || encodedPath.contains("tally") || encodedPath.contains("cashier") || encodedPath.contains(
                "agreement"
            )
        ) {
            // The encoded path already starts with "/", so the result has one segment in front,
            // for example "/abc/tally/list" when gameBiz() returns "abc".
            val path = "/" + SDKInfo.gameBiz() + encodedPath
            var host = httpUrl.host
            if (!TextUtils.isEmpty(SDKInfo.domainPrefix())) {
                // host still equals the original host here because no branch has changed it yet,
                // so comparing host works the same as comparing httpUrl.host.
                if (TextUtils.equals(host, "api-sdk.publisher-cn.example")) {
                    host = SDKInfo.domainPrefix() + "-sdk.publisher-cn.example"
                } else if (TextUtils.equals(host, "api-sdk-os.publisher-cn.example")) {
                    host = SDKInfo.domainPrefix() + "-sdk-os.publisher-cn.example"
                } else if (TextUtils.equals(host, "api-sdk-os.publisher-global.example")) {
                    host = SDKInfo.domainPrefix() + "-sdk-os.publisher-global.example"
                } else if (TextUtils.equals(
                        host,
                        "api-sdk-pts.publisher-cn.example"
                    )
                ) {
                    host =
                        SDKInfo.domainPrefix() + "-sdk-pts.publisher-cn.example"
                }
            }
            // The scheme, port and query are kept from the original URL, and only the host and
            // encoded path are replaced.
            return chain.proceed(
                request.url(
                    httpUrl.newBuilder().host(host).encodedPath(path).build()
                ).build()
            )
        }
        return chain.proceed(origin)
    }
}
