package app.common.util2

import android.app.Application
import android.content.Context
import android.os.Build
import android.view.ViewGroup
import android.view.WindowManager
import app.common.util.AppUtil
import app.common.util.DeviceUtils2
import app.web.page.WebPage
import com.landaren.zennorio.BuildConfig

/**
 * The app's version as the game and the web pages see it, and the application context that goes
 * with it. The user agreement is stored under this version, so a new version asks again.
 */
object GameVersion {
    /**
     * Null until init runs; getContext then falls back to AppUtil's application.
     */
    private var context: Context? = null

    /** The app's version name; every form below returns this one value. */
    val versionName: String get() = BuildConfig.VERSION_NAME

    @JvmStatic
    fun init(application: Application) {
        // Keeps the application context, so no activity is held here.
        context = application.applicationContext
    }

    @JvmStatic
    fun getContext(): Context = context ?: AppUtil.getApplication()

    /**
     * current, getVersion, getGameVersion and versionName() all return BuildConfig.VERSION_NAME,
     * which is fixed at build time.
     */
    @JvmStatic
    fun current(): String = versionName

    @JvmStatic
    fun getVersion(): String = versionName

    @JvmStatic
    fun getGameVersion(): String = versionName

    @JvmStatic
    fun versionName(): String = versionName

    /** Name of the mobile network operator, "" without one. */
    @JvmStatic
    fun getIsp(context: Context): String = DeviceUtils2.getNetworkOperatorName(context)

    /** A translucent status bar can be asked for from KitKat on. */
    @JvmStatic
    fun isTransparentStatusBarSupported(windowManager: WindowManager?): Boolean =
        windowManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

    /** Takes the page's view out of its parent and destroys the page. */
    @JvmStatic
    fun releaseWebView(page: WebPage) {
        // The host leaves its parent before the page is destroyed; a host without a ViewGroup
        // parent is destroyed where it is.
        val host = page.getHost()
        (host.parent as? ViewGroup)?.removeView(host)
        page.destroy()
    }

    /**
     * The message goes to AppUtil unchanged, null included.
     */
    @JvmStatic
    fun showToast(message: String?) = AppUtil.showToast(message)
}

/** The version the user agreement and the SDK are given: [GameVersion.current]. */
fun gameVersion(): String = GameVersion.current()
