/*
 * Sets up every process of the app at startup. attachBaseContext comes first: it records the
 * attach time, publishes this instance to static holders, sets the channel restriction from
 * privacy consent and registers the foreground listener. onCreate then, in the main process only,
 * pulls remote config and applies the hotfix switch, retrying it on each config update, before
 * initOnCreate runs. initOnCreate splits by process: the main process gets top-activity tracking,
 * the event tracker, debug tools, network monitoring, the language check, the JSON parser and web
 * bridge setup, while other processes go through ProcessInitializer. Only the lifecycle callbacks
 * write the top-activity fields.
 */
package com.landaren.zennorio.app

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.torvinor.openapi.ComboApplication
import com.google.gson.Gson
import com.landaren.zennorio.BuildConfig
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.LanguageManager
import com.landaren.zennorio.track.TrackHelper
import com.landaren.sora.tracker.entities.EventType
import com.landaren.sora.tracker.entities.ReportApplication
import com.landaren.sora.web.core.bridge.JsBridgeMethodImpl
import com.landaren.sora.web.core.config.SoraWebConfig
import io.reactivex.plugins.RxJavaPlugins
import java.lang.reflect.Type
import app.common.util.bindLifecycle
import app.zennorio.report.DamoclesBootstrap
import app.zennorio.report.DefaultReportConfig
import app.zennorio.report.LoginSession
import app.zennorio.env.EnvConfig
import app.common.util.ActivityLifecycleAdapter
import app.common.util.AppLifecycleObserver
import app.common.util.AppUtil
import app.common.util.DeviceUtils2
import app.common.util.LogUtils2
import app.common.util.NetworkMonitor
import app.common.util.EventBus
import app.common.util.isDebugMode
import app.common.util2.ChannelUtil
import app.common.util2.GameVersion
import app.common.util2.JsonUtils
import app.common.util2.ReportCallback
import app.config.AppConstants
import app.debug.DebugTools
import app.hotfix.HotfixManager
import app.log.Logger
import app.process.ProcessInitializer
import app.sdk.stubs.NoopSdkSecondary
import app.tracker.TrackerCore
import app.tracking.JsTrackHandler
import app.tracking.TrackUploader
import app.web.config.SoraWebManager
import app.platform.cloud.jsbridge.ActionTicketHandler
import app.platform.cloud.jsbridge.CookieInfoHandler
import app.web.jsbridge.PushPageBridge
import app.obrevo.AppHolder
import app.obrevo.ObrevoManager
import wolf.service.activity.TopActivityHolder

class CloudApplication : ComboApplication(), AppLifecycleObserver.ForegroundListener {

    companion object {
        /**
         * Assigned in attachBaseContext; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var app: CloudApplication

        /**
         * Java callers see this getter as application() on the companion.
         */
        @JvmName("application")
        fun getApp(): CloudApplication = app
    }

    /**
     * Wall-clock milliseconds taken just after super.attachBaseContext; it stays 0 until then.
     */
    var mTimeOfAttachBase = 0L

    /**
     * Last started activity. It is cleared only when that same activity is destroyed, so it can
     * still point at a stopped activity.
     */
    private var mTopActivity: Activity? = null
    /**
     * Changes only when the started activity is an AppCompatActivity, so a plain Activity starting
     * on top leaves the previous compat activity here.
     */
    private var mTopCompatActivity: AppCompatActivity? = null

    fun getTopActivity(): Activity? {
        return mTopActivity
    }

    fun getTopAppCompatActivity(): AppCompatActivity? {
        return mTopCompatActivity
    }

    /** The AppCompatActivity on top, as the lifecycle callbacks registered at start follow it. */
    val topAppCompatActivity: AppCompatActivity?
        @JvmName("topAppCompatActivity") get() = mTopCompatActivity

    /**
     * Does nothing unless the "hotfix_open" flag is true; an absent flag counts as false. When it
     * is true, the manager is initialised with this application before the patch is installed.
     */
    private fun initSelronex() {
        val hotfixOpen = Box.getBoolean("hotfix_open", false)
        LogUtils2.d("initSelronex:$hotfixOpen")
        if (hotfixOpen) {
            HotfixManager.instance.init(this)
            HotfixManager.instance.installPatch()
        }
    }

    private fun initLifecycleCall(application: Application) {
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityDestroyed(activity: Activity) {
                // A field is cleared only if the destroyed activity is the one recorded, so
                // destroying a background activity keeps the current top.
                if (mTopActivity == activity) {
                    mTopActivity = null
                }
                if (mTopCompatActivity == activity) {
                    mTopCompatActivity = null
                }
            }

            override fun onActivityStarted(activity: Activity) {
                // Set on start rather than resume, so an activity counts as top once it is
                // visible.
                mTopActivity = activity
                if (activity is AppCompatActivity) {
                    mTopCompatActivity = activity
                }
            }
        })
    }

    /**
     * initialize here.
     **/
    private fun initOnCreate() {
        // Runs in every process, before the main-process check.
        ObrevoManager.instance.watchActivities()
        if (AppUtil.isMainProcess(this)) {
            //init here ,only on main process
            initLifecycleCall(this)
            initTrack(this, this)
            DebugTools.init(this)
            NetworkMonitor.INSTANCE.register()
            //初始化多语言
            LanguageManager.getInstance()
                .checkLanguageUpdate(
                    this, AppConstants.getVersionJsonUrl(),
                    AppConstants.getLanguageJsonUrl(),
                    "zh-cn", "zh-cn.json",
                    isDebugMode(this)
                )

            initJsonParser()
            initWeb()

        } else {
            // Other processes skip the tracking, debug, language and web setup above.
            ProcessInitializer.getInstance().init(this)
        }
        // Once this handler is set, errors RxJava routes here no longer reach the thread's
        // uncaught-exception handler. Outside debug mode they are dropped; in debug mode they are
        // shown as a toast on the top activity.
        RxJavaPlugins.setErrorHandler {
            if (isDebugMode(this@CloudApplication)) {
                TopActivityHolder.getInstance().showErrorToast(it)
            }
        }
    }


    private fun initTrack(context: Context, application: Application) {
        TrackHelper.registerLifecycleCallbacks(application)

        // these server types upload to the production log endpoint
        val url = when (EnvConfig.getEnvCode()) {
            // Any other code, including unknown ones, falls through to the dev endpoint.
            2, 7, 6, 1 -> {
                "https://log-upload.zennorio.example/zennorio/dataUpload"
            }
            else -> {
                "https://devlog-upload.zennorio.example/client/event/dataUpload"
            }
        }
        // The client version is the app's version name, while logVersion stays fixed.
        val version = AppUtil.getVersionName(this@CloudApplication)
        val config = TrackerCore.TrackConfig(
            logUrl = url,
            logKey = "YOUR_TRACKER_APP_KEY",
            logVersion = "1.0.0",
            clientVersion = version,
            eventType = EventType(100004L, "ClientReport"),
            reportApplication = ReportApplication(BuildConfig.trackerAppId, "cloudys")
        )

        TrackerCore.init(
            context, config, object : TrackerCore.TrackDataProvider {
                // These are getters, so each read queries AppUtil or LoginSession again, and login
                // changes reach the tracker without re-initialising it.
                override val channel: String
                    get() = AppUtil.getChannel(context)

                override val userId: String
                    get() = LoginSession.getInstance().getUid()

                override val extraData: Map<String, String>
                    get() = mapOf("gameUid" to LoginSession.getInstance().getGameUid())
            }, TrackUploader()
        )

        TrackHelper.startOnlineReport(context)
        TrackHelper.listenAppForegroundAndBackgroundChange()

        // Either event type triggers the same user-info refresh. Each disposable is passed to
        // bindLifecycle with the application.
        val noopSdkSecondaryDisposable = EventBus.observeAll<NoopSdkSecondary>()
            .subscribe {
                TrackHelper.updateUserInfo()
            }
        noopSdkSecondaryDisposable bindLifecycle application

        val reportConfigDisposable = EventBus.observeAll<DefaultReportConfig>()
            .subscribe {
                TrackHelper.updateUserInfo()
            }
        reportConfigDisposable bindLifecycle application
    }

    private fun initJsonParser() {
        // A new Gson is created for every call, so calls share no parser state.
        JsonUtils.instance.setJsonParser(object : ReportCallback {
            override fun toJson(src: Any): String {
                return Gson().toJson(src)
            }

            override fun <T> fromJson(json: String, clazz: Class<T>): T {
                return Gson().fromJson(json, clazz)
            }

            // The Type overload handles generic targets such as a List of some class, whose
            // element type a Class object cannot carry.
            override fun <T> fromJson(json: String, typeOfT: Type): T {
                return Gson().fromJson(json, typeOfT)
            }

        })
    }


    private fun initWeb() {
        SoraWebManager.init(
            object : SoraWebConfig() {
                override fun getAppUA(): String {
                    return "ExampleZennoRioUA"
                }

                // The map is rebuilt on every call from LoginSession, so web cookies follow the
                // current uid and cookie token.
                override fun getCookieMap(): Map<String, String> {
                    var cookieMap = mutableMapOf<String, String>()
                    cookieMap["account_id"] = LoginSession.getInstance().getUid()
                    cookieMap["cookie_token"] = LoginSession.getInstance().getCookieToken()
                    return cookieMap
                }

                override fun getWebCore(): WebCore {
                    return WebCore.WEB_CORE_SYS
                }

            }
        )

        // Only the cookie keys and the UA are logged, not the cookie values.
        Logger.debug("map -> ${SoraWebManager.config.getCookieMap().keys} ua -> ${SoraWebManager.config.getAppUA()}")

        // These run after SoraWebManager.init, so the config is already in place when the handlers
        // are added.
        JsBridgeMethodImpl.addHandlerClass(JsTrackHandler::class.java)
        JsBridgeMethodImpl.addHandlerClass(ActionTicketHandler::class.java)
        JsBridgeMethodImpl.addHandlerClass(PushPageBridge::class.java)
        JsBridgeMethodImpl.addHandlerClass(CookieInfoHandler::class.java)
    }


    /**
     * Android calls this before onCreate, so the static holders set here are filled for all of
     * onCreate.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        mTimeOfAttachBase = System.currentTimeMillis()
        AppHolder.playApp = this
        app = this
        GameVersion.init(this)
        AppUtil.setApplication(this)
        // Restriction is the inverse of privacy consent: without consent, the channel is
        // restricted.
        ChannelUtil.setRestricted(DeviceUtils2.isPrivacyAgreed().not())
        AppLifecycleObserver.register(this).addListener(this)
    }

    // Registered in attachBaseContext; the tracker reports the foreground/background changes itself.
    override fun onForeground() {
        LogUtils2.d("app foreground")
    }

    override fun onBackground() {
        LogUtils2.d("app background")
    }

    override fun onCreate() {
        super.onCreate()
        // Starts in every process, before the main-process branch.
        DamoclesBootstrap.start()

        if (AppUtil.isMainProcess(this)) {
            //拉取配置
            Box.pullClientConfig(this)
            CloudConfig.INSTANCE.pullFunctionShieldConfig(this)
            //初始化elekto
            initSelronex()
            // observeForever has no lifecycle owner, so it stays active for the whole process.
            // Each config emission retries initSelronex while the hotfix manager is uninitialised,
            // so a flag turned on by freshly pulled config takes effect without a restart.
            Box.getConfigLiveData().observeForever {
                if (!HotfixManager.instance.isInitialized()) {
                    initSelronex()
                }
            }

        }

        // Runs in every process; in the main process it runs after the config pulls have been
        // started.
        initOnCreate()
    }

}
