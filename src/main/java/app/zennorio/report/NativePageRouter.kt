/*
 * Opens a native screen for a URL whose host is webview, starting ZennoRioWebActivity with the
 * link query parameter; the Boolean result tells the caller whether the URL was handled.
 */
package app.zennorio.report

import android.content.Context
import app.common.util.AppUtil
import app.logging.Logger
import com.landaren.zennorio.commonlib.web.ZennoRioWebActivity

object NativePageRouter {
    private const val WEBVIEW_HOST = "webview"

    fun tryOpen(context: Context, url: String?): Boolean {
        Logger.warn("openNativePage : url -> $url")
        if (url.isNullOrEmpty()) {
            return false
        }

        val uri = AppUtil.parseUri(url)
        return when (uri?.host) {
            WEBVIEW_HOST -> {
                val openUrl = AppUtil.getQueryParameter(url, "link")
                // If link is missing, the activity still opens, with an empty URL.
                ZennoRioWebActivity.start(context, openUrl ?: "")
                true
            }
            else -> false
        }
    }
}
