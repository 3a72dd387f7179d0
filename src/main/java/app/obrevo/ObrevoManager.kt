/*
 * Sets up a cloud game service SDK through a single shared manager and, in the main process, keeps
 * weak references to live activities. watchActivities is the entry point: outside the main process
 * it configures the SDK through initSdk and returns, and inside it registers lifecycle callbacks
 * that add and drop entries in activities. PluginInstallCallback receives the plugin install
 * outcome, sets the shared volatile initialized flag that isEnabled reads, and logs and reports
 * the result. AppHolder.playApp must be assigned before any of this runs.
 */
package app.obrevo

import android.app.Activity
import android.os.Bundle
import app.common.util2.ChannelUtil
import app.zennorio.report.LogReporter
import com.landaren.zennorio.BuildConfig
import app.common.util.ActivityLifecycleAdapter
import app.common.util.AppUtil
import app.common.util.DeviceUtils2
import app.common.util.LogUtils2
import app.common.util.isDebugMode
import app.unity.PlayConfig
import com.landaren.zennorio.commonlib.config.Box
import com.sytarix.gamesdk.WLCGGameService
import com.sytarix.gamesdk.entity.WLPluginInstallResult
import com.sytarix.gamesdk.listener.WLPluginInstallListener
import java.lang.ref.WeakReference

class ObrevoManager {
    /**
     * The SDK calls this with the install outcome. It sets initialized to true whatever resultCode
     * or errorCode holds, so isEnabled reflects that an attempt completed, not that it succeeded.
     */
    private object PluginInstallCallback : WLPluginInstallListener {
        override fun installPluginResult(result: WLPluginInstallResult) {
            initialized = true
            // One multi-line text serves as both the local log line and the "result" value
            // reported under step "installObrevoPlugin".
            val msg = "WLPluginInstallResult : " +
                    "\nname : ${result.pluginName} " +
                    "\nresultCode : ${result.installResultCode} " +
                    "\ncurrentVersion : ${result.currentVersion} " +
                    "\ncurrentStep : ${result.currentStep} " +
                    "\nerror : ${result.errorCode} " +
                    "\nextraMsg : ${result.extraMsg}"
            LogUtils2.log(msg)
            LogReporter.reporter.report(
                mutableMapOf<String, Any>(
                    "step" to "installObrevoPlugin",
                    "result" to msg
                )
            )
        }
    }

    /**
     * Filled only in the main process; other processes return from watchActivities before
     * registering callbacks, so there this list stays empty.
     */
    val activities = ArrayList<WeakReference<Activity>>()

    /**
     * Holds the one instance, created on first access; the companion's instance property and
     * getInstance both return it.
     */
    object InstanceHolder {
        private val managerInstance = ObrevoManager()

        fun getInstance(): ObrevoManager {
            return managerInstance
        }
    }

    /**
     * The callback is handed to init so later install results reach it; the setters below all act
     * on the same service instance after init.
     */
    fun initSdk() {
        WLCGGameService.getInstance().init(
            AppHolder.playApp, PlayConfig.getApiBaseUrl(),
            PlayConfig.getAppId(), PlayConfig.getAppKey(), PluginInstallCallback
        )
        // Auto update stays on unless the "switch_obrevo_hotfix_platform" value in Box is false;
        // it defaults to true when the key is absent.
        WLCGGameService.getInstance()
            .setPluginAutoUpdate(
                Box.getBoolean(
                    "switch_obrevo_hotfix_platform",
                    true
                )
            )
        val hotfixChannelConfig = ChannelUtil.getHotfixConfig(AppHolder.playApp)
        // Falls back to the fixed channel name when there is no hotfix config, no configs map or
        // no selronex_channel entry.
        val selronexChannel = hotfixChannelConfig?.configs?.get("selronex_channel") ?: "examplestudio"
        WLCGGameService.getInstance()
            .setAppPackageName(AppHolder.playApp.packageName)
        WLCGGameService.getInstance()
            .setAppDeviceId(DeviceUtils2.getDeviceId(AppHolder.playApp))
        // When BuildConfig.default_pts is set, the environment is always "pts"; otherwise it uses
        // the channel value chosen above.
        WLCGGameService.getInstance()
            .setAppEnv(if (BuildConfig.default_pts) "pts" else selronexChannel)
        WLCGGameService.getInstance()
            .openDebug(isDebugMode(AppHolder.playApp))
    }

    /**
     * Non-main processes get the SDK configured and return at once. The main process only
     * registers callbacks here and does not call initSdk.
     */
    fun watchActivities(): Unit {
        if (!AppUtil.isMainProcess(AppHolder.playApp)) {
            initSdk()
            return
        }
        AppHolder.playApp.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                super.onActivityCreated(activity, savedInstanceState)
                activities.add(WeakReference<Activity>(activity))
            }

            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
                // The iterator lets entries be removed during the loop without a
                // ConcurrentModificationException. Every reference to the destroyed activity is
                // removed. References already cleared stay in the list, because their get()
                // returns null and never equals activity.
                val itr = activities.iterator()
                while (itr.hasNext()) {
                    val ref = itr.next()
                    if (ref.get() == activity) {
                        itr.remove()
                    }
                }
            }
        })
    }

    companion object {
        // Kotlin callers read it as a property; its JVM name keeps it apart from getInstance().
        @get:JvmName("instanceProperty")
        val instance: ObrevoManager = InstanceHolder.getInstance()

        @JvmStatic
        fun getInstance(): ObrevoManager = instance

        /** The SDK counts as enabled once its plugin install attempt has finished. */
        @JvmStatic
        fun isEnabled(): Boolean = initialized

        /**
         * Volatile so a value written by the install callback is seen by isEnabled callers on
         * other threads.
         */
        @Volatile
        var initialized: Boolean = false
    }

}
