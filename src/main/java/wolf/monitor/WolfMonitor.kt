/*
 * Keeps a fixed, ordered map of monitor modules for crash reporting and HTTP logging, and attaches
 * the ones enabled in WolfSettings to the application. init runs its setup only once, and later
 * calls return early. It registers a lifecycle tracker that remembers the last resumed Activity
 * and notifies resume listeners.
 */
package wolf.monitor

import android.app.Activity
import android.app.Application
import okhttp3.Interceptor
import wolf.core.WolfLogger
import wolf.core.WolfModule
import wolf.core.WolfSettings
import app.config2.MonitorConfig
import app.runtime2.ActivityLifecycleTracker
import wolf.monitor.report.CrashReporter
import wolf.monitor.report.HttpLogInterceptor
import java.lang.ref.WeakReference

/**
 * Wolf监视器管理类
 */
object WolfMonitor {

    lateinit var application: Application
    private var initialized = false
    /*
        当前Activity：在ActivityTracker中更新
     */
    private var currentActivity: WeakReference<Activity>? = null
    /*
        监视器插件列表
     */
    private val monitorMap = linkedMapOf<String, WolfModule>(
        WolfModule.FEATURES.crash.key to CrashReporter(),
        WolfModule.FEATURES.network.key to HttpLogInterceptor()
    )

    private inline fun<reified T: WolfModule> findMonitor(): T? {
        // Returns the first module, in insertion order, whose runtime type is T, or null if none
        // matches.
        return monitorMap.values.firstOrNull { it is T } as T?
    }

    fun getNetworkInterceptor(): Interceptor =
        findMonitor<HttpLogInterceptor>() ?: HttpLogInterceptor()

    interface ResumeListener { fun onResumed() }

    var config = MonitorConfig()

    class ActivityTracker : ActivityLifecycleTracker() {
        override fun onActivityResumed(activity: Activity) {
            // A weak reference, so the monitor does not keep a finished Activity alive.
            currentActivity = WeakReference(activity)
            resumeListeners.forEach { it.onResumed() }
        }
    }

    private var resumeListeners = hashSetOf<ResumeListener>()

    fun init(application: Application, config: MonitorConfig) {
        WolfLogger.logDebug("WolfMonitor init! isInit:${initialized}")
        if (initialized)
            return

        this.config = config
        this.application = application

        application.registerActivityLifecycleCallbacks(ActivityTracker())

        // These keys are saved as enabled first, so the loop below attaches each of them.
        this.config.autoOpenMonitors.forEach{
            WolfSettings.setMonitorEnabled(application, it, true)
        }

        monitorMap.values.forEach {
            if (WolfSettings.isMonitorEnabled(application, it.getFeatureInfo().key)) {
                it.attach(application)
                this.config.autoOpenMonitors.add(it.getFeatureInfo().key)
                WolfLogger.logDebug("wolf-monitor", "monitor auto open : ${it.getFeatureInfo().key} ")
            }
        }

        // Set only after every attach, so if an attach throws, a later init runs the setup again.
        initialized = true
        WolfLogger.logDebug("WolfMonitor init success!!")
    }

    /**
     * Returns an empty string if no Activity has resumed yet or the last one was garbage
     * collected.
     */
    fun getCurrentActivityName(): String = currentActivity?.get()?.javaClass?.name?:""

    fun onUncaughtException(e: Throwable, thread: Thread) {
        // Does nothing if the map holds no CrashReporter.
        findMonitor<CrashReporter>()?.reportCrash(e, thread)
    }
}
