/*
 * Connects the host SDK's lifecycle to the attribution SDK reached through AerialProxy.aerial,
 * deciding when it starts and forwarding reports and provider values to it. init registers the
 * reporter and tracker callbacks, reads the app id from manifest meta-data and waits for the
 * remote config. The SDK starts only after the config enables attribution and onGameInitSuccess
 * has run, in either order, and then after a three-second delay. env, area, cps and registerCps
 * are read once when realInit builds its state; cps values set later are pushed directly.
 * Dispatcher maps bridge function names onto reportAttributionInvoke and setCpsInfo.
 */
package com.landaren.combo.attribution

import aerial.AerialConfig
import aerial.AerialInitParams
import aerialconfig.AerialEventCallback
import aerialconfig.AerialValueProvider
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.GsonUtils
import com.landaren.aerial.core.bean.AerialEvent
import com.landaren.aerial.core.bean.InternalReportEvent
import com.landaren.aerial.core.bean.MDKTrackerEvent
import com.landaren.combo.attribution.util.AerialProxy
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboParam
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAttributionModuleInternal
import com.landaren.combo.trace.KibanaDataReport
import devicefp.DeviceFingerprintListener
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

@ComboModule(dispatchPath = "attribution", moduleName = "attribution")
object AttributionModule : IAttributionModuleInternal {

    const val FUNC_REGISTER_KIBANA_REPORTER = "register_kibana_reporter"
    const val FUNC_REPORT_ATTRIBUTION = "report_event"
    const val FUNC_SET_CPS_INFO = "set_cps_info"
    const val HO_YO_LINK_LAUNCH_URI = "launch_app_uri"
    const val FIREBASE_APP_INSTANCE_ID_KEY = "combo-firebase-instance-id"

    const val EVENT_NAME = "event_name"
    const val EVENT_DETAIL = "event_detail"

    const val ATTR_APP_ID = "aerial_app_id"

    /**
     * Stays empty unless prepareConfig finds a non-empty aerial_app_id entry; realInit passes it
     * as-is to AerialInitParams.
     */
    private var appId = ""
    private var appKey = ""
    private var appSecret = ""
    private var env = ""
    /**
     * Keeps "cn" until setEnvironment replaces it from the oversea flag.
     */
    private var area = "cn"

    /**
     * Three states: 0 while the remote config has not answered, 1 enabled, -1 disabled. Reports
     * are dropped only at -1, so they still pass while the value is 0.
     */
    private val enable: AtomicInteger = AtomicInteger(0)
    /**
     * Lets the config callback know whether onGameInitSuccess already ran, so whichever of the two
     * arrives second calls initAerial.
     */
    private val isGameInit: AtomicBoolean = AtomicBoolean(false)
    /**
     * Makes only the first realInit do the setup; later calls return without effect.
     */
    private val isInitAerial: AtomicBoolean = AtomicBoolean(false)

    /**
     * Cleared by the first report so that only that report is timed as ATTR_FIRST_TIME.
     */
    private var isFirstReport: AtomicBoolean = AtomicBoolean(true)

    /**
     * Kept so realInit can replay values set before the SDK started.
     */
    private var cps = ""
    private var registerCps = ""

    private var onAttributionInit: (() -> Unit)? = null

    /**
     * getApplicationInfo can throw NameNotFoundException, and metaData is null when the manifest
     * has no meta-data, which makes getString throw. Both cases are caught and logged, leaving
     * appId unchanged.
     */
    private fun prepareConfig(context: Context) {
        try {
            val appInfo = context.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            )
            val id = appInfo.metaData.getString(ATTR_APP_ID)
            if (id.isNullOrEmpty()) {
                ComboLog.d("aerial app id is empty!")
                return
            }
            appId = id
        } catch (e: Exception) {
            ComboLog.w(e)
        }
    }

    /**
     * do sdk init
     */
    internal fun initAerial(context: Context) {
        // delay the real init by 3 seconds
        Handler(Looper.getMainLooper())
            .postDelayed(object : Runnable {
                // Runs on the main thread. Each initAerial call posts its own runnable, and the
                // isInitAerial flag turns the extra ones into no-ops.
                override fun run() {
                    realInit(context)
                }
            }, 3000)
    }

    internal fun realInit(context: Context) {
        if (!isInitAerial.get()) {
            isInitAerial.set(true)
            //add device fp
            val deviceFP = object : AerialValueProvider() {
                override fun getKey(): String {
                    return "device_fp"
                }

                override fun getValue(): String? {
                    return DeviceFPProxy.instance?.getDeviceFingerprint()
                }
            }

            // Built from appId, area and env as they stand at this moment; later changes to them
            // do not reach this config.
            val config = AerialConfig.Builder(
                context,
                listOf(deviceFP),
                AerialInitParams(appId)
            ).setArea(area)
                .setEnv(env)
                .setLevel(3)
                .setEventCallback(object : AerialEventCallback {
                    override fun onReceiveEvent(event: AerialEvent, msg: String) {
                        // The first-time init event also produces an active report. Every event is
                        // sent to KibanaDataReport, tagged with app id, environment and area.
                        if (event == AerialEvent.SDK_INIT_FIRST_TIME) {
                            reportAttributionInner(InternalReportEvent.EVENT_ACTIVE.eventName)
                        }
                        KibanaDataReport.instance.report(
                            mapOf(
                                EVENT_NAME to event.name,
                                EVENT_DETAIL to msg,
                                ATTR_APP_ID to appId,
                                "environment" to env,
                                "is_aerial_event" to "1",
                                "area" to area
                            )
                        )
                    }
                })
                .build()

            //init aerial
            AerialProxy.aerial?.init(config)

            //device fp callback
            DeviceFPProxy.instance?.addDeviceFingerprintListener(object : DeviceFingerprintListener {
                // Keeps the device_fp provider current after the initial read.
                override fun onDeviceFingerprintChange(deviceFingerprint: String) {
                    AerialProxy.aerial?.updateProviderValue("device_fp", deviceFingerprint)
                }
            })

            // Replays cps values that setCpsInfo stored before the SDK existed.
            if (cps.isNotEmpty()) {
                AerialProxy.aerial?.updateProviderValue("cps", cps)
            }

            if (registerCps.isNotEmpty()) {
                AerialProxy.aerial?.updateProviderValue("register_cps", registerCps)
            }

            // Fires once, only if a callback was set before this point; one set later is never
            // invoked.
            onAttributionInit?.invoke()
        }
    }

    /**
     * The reporter and tracker callbacks are registered before prepareConfig and the config
     * callback run.
     */
    override fun init(context: Application) {
        AerialProxy.aerial?.registerKibanaReporter { map ->
            KibanaDataReport.instance.report(map)
        }
        AerialProxy.aerial?.setTrackerCallback { event, map ->
            val type = map?.get("type")?.toIntOrNull() ?: 0
            val extra = map?.filterKeys {
                it != "type"
            }
            // Init stages go to trackAttributionInit and report stages to trackAttributionReport,
            // each with the extras copied into a HashMap. Any other event is ignored.
            when (event) {
                MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_START,
                MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_SUCCESS,
                MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_FAILED -> {
                    MDKTracker.trackAttributionInit(
                        type,
                        event.stage,
                        extra?.let { HashMap(it) }
                    )
                }
                MDKTrackerEvent.STAGE_ATTRIBUTION_REPORT_START,
                MDKTrackerEvent.STAGE_ATTRIBUTION_REPORT_SUCCESS,
                MDKTrackerEvent.STAGE_ATTRIBUTION_REPORT_FAILED -> {
                    MDKTracker.trackAttributionReport(
                        type,
                        event.stage,
                        extra?.let { HashMap(it) }
                    )
                }
                else -> {}
            }
        }

        prepareConfig(context)

        ConfigCenter.prodConfig().registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {
            override fun whenReady(config: Map<String, Any>) {
                // Only a Boolean true enables attribution; a missing key or the string "true"
                // counts as disabled.
                val enableFlag = (config["enable_attribution"] == true)
                if (enableFlag) {
                    enable.set(1)
                    // If the game is not initialized yet, onGameInitSuccess starts the SDK
                    // instead.
                    if (isGameInit.get()) {
                        initAerial(context)
                    }
                } else {
                    // From here on every report method returns early.
                    enable.set(-1)
                    AerialProxy.aerial?.disable()
                }
            }
        })
    }

    override fun onGameInitStart() {
        //empty
    }

    override fun onGameInitSuccess() {
        // The flag is set before the enable check so that a config callback arriving later still
        // sees it.
        isGameInit.set(true)
        if (enable.get() > 0) {
            initAerial(ComboApplication.context)
        }
    }

    override fun onGameEnter(userId: String, region: String) {
        // Sent on every game enter, not only the first.
        reportAttributionInner(InternalReportEvent.EVENT_SERVER_ENTRY.eventName)
    }

    override fun onGameExit() {
        //empty
    }

    override fun reportAttribution(eventName: String, params: Map<String, String>) {
        // External events are tagged isdefaultevent "0"; login, pay and order use the default "1".
        reportAttributionInner(eventName, params, false)
    }

    override fun reportLogin(params: Map<String, String>) {
        reportAttributionInner(InternalReportEvent.EVENT_LOGIN.eventName, params)
    }

    override fun reportPay(params: Map<String, String>) {
        reportAttributionInner(InternalReportEvent.EVENT_PAY_SUCCESS.eventName, params)
    }

    override fun reportOrder(params: Map<String, String>) {
        reportAttributionInner(InternalReportEvent.EVENT_CREATE_ORDER.eventName, params)
    }

    @ComboInvoke(funcName = FUNC_REPORT_ATTRIBUTION)
    fun reportAttributionInvoke(eventInfo: String?) {
        if (enable.get() < 0) {
            return
        }
        // gamebiz, aid and uid overwrite any caller keys of the same name. Only String values
        // survive the copy below, so {"event_name":"x","level":5} loses level.
        val eventMap = GsonUtils.toMaps(eventInfo)
        eventMap["gamebiz"] = SDKInfo.gameBiz()
        val userData = SDKData.getInstance().userData
        val aid = userData?.openId ?: ""
        eventMap["aid"] = aid
        eventMap["uid"] = SDKData.getInstance().gameData.roleId
        val convertMap = mutableMapOf<String, String>()
        eventMap.forEach {
            if (it.value is String) {
                convertMap[it.key] = it.value as String
            }
        }
        AerialProxy.aerial?.report(convertMap)
    }

    /**
     * report internal
     */
    private fun reportAttributionInner(
        eventName: String,
        params: Map<String, String> = emptyMap(),
        isDefaultEvent: Boolean = true
    ) {
        // While enable is still 0 the report goes through.
        if (enable.get() < 0) {
            return
        }
        // The flag is cleared before reporting, so one performance action brackets only the first
        // report call.
        val isFirst = isFirstReport.get()
        if (isFirst) {
            isFirstReport.set(false)
            ComboInternal.performanceModule()?.onActionStart(
                "ATTR_FIRST_TIME",
                "LOCAL"
            )
        }

        val userData = SDKData.getInstance().userData
        val aid = userData?.openId ?: ""

        // The right-hand map wins on duplicate keys. With params {"aid":"a"}, aid becomes the
        // openId, or "" when there is no user data.
        val fullParams = params + mapOf(
            "event_name" to eventName,
            "isdefaultevent" to (if (isDefaultEvent) "1" else "0"),
            "gamebiz" to SDKInfo.gameBiz(),
            "aid" to aid,
            "uid" to SDKData.getInstance().gameData.roleId
        )
        AerialProxy.aerial?.report(fullParams)

        if (isFirst) {
            ComboInternal.performanceModule()?.onActionEnd("ATTR_FIRST_TIME")
        }
    }

    override fun updateProviderValue(key: String, value: String) {
        // The firebase key is forwarded only when oversea, and the launch URI always; any other
        // key is ignored.
        if (FIREBASE_APP_INSTANCE_ID_KEY == key && ConfigCenter.currentConfig().isOversea) {
            //firebase instance id
            AerialProxy.aerial?.updateProviderValue(key, value)
        } else if (HO_YO_LINK_LAUNCH_URI == key) {
            AerialProxy.aerial?.updateProviderValue(key, value)
        }
    }

    override fun setEnvironment(environment: Int) {
        // Codes 1 and 3 give sand, 4 and 5 prev, 6 and 7 dev; any other code, such as 2, gives
        // prod.
        env = when (environment) {
            1, 3 -> {
                "sand"
            }
            4, 5 -> {
                "prev"
            }
            6, 7 -> {
                "dev"
            }
            else -> {
                "prod"
            }
        }
        // Recomputed on each call from the current config.
        area = if (ConfigCenter.currentConfig().isOversea) {
            "os"
        } else {
            "cn"
        }
    }

    @ComboInvoke(funcName = FUNC_SET_CPS_INFO)
    override fun setCpsInfo(@ComboParam(paramName = "register_cps") registerCps: String?, @ComboParam cps: String?) {
        // A null or empty argument leaves the stored value untouched. A non-empty one is stored
        // for replay by realInit and pushed immediately.
        if (!registerCps.isNullOrEmpty()) {
            this.registerCps = registerCps
            AerialProxy.aerial?.updateProviderValue("register_cps", registerCps)
        }
        if (!cps.isNullOrEmpty()) {
            this.cps = cps
            AerialProxy.aerial?.updateProviderValue("cps", cps)
        }
    }

    override fun setLanguage(lang: String) {

    }

    override fun setOnAttributionInit(callback: () -> Unit) {
        // Replaces any earlier callback.
        onAttributionInit = callback
    }



    @ComboDispatcher(dispatchPath = "attribution", moduleName = "attribution")
    object Dispatcher : IComboDispatcher {
        override fun invoke(functionName: String, params: String?, callbackId: Int) {
            // A null params value becomes "". JSONObject("") throws, so the parsed object falls
            // back to empty.
            val json = params ?: ""
            val paramObj: JSONObject = try {
                JSONObject(json)
            } catch (e: Exception) {
                JSONObject()
            }

            when (functionName) {
                // report_event receives the raw JSON string. For set_cps_info, optString returns
                // "" for missing keys, which setCpsInfo ignores.
                FUNC_REPORT_ATTRIBUTION -> reportAttributionInvoke(json)
                FUNC_SET_CPS_INFO -> setCpsInfo(paramObj.optString("register_cps"), paramObj.optString("cps"))
                else -> {
                    // An unknown name is reported back with code -10 only when a callback id was
                    // supplied.
                    if (callbackId >= 0) {
                        val ret = "no such method: $functionName found in combo."
                        DefaultInvokeCallback(callbackId, "").callback(-10, ret)
                    }
                }
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            val paramObj: JSONObject = try {
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }
            // Returns an error JSON for every name, since no function here produces a return
            // value.
            return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${this::class.java.name}\"}"
        }
    }

}
