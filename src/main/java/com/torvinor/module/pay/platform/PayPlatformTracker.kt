/*
 * Builds a payment-platform behaviour event as nested JSON, stores it through
 * TracePersistenceWorker and then starts TraceReportWorker. reportEvent is the only public entry
 * point. It adds the header fields and an uploadContent block. That block holds device parameters
 * (per-call values merged with values computed once), fixed version info, user info and a log
 * block. The log block's c_body carries the status plus cashier and A/B-test state read from
 * PayPlatformHandler. The lazy properties capture device data on first use, so anything
 * unavailable at that moment stays at its default for the life of the process.
 */
package com.torvinor.module.pay.platform

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.combo.MHYCombo
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.tracer.DeviceParams
import com.landaren.combo.tracer.TracePersistenceWorker
import com.landaren.combo.tracer.TraceReportWorker
import com.landaren.sdk.payplatform.utils.InstallStateUtils
import org.json.JSONObject
import java.util.UUID

object PayPlatformTracker {

    // 行为埋点
    const val APPLICATION_NAME = "sdkpay"
    const val APPLICATION_ID = 900010
    const val EVENT_NAME = "UserBehavior"
    const val EVENT_ID = 900001
    const val STATUS_GAME_SDK = "game_sdk"

    // 三方支付埋点字段
    const val STATUS_CREATE_CHANNEL_ORDER = "create_channel_order"
    const val STATUS_CREATE_CHANNEL_ORDER_SUCCESS = "create_channel_success"
    const val STATUS_CREATE_CHANNEL_ORDER_FAILED = "create_channel_fail"


    const val KEY_DEVICE_NAME = "deviceName"
    const val KEY_DEVICE_ID = "deviceId"
    const val KEY_ISP = "isp"
    const val KEY_RAM_REMAIN = "ramRemain"
    const val KEY_NETWORK_TYPE = "networkType"
    const val KEY_PLATFORM = "platform"
    const val KEY_RESOLUTION_X = "device_sciX"
    const val KEY_RESOLUTION_Y = "device_sciY"
    const val KEY_SYSTEM = "systemInfo"
    const val KEY_DEVICE_MODEL = "deviceModel"
    const val KEY_REGISTER_CPS = "registerCPS"
    const val KEY_CPS = "cps"
    const val KEY_APPLICATION_ID = "bundleId"

    const val KEY_DEVICE_FP = "device_fp"
    const val KEY_RAM_CAPACITY = "ramCapacity"
    const val KEY_CPU_CORE = "processorCount"
    const val KEY_CPU_NAME = "processorType"

    /**
     * The event is recorded before the report worker is started, so the worker can find the new
     * entry; failCode arrives as a string and is only kept when numeric.
     */
    fun reportEvent(
        status: String, failCode: String? = null, comboOrderNo: String? = null
    ) {
        // One timestamp feeds eventTime in seconds and eventTimeMs and event_time_ts in
        // milliseconds; for example 12345 ms gives eventTime "12".
        val logTimeTs = System.currentTimeMillis()
        val content = JSONObject().apply {
            put("applicationId", APPLICATION_ID)
            put("applicationName", APPLICATION_NAME)
            put("eventId", EVENT_ID)
            put("eventName", EVENT_NAME)
            // Joining the device id with a random UUID gives every call a distinct msgId, even
            // repeated calls from the same device.
            put("msgId", "${SDKInfo.deviceId()}_${UUID.randomUUID()}")
            put("eventTime", (logTimeTs / 1000).toString())

            put("uploadContent", JSONObject().apply {
                // changeableDeviceParams returns a fresh map on each call, so putAll never alters
                // the cached unchangedDeviceParams; if a key were in both maps, the unchanged
                // value would win.
                val deviceParam = changeableDeviceParams().also {
                    it.putAll(unchangedDeviceParams)
                }
                put("deviceInfo", JSONObject(deviceParam))
                put("versionInfo", versionInfo)
                put("userInfo", userInfo())
                put("logInfo", logInfo(logTimeTs, status, failCode, comboOrderNo))
                put("eventTimeMs", logTimeTs.toString())
            })
        }
        val enStr = content.toString()
        TracePersistenceWorker.recordEvent(enStr)
        TraceReportWorker.start()

    }

    /**
     * Maps the SDK environment value to a report label; any value not listed falls back to
     * "prod_cn", the same as PROD.
     */
    private fun getEnvString(): String {
        return when (SDKInfo.getEnvInfo().env) {
            ComboEnv.PROD.value -> "prod_cn"
            ComboEnv.DEV.value -> "test_cn"
            ComboEnv.PRE.value -> "prod_cn_pre"
            ComboEnv.SANDBOX.value -> "sandbox_cn"
            ComboEnv.HOT_FIX.value -> "hotfix_cn"
            ComboEnv.BETA_PRE.value -> "beta_cn_pre"
            ComboEnv.PRESS_TEST.value -> "pet_cn"
            ComboEnv.BETA.value -> "beta_cn"
            else -> "prod_cn"
        }
    }

    private fun cBody(status: String, failCode: String? = null, comboOrderNo: String? = null) =
        JSONObject().apply {
            put("status", status)

            // fail_code is added only when failCode parses as an integer: "1001" adds 1001, while
            // null or "E1" leaves the key out.
            failCode?.toIntOrNull()?.let {
                put("fail_code", it)
            }
            put("channel_id", "official")
            // A sub-channel id of 1 is reported as "taptap" and any other value as "no_taptap".
            put("subchannel_id", if (SDKInfo.subChannelId() == 1) "taptap" else "no_taptap")

            put("lifecycle_id", PayPlatformHandler.getCurrentPayLifeCycleId())
            put("pay_model", PayPlatformHandler.getAbTestCashierId())

            put("gamebiz", SDKInfo.gameBiz())

            put("has_wechat", if (InstallStateUtils.weChatInstalled()) 1 else 0)
            put("has_alipay", if (InstallStateUtils.aliPayInstalled()) 1 else 0)
            put("env", getEnvString())

            put("amount", PayPlatformHandler.getCurrentPayAmount())

            // Starts at false so that a failing emulator check is logged and the event is still
            // built.
            var isEmulator = false
            try {
                isEmulator =
                    DeviceUtils.isEmulator(ComboApplication.getContext()) == 1
            } catch (e: Exception) {
                ComboLog.w("get isEmulator error", e)
            }
            put("is_emulator", isEmulator)

            // combo_order_no is left out entirely when it is null or empty.
            if (!comboOrderNo.isNullOrEmpty()) put("combo_order_no", comboOrderNo)
            put("ab_fold", PayPlatformHandler.getAbTestFoldOther().toString())
            // The flag is inverted: ab_market is "true" when user marketing is not disabled.
            put("ab_market", PayPlatformHandler.getAbTestDisableUserMarketing().not().toString())
            put(
                "ab_cashier_type",
                when (PayPlatformHandler.getAbTestCashierType()) {
                    // The NATIVE cashier type is reported as "app"; any other type is reported as
                    // its raw value.
                    ABTestCashierType.NATIVE.value -> "app"
                    else -> PayPlatformHandler.getAbTestCashierType()
                }
            )
            put("if_pre_load", PayPlatformHandler.getAbTestEnablePreload().toString())
        }

    private fun logInfo(
        logTime: Long, status: String, failCode: String? = null, comboOrderNo: String? = null
    ) = JSONObject().apply {
        // log_time reads the clock again while the event is being built, so it can be later than
        // event_time_ts; it is in seconds, while event_time_ts is in milliseconds.
        put("log_time", (System.currentTimeMillis() / 1000).toString())
        put("event_time_ts", logTime.toString())
        put("action_name", "pay_platform_status")
        put("c_body", cBody(status, failCode, comboOrderNo))
    }

    private fun userInfo() = JSONObject().apply {
        // 包含用户和角色信息
        put("userId", SDKData.getInstance().gameData.roleId)
        put(
            "accountType",
            MHYCombo.accountModule()?.accountType?.let { if ("3" == it) "0" else it })
        put("accountId", MHYCombo.accountModule()?.accountId ?: "")
        put("channelId", SDKInfo.channelId)
    }

    private fun changeableDeviceParams(): HashMap<String, Any?> {
        // Without a context, ram stays 0 and networkType stays empty; otherwise the value is
        // divided by 1048576, so 2147483648 becomes 2048.
        var ram = 0L
        var networkType = ""
        ComboApplication.getContext()?.let {
            ram = DeviceUtils.getRamSpaceRemaining(it) / (1024 * 1024)
            networkType = DeviceUtils.getNetworkType(it)
        }
        val deviceName: String = DeviceParams.deviceName
        val deviceId: String = SDKInfo.deviceId()
        val isp: String = DeviceParams.operatorType

        return hashMapOf(
            KEY_DEVICE_NAME to deviceName,
            KEY_DEVICE_ID to deviceId,
            KEY_ISP to isp,
            KEY_RAM_REMAIN to ram,
            KEY_NETWORK_TYPE to networkType,
            KEY_PLATFORM to when (SDKInfo.clientType) {
                // clientType 2 gives "android" for the NATIVE cashier and "wap" for any other
                // cashier type; every other clientType gives "cloud_android".
                2 -> when (PayPlatformHandler.getAbTestCashierType()) {
                    ABTestCashierType.NATIVE.value -> "android"
                    else -> "wap"
                }
                else -> "cloud_android"
            }
        )
    }

    /**
     * Built on the first reportEvent call; a null context at that time leaves ram, CPU and
     * bundleId at their defaults for every later event.
     */
    private val unchangedDeviceParams: HashMap<String, Any?> by lazy {
        val cps = SDKInfo.run {
            channelId.let {
                // For channel 1 the sub-channel is appended, so sub-channel 2 gives "1-2"; channel
                // 5 gives just "5". The same value fills both registerCPS and cps.
                if (it == 1) "${channelId}-${subChannelId()}" else it.toString()
            }
        }
        var ram = 0L
        var cpuCore = 0
        var cpuName: String? = ""
        var bundleId = ""
        ComboApplication.getContext()?.let { ctx ->
            ram = DeviceUtils.getTotalRamSpace(ctx) / (1024 * 1024)
            cpuCore = DeviceUtils.getCpuCores()
            // cpuName may come back null; it is replaced by an empty string when the map is built.
            cpuName = DeviceUtils.CPU_NAME.let { DeviceUtils.getCpuModel(it) }
            bundleId = ctx.packageName
        }
        hashMapOf<String, Any?>(
            KEY_RESOLUTION_X to DeviceParams.resolutionX,
            KEY_RESOLUTION_Y to DeviceParams.resolutionY,
            KEY_SYSTEM to DeviceParams.apiLevel,
            KEY_DEVICE_MODEL to DeviceParams.deviceProduct,
            KEY_REGISTER_CPS to cps,
            KEY_CPS to cps,
            KEY_APPLICATION_ID to bundleId,
            KEY_DEVICE_FP to (DeviceFPProxy.getInstance()?.fingerprint() ?: ""),

            KEY_RAM_CAPACITY to ram,
            KEY_CPU_CORE to cpuCore,
            KEY_CPU_NAME to (cpuName ?: ""),
        )
    }

    /**
     * Fixed version labels, built once and shared by every event.
     */
    private val versionInfo: JSONObject by lazy {
        JSONObject().apply {
            put("clientVersion", "2.0.0")
            put("logVersion", "1.0")
        }
    }

}
