/*
 * Rewrites each outgoing request before it proceeds. It adds the combo token header when one is
 * held, appends the common headers, strips the otherUrl marker and, when asked, the Referer, and
 * in preview mode adds a ts query parameter. All edits go through one builder taken from the
 * original request, so the order of steps decides which headers survive.
 */
package app.net.logging

import android.net.Uri
import app.common.util.AppUtil
import app.zennorio.report.LoginSession
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(
                0,
                this,
                chain
            ) as Response
        }

        val original = chain.request()

        val requestBuilder = original.newBuilder()

        // 添加 token
        if (LoginSession.comboToken.isNotEmpty()) {
            requestBuilder.apply {
                addHeader("x-rpc-combo_token", LoginSession.comboToken)
            }
        }

        // 添加 公共header
        AppUtil.getCommonHeaders().entries.forEach {
            // addHeader appends rather than replaces, so a name already on the request ends up
            // with two values.
            requestBuilder.addHeader(it.key, it.value)
        }

        // otherUrl为true时不加Referer
        val headerList = original.headers("otherUrl")
        if (headerList.isNotEmpty()) {
            requestBuilder.removeHeader("otherUrl")
            if (headerList[0] == "true") {
                // This runs after the common headers are added, so a Referer they supplied is
                // removed as well; only the first otherUrl value is compared.
                requestBuilder.removeHeader("Referer")
            }
        }

        //对url加上ts=当前时间
        if (AppUtil.isPreviewEnabled()) {
            try {
                val builder =
                    Uri.parse(original.url.toString()).buildUpon()

                // For example, a URL ending in ?a=1 gains &ts= followed by the current epoch
                // milliseconds.
                builder.appendQueryParameter("ts", "" + System.currentTimeMillis())
                val url = builder.toString()
                requestBuilder.url(url)
            } catch (e: Exception) {
                // 解析失败时使用原url
            }
        }

        val request = requestBuilder.build()

        return chain.proceed(request)
    }

    companion object {
        var runtimeDirector: RuntimeDirector? = null
    }
}
