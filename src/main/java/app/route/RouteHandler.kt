/*
 * Routes a link string to a local screen or action. Web URLs open in ZennoRioWebActivity; other
 * strings are parsed as a URI and dispatched on its host. openNativePage returns true when it
 * handled the link. It returns false for a null or empty string, a launch link without a usable
 * biz_key, or an unrecognised host.
 */
package app.route

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.common.util.AppUtil
import app.logging.Logger
import app.unity.PlayConfig
import app.util.HostUtils as WebUrlMatcher
import com.landaren.zennorio.commonlib.service.EnqueueService
import com.landaren.zennorio.commonlib.web.ZennoRioWebActivity
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.main.startup.Launcher
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 解析 URI 并打开相应的本地页面。
 */
object RouteHandler {
    /**
     * The hosts openNativePage acts on; any other host, or a null result from parseUri, shows a
     * toast and returns false.
     */
    const val HOST_HOME = "home"
    const val HOST_LAUNCH = "launch"
    const val HOST_ENQUEUE = "enqueue"

    /**
     * When set and redirecting index 0, openNativePage is handed over to it.
     */
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * 尝试打开指定的外部链接页面
     */
    fun openNativePage(context: Context, url: String?): Boolean {
        val currentRuntimeDirector = runtimeDirector;
        return if (currentRuntimeDirector?.isRedirect(0) == true) {
            currentRuntimeDirector.invocationDispatch(0, this, context, url) as Boolean
        } else {
            Logger.instance.debug("openNativePage : url -> $url");
            if (url.isNullOrEmpty()) {
                return false;
            }
            // Web URLs are checked before URI parsing, so a web link never reaches the host
            // switch.
            if (WebUrlMatcher.isWebUrl(url)) {
                ZennoRioWebActivity.start(context, url)
                return true
            }
            val uri = AppUtil.parseUri(url)
            return when (uri?.host) {
                // EnqueueService is started every time, but the main activity opens only when a
                // region is stored; either way the result is true.
                HOST_ENQUEUE -> {
                    context.startService(Intent(context, EnqueueService::class.java))
                    val region = PlayConfig.getRegion()
                    if (!TextUtils.isEmpty(region)) {
                        MiHoYoCloudMainActivity.launchFromNotification(context)
                    }
                    true
                }
                HOST_HOME -> {
                    MiHoYoCloudMainActivity.launch(context)
                    true
                }
                HOST_LAUNCH -> {
                    var region: String? = ""
                    // Any parse exception is swallowed and leaves region empty, so the blank check
                    // rejects it. For example, a launch link with biz_key=abc calls
                    // Launcher.launch(context, "abc", false), while a link without biz_key returns
                    // false.
                    try {
                        region = uri?.getQueryParameter("biz_key")
                    } catch (e: java.lang.Exception) {
                    }

                    if(region.isNullOrBlank()) return false;
                    Launcher.launch(context, region!!, false)
                    true
                }
                else -> {
                    AppUtil.showToast("当前版本不支持该功能，请升级到最新版本")
                    false
                }
            }
        }
    }
}
