/*
 * Rewrites OkHttp requests whose path contains one of a fixed set of service keywords. Such a
 * request gets a leading path segment from SDKInfo.gameBiz(), and when SDKInfo.domainPrefix() is
 * non-empty, four known API hosts are swapped for prefixed ones. Other requests pass through
 * unchanged. The interceptor keeps no state.
 */
package com.torvinor.framework.http

import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import okhttp3.Interceptor
import okhttp3.Response
import com.torvinor.support.base.info.SDKInfo
import java.io.IOException

/**
 * Same logic as OfficialChangeUrlInterceptor; this one is handed to the SDK's shared HTTP clients
 * (HttpUtils, OkhttpHelper).
 */
internal class ChangeUrlInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val origin = chain.request()
        // This is an opt-out: the header must equal the string "false" exactly, and a missing
        // header does not skip the rewrite.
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
        // This is a plain substring test on the encoded path, so a keyword anywhere counts, even
        // inside a longer segment or a query-like word.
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
            // For example, if gameBiz() returns "abc" and the path is "/guest/login", the new path
            // is "/abc/guest/login". Nothing checks whether the prefix is already there, so a
            // request sent through twice would get it twice.
            val path = "/" + SDKInfo.gameBiz() + encodedPath
            var host = httpUrl.host
            if (!TextUtils.isEmpty(SDKInfo.domainPrefix())) {
                // Only these four hosts are mapped. Any other host keeps its name but still gets
                // the new path.
                if (TextUtils.equals(httpUrl.host, "api-sdk.publisher-cn.example")) {
                    host = SDKInfo.domainPrefix() + "-sdk.publisher-cn.example"
                } else if (TextUtils.equals(httpUrl.host, "api-sdk-os.publisher-cn.example")) {
                    host = SDKInfo.domainPrefix() + "-sdk-os.publisher-cn.example"
                } else if (TextUtils.equals(httpUrl.host, "api-sdk-os.publisher-global.example")) {
                    host = SDKInfo.domainPrefix() + "-sdk-os.publisher-global.example"
                } else if (TextUtils.equals(
                        httpUrl.host,
                        "api-sdk-pts.publisher-cn.example"
                    )
                ) {
                    host =
                        SDKInfo.domainPrefix() + "-sdk-pts.publisher-cn.example"
                }
            }
            // newBuilder() keeps the method, headers and body, and only the host and path of the
            // URL change.
            return chain.proceed(
                request.url(
                    httpUrl.newBuilder().host(host).encodedPath(path).build()
                ).build()
            )
        }
        return chain.proceed(origin)
    }
}
