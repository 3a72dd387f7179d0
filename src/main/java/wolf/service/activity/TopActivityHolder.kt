package wolf.service.activity

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import app.common.util.AppUtil
import app.config2.DevToolConfig
import app.storage2.WolfStorage
import com.landaren.wolf.ui.WolfUiKernel
import okhttp3.Interceptor
import wolf.core.WolfLogger
import wolf.core.WolfSettings
import wolf.monitor.WolfMonitor
import wolf.ui.kit.WolfUi
import java.lang.ref.WeakReference

/**
 * The activity on top: the one last created or resumed and not yet destroyed. It follows the
 * application's activity callbacks from the first time it is asked (or from register).
 * It is also the app's door to the debug tool (wolf): its switch, crash capture and HTTP log.
 */
object TopActivityHolder : Application.ActivityLifecycleCallbacks {
    /**
     * The reference is weak so the holder does not keep a finished activity alive.
     */
    private var top: WeakReference<Activity>? = null
    private var registered: Application? = null

    @JvmStatic
    @Synchronized
    fun register(application: Application) {
        // Registering the same application again is ignored, so callbacks never arrive twice. A
        // different application replaces this field, and the earlier one is not unregistered.
        if (registered === application) return
        registered = application
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * If the application is not set yet, nothing is registered and the next call tries again.
     * Activities created before registration are only seen once one resumes.
     */
    private fun ensureRegistered() {
        if (registered != null) return
        val app = try {
            AppUtil.getApplication()
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        app?.let { register(it) }
    }

    @JvmStatic
    fun getInstance(): TopActivityHolder = this

    /** Whether the debug tool was switched on to open by itself (it stays on across starts). */
    @JvmStatic
    fun isEnabled(context: Context): Boolean = WolfSettings.isAutoOpen(context)

    @JvmStatic
    fun isForeground(context: Context): Boolean = isEnabled(context)

    /** Starts the debug tool with the app's config: its log switch, storage (with the app's DAOs), monitors, overlay. */
    /** Whether the debug tool was installed in this process. */
    @JvmStatic
    var isInstalled = false
        private set

    @JvmStatic
    fun install(application: Application, config: DevToolConfig) {
        // This is set first, so it is true even if a later init step throws.
        isInstalled = true
        register(application)
        WolfLogger.setEnabled(config.verbose)
        WolfStorage.init(application, config.storageConfig)
        WolfMonitor.init(application, config.monitorConfig)
        WolfUi.init(application, config.uiConfig)
    }

    /** Shows the debug tool's floating entry; unless forced, only where it is switched on to open by itself. */
    @JvmStatic
    fun show(force: Boolean, activity: Activity) {
        // This only starts observing; the floating button itself is up to WolfUiKernel.
        if (force || isEnabled(activity)) WolfUiKernel.startObserving()
    }

    /** Opens one of the debug tool's pages on its overlay, handing it the argument. */
    @JvmStatic
    fun showPage(clazz: Class<out View>?, arg: Any? = null) = WolfUi.openPage(clazz, arg)

    /** Stores the error in the debug tool's crash log (when its crash monitor is on). */
    @JvmStatic
    fun track(throwable: Throwable) = WolfMonitor.onUncaughtException(throwable, Thread.currentThread())

    /** The debug tool's HTTP log interceptor. */
    @JvmStatic
    fun getNetInterceptor(): Interceptor = WolfMonitor.getNetworkInterceptor()

    fun showErrorToast(throwable: Throwable) {
        // An exception without a message falls back to its class name and text.
        AppUtil.showToast(throwable.message ?: throwable.toString(), isFeatureOff = true)
    }

    @JvmStatic
    fun getTopActivity(): Activity? {
        ensureRegistered()
        return top?.get()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Both creation and resume take the top, so a newly created activity counts before it
        // resumes.
        top = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        top = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Only the top activity's destruction clears it. Destroying one behind it keeps the top,
        // and after a clear, top stays null until the next create or resume.
        if (top?.get() === activity) top = null
    }
}
