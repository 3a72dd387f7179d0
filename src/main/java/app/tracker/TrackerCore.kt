package app.tracker

import android.content.Context
import android.os.Build
import app.common.util2.ChannelUtil
import app.common.util2.DeviceInfo2
import app.common.util.AppUtil
import app.common.util2.GameVersion
import app.common.util2.ReportCallback
import app.tracker.request.TrackRequest
import app.tracker.util.Logger
import com.landaren.sora.tracker.entities.DeviceInfo
import com.landaren.sora.tracker.entities.EventType
import com.landaren.sora.tracker.entities.ReportApplication
import com.landaren.sora.tracker.entities.TrackPointInfo
import com.landaren.sora.tracker.entities.UserInfo
import com.landaren.sora.tracker.entities.VersionInfo

/** The tracker under the name its other callers use. */
typealias Tracker2 = TrackerCore

/**
 * 埋点记录核心类
 */
object TrackerCore {

    /** Callers that name it `Tracker2.instance` reach this object. */
    @JvmStatic
    val instance: TrackerCore get() = this


    /**
     * Null means no log callback; init replaces this with its own callback argument, so a value
     * set earlier is lost unless passed again.
     */
    private var callback: ReportCallback? = null
    /**
     * Starts empty so getters never return null before init; init fills this same instance in
     * place rather than replacing it.
     */
    private var commonInfo: CommonInfo2 = CommonInfo2()
    private var trackConfig: TrackConfig = TrackConfig()

    /**
     * 设置日志回调
     * @param callback 接口
     */
    fun setCallback(callback: ReportCallback?) {
        this.callback = callback
    }

    /**
     * Null until init has run.
     */
    fun getDataProvider(): TrackDataProvider? {
        return dataProvider
    }

    fun getCommonInfo(): CommonInfo2 {
        return commonInfo
    }

    fun getTrackConfig(): TrackConfig {
        return trackConfig
    }

    fun getCallback(): ReportCallback? {
        return callback
    }

    /**
     * Returns the same instance as getCommonInfo, so changes made through either are shared.
     */
    fun getDefaultInfo(): CommonInfo2 {
        return commonInfo
    }

    /** The same shared info, in the property form the track views read. */
    val defaultCommonInfo: CommonInfo2 get() = commonInfo

    /**
     * 设置默认上报数据
     * @param commonInfoP 数据信息
     */
    fun setCommonInfo(commonInfoP: CommonInfo2) {
        // Replacing the instance after init drops the device, version and user info that init
        // filled in.
        this.commonInfo = commonInfoP
    }

    /**
     * 获取构造器
     * @return 构造器
     */
    fun createBuilder(): TrackerBuilder {
        return TrackerBuilder(this)
    }

    /**
     * 初始化
     * @param context 上下文
     * @param trackConfig 配置
     * @param dataProvider 数据提供
     * @param trackRequest 请求执行
     * @param callback 日志接口
     */
    fun init(
        context: Context,
        trackConfig: TrackConfig,
        dataProvider: TrackDataProvider,
        trackRequest: TrackRequest,
        callback: ReportCallback? = null
    ) {
        // 配置检查
        validateConfig(trackConfig)
        // 初始化智能库
        emitter = Tracker(context, trackRequest)
        // Must be assigned before the device info block, which reads channel from this field;
        // otherwise channel would come from an earlier provider or fall back to an empty string.
        this.dataProvider = dataProvider
        this.trackConfig = trackConfig
        // 通用配置填充
        commonInfo.apply {
            deviceInfo = DeviceInfo().apply {
                platform = "Android"
                systemInfo = "Android ${Build.VERSION.RELEASE}"
                deviceName = DeviceInfo2.getDeviceName()
                deviceId = ChannelUtil.getDeviceId(context)
                deviceModel = Build.MODEL
                // Both channel fields take the same provider value, and an empty string stands in
                // only when no provider is set.
                registerCPS = TrackerCore.dataProvider?.channel ?: ""
                cps = TrackerCore.dataProvider?.channel ?: ""
                bundleId = context.packageName
                isp = GameVersion.getIsp(context)
                sciX = AppUtil.getScreenWidth()
                sciY = AppUtil.getScreenHeight()
            }
            // 客户端版本信息
            versionInfo = VersionInfo().apply {
                clientVersion = trackConfig.getClientVersion()
                logVersion = trackConfig.getLogVersion()
            }
            // 用户信息
            userInfo = UserInfo().apply {
                // Read once at init; a later change to userId in the provider does not reach this
                // record.
                accountId = dataProvider.userId
            }
        }
        // 日志回调接口
        this.callback = callback
    }

    /**
     * 配置信息检查
     * @param config 配置类
     */
    private fun validateConfig(config: TrackConfig) {
        // Checks run in order and throw on the first failure only, so a config with several bad
        // fields reports just the first one.
        when {
            config.getLogUrl().isBlank() -> throw IllegalArgumentException("logurl cannot be blank")
            config.getLogKey().isBlank() -> throw IllegalArgumentException("logKey cannot be blank")
            config.getLogVersion().isBlank() -> throw IllegalArgumentException("logVersion cannot be blank")
            config.getClientVersion().isBlank() -> throw IllegalArgumentException("clientVersion cannot be blank")
            // Only null is checked for the two object fields; any non-null value passes.
            config.getEventType() == null -> throw IllegalArgumentException("eventType cannot be null")
            config.getReportApplication() == null -> throw IllegalArgumentException("reportApplication cannot be null")
        }
    }

    /**
     * 实际进行数据插入的核心代码
     * @param info 数据
     * @param emitterConfig 上传配置
     */
    fun track(info: TrackPointInfo, emitterConfig: Tracker.EmitterConfig) {
        // 此监听器不影响埋点上报
        listener?.onTrackPoint(info)
        // 未初始化时不生效
        if (!isInitialized()) return
        // tracker 不开启时，直接跳过
        if (!trackConfig.isEnabled()) return
        // 交给智能库处理即可
        emitter?.track(info, emitterConfig)
    }

    /**
     * 设置埋点监听
     * @param listener 监听器
     */
    fun setTrackPointListener(listener: TrackPointListener) {
        // Only one listener is held; setting another replaces the previous one.
        this.listener = listener
    }

    /**
     * 判断是否初始化了。
     */
    private fun isInitialized(): Boolean {
        // Logs on every failed check, so each track call made before init writes an error when
        // logging is enabled.
        return (emitter != null).apply {
            if (!this) Logger.logError("Tracker not init！")
        }
    }

    /**
     * Non-null only after init succeeds; track uses this as the sign of initialization.
     */
    private var emitter: Tracker? = null
    private var dataProvider: TrackDataProvider? = null
    private var listener: TrackPointListener? = null

    /**
     * 需要的基础参数
     */
    interface TrackDataProvider {
        val userId: String
        val extraData: Map<String, String>
        val channel: String
    }

    /**
     * 埋点监听
     */
    interface TrackPointListener {
        /**
         * Called for every tracked point before the init and enabled checks, so it also fires when
         * nothing is reported.
         */
        fun onTrackPoint(info: TrackPointInfo)
    }

    /**
     * 配置
     */
    class TrackConfig(
        private val enabled: Boolean = true,
        private val logUrl: String = "",
        private val logKey: String = "",
        private val logVersion: String = "",
        private val clientVersion: String = "",
        private val eventType: EventType? = null,
        private val reportApplication: ReportApplication? = null
    ) {
        fun getClientVersion(): String {
            return clientVersion
        }

        fun getEventType(): EventType? {
            return eventType
        }

        fun getLogKey(): String {
            return logKey
        }

        fun getLogUrl(): String {
            return logUrl
        }

        fun getLogVersion(): String {
            return logVersion
        }

        /**
         * When false, track still notifies the listener but passes nothing to the emitter.
         */
        fun isEnabled(): Boolean {
            return enabled
        }

        fun getReportApplication(): ReportApplication? {
            return reportApplication
        }
    }

    /**
     * 默认上报的信息
     */
    class CommonInfo2(
        var deviceInfo: DeviceInfo? = null,
        var userInfo: UserInfo? = null,
        var versionInfo: VersionInfo? = null
    )
}
