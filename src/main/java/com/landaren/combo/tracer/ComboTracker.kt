/*
 * Builds analytics events as JSON, stores each one through TracePersistenceWorker and then starts
 * TraceReportWorker. Callers enter through log, channelLog or logPerformanceEvent. Each path
 * builds a payload that merges device data collected once per process with device data collected
 * again on every call, plus a fixed version block. init must run first, because it stores the
 * Context and sets up DeviceParams, TraceEventDao and TracePersistenceWorker. Every method first
 * checks m__m for its own index and, when redirected, uses invocationDispatch in place of its own
 * body.
 */
package com.landaren.combo.tracer

import android.content.Context
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.tracer.db.TraceEventDao
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * 上报埋点信息的类
 */
object ComboTracker {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Keys for the device-info maps; the deviceInfo JSON object is built from these maps, so these
     * strings become its field names.
     */
    const val KEY_RAM_CAPACITY = "ramCapacity"
    const val KEY_RAM_REMAIN = "ramRemain"
    const val KEY_NETWORK_TYPE = "networkType"
    const val KEY_ISP = "isp"

    const val KEY_RESOLUTION_X = "deviceSciX"
    const val KEY_RESOLUTION_Y = "deviceSciY"
    const val KEY_SYSTEM = "systemInfo"
    const val KEY_DEVICE_MODEL = "deviceModel"
    const val KEY_REGISTER_CPS = "registerCPS"
    const val KEY_CPS = "cps"
    const val KEY_DEVICE_FP = "deviceFp"

    const val KEY_CPU_CORE = "processorCount"
    const val KEY_CPU_NAME = "processorType"

    const val KEY_PLATFORM = "platform"
    const val KEY_APPLICATION_ID = "bundleId"
    const val KEY_DEVICE_NAME = "deviceName"
    const val KEY_DEVICE_ID = "deviceId"

    const val KEY_WMAC = "wmac"
    const val KEY_IP = "ip"

    /**
     * Computed once, on first access, and then cached for the process. If init has not stored a
     * live Context by then, RAM stays 0, the core count stays 0 and the CPU name stays "", and
     * those values never change afterwards.
     */
    private val unchangedDeviceParamsDelegate = lazy<HashMap<String, Any>> {
        // For example, channelId 1 with subChannelId 5 gives "1-5", while channelId 3 gives just
        // "3".
        val realChannelId: String = if (SDKInfo.channelId == 1) {//是融合渠道 special case
            "${SDKInfo.channelId}-${SDKInfo.subChannelId()}"
        } else {
            SDKInfo.channelId.toString()
        }
        val contextValue = contextRef?.get()
        // The raw value is divided by 1024 twice, so 4294967296 becomes 4096.
        val totalRAM: Long =
            if (contextValue != null) (DeviceUtils.getTotalRamSpace(contextValue) / 1024 / 1024) else 0L
        val cpuCoreSize = if (contextValue != null) DeviceUtils.cpuCores else 0
        val cpuName =
            if (contextValue != null) DeviceUtils.getCpuModel(DeviceUtils.CPU_NAME) else ""
        val deviceFp: String = DeviceFPProxy.getInstance()?.getDeviceFp() ?: ""

        // These keys do not overlap the keys in changeableDeviceParams, so merging the two maps
        // loses no entries.
        hashMapOf(
            KEY_RESOLUTION_X to DeviceParams.resolutionX,
            KEY_RESOLUTION_Y to DeviceParams.resolutionY,
            KEY_PLATFORM to SDKInfo.clientType,
            KEY_SYSTEM to DeviceParams.apiLevel,

            KEY_DEVICE_MODEL to DeviceParams.deviceProduct,
            KEY_REGISTER_CPS to realChannelId,
            KEY_CPS to realChannelId,
            KEY_APPLICATION_ID to DeviceParams.appName,
            KEY_DEVICE_FP to deviceFp,

            KEY_RAM_CAPACITY to totalRAM,
            KEY_CPU_CORE to cpuCoreSize,
            KEY_CPU_NAME to (cpuName ?: "")
        )
    }

    private val unchangedDeviceParams: HashMap<String, Any>
        get() {
            val m__m = m__m
            return if (m__m?.isRedirect(10) == true)
                m__m.invocationDispatch(10, this, EmptyArray.EMPTY) as HashMap<String, Any>
            else
                unchangedDeviceParamsDelegate.value
        }

    /**
     * The Context is held weakly, so it may be collected; after that, readers fall back to default
     * values.
     */
    private var contextRef: WeakReference<Context>? = null

    fun init(context: Context) {
        val m__m = m__m
        // When redirected, the local setup below is skipped, whether or not the dispatch returns a
        // value.
        if (m__m?.isRedirect(0) == true) {
            m__m.invocationDispatch(
                0, this, arrayOf(context)
            )?.let {
                return
            }
        } else {
            DeviceParams.init(context)
            TraceEventDao.init(context)
            TracePersistenceWorker.init()
            contextRef = WeakReference(context)
        }
    }

    fun log(
        event: ComboTraceEvent,
        userId: String,
        accountType: String,
        openId: String,
        map: HashMap<String, Any>? = HashMap()
    ) {
        val m__m = m__m
        if (m__m?.isRedirect(1) == true) {
            m__m.invocationDispatch(
                1, this, arrayOf(event, userId, accountType, openId, map)
            )?.let {
                return@log
            }
        } else {
            // The type goes in first and the stage second. The caller's map is added last, so a
            // "type" or "stage" key in it overrides the event's own value.
            val params = HashMap<String, Any>().apply {
                if (event.type != -1) {
                    put("type", event.type)
                }
                put("stage", event.stage)
                if (map != null && map.isNotEmpty()) {
                    putAll(map)
                }
            }
            reportEvent(event.actionId, userId, accountType, openId, params)
        }
    }

    /**
     * 性能上报
     */
    fun logPerformanceEvent(bodyParams: JSONObject) {
        val m__m = m__m
        if (m__m?.isRedirect(3) == true) {
            m__m.invocationDispatch(
                3, this, arrayOf(bodyParams)
            )?.let {
                return@logPerformanceEvent
            }
        } else {

            // Unlike reportEvent, this envelope adds a fixed eventId and eventName and carries no
            // userInfo. bodyParams is stored whole as logInfo rather than merged into a cBody
            // string.
            val params = JSONObject()
            val currentTime = System.currentTimeMillis()
            val uploadContent = JSONObject()
            uploadContent.put("logInfo", bodyParams)
            uploadContent.put("eventTimeMs", currentTime.toString())
            // The fresh per-call values are collected first, then the cached values are added into
            // that same new map.
            val changeableDeviceParams = changeableDeviceParams().apply {
                putAll(unchangedDeviceParams)
            }
            uploadContent.put("deviceInfo", JSONObject(changeableDeviceParams))
            val versionInfo = versionInfo()
            uploadContent.put("versionInfo", JSONObject(versionInfo))

            params.apply {
                put("uploadContent", uploadContent)
                put("applicationId", 900001)
                put("applicationName", "mihoyosdk")
                put("msgId", "${SDKInfo.deviceId()}_${UUID.randomUUID()}")
                // eventTime holds whole seconds as a string, while eventTimeMs holds milliseconds.
                // For example, 1700000000123 ms gives "1700000000".
                put("eventTime", (currentTime / 1000).toString())
                put("eventId", 100014)
                put("eventName", "PerformanceReport")
            }
            val traceJson = params.toString()
            //写入数据库
            TracePersistenceWorker.recordEvent(traceJson)
            //启动上报工作
            TraceReportWorker.start()
        }
    }


    /**
     * Without a redirect, this does nothing and bodyParams is dropped.
     */
    fun logPayPlatform(bodyParams: JSONObject) {
        val m__m = m__m
        if (m__m?.isRedirect(4) == true) {
            m__m.invocationDispatch(
                4, this, arrayOf(
                    bodyParams
                )
            )?.let {
                return@logPayPlatform
            }
        } else {
            //支付平台相关埋点不上报

        }
    }

    fun channelLog(
        actionId: Int,
        userId: String,
        accountType: String,
        openId: String,
        bodyParams: HashMap<String, Any>
    ) {
        val m__m = m__m
        if (m__m?.isRedirect(2) == true) {
            m__m.invocationDispatch(
                2, this, arrayOf(actionId, userId, accountType, openId, bodyParams)
            )?.let {
                return@channelLog
            }
        } else {
            // Unlike log, this adds no type or stage entries; bodyParams is passed on unchanged.
            reportEvent(actionId, userId, accountType, openId, bodyParams)
        }
    }

    private fun reportEvent(
        actionId: Int,
        userId: String,
        accountType: String,
        openId: String,
        bodyParams: HashMap<String, Any>
    ) {
        val m__m = m__m
        if (m__m?.isRedirect(5) == true) {
            m__m.invocationDispatch(
                5, this, arrayOf(
                    actionId, userId, accountType, openId, bodyParams
                )
            )?.let {
                return@reportEvent
            }
        } else {

            val params = JSONObject()
            val userInfo = JSONObject().apply {
                put("userId", userId)
                put("accountType", accountType)
                put("accountId", openId)
                // The channel id is read from the cached map, so it is the combined
                // "channelId-subChannelId" form whenever channelId is 1.
                put("channelId", unchangedDeviceParams["cps"])
            }
            // A random UUID follows the device id, so two events logged in the same second still
            // get distinct msgId values.
            val traceId = "${SDKInfo.deviceId()}_${UUID.randomUUID()}"
            params.apply {
                put("eventTime", (System.currentTimeMillis() / 1000).toString())
                put("applicationId", 900001)
                put("applicationName", "mihoyosdk")
                put("msgId", traceId)
                // userInfo is attached after uploadContent has built logInfo, deviceInfo and
                // versionInfo, so it sits beside them as a fourth field.
                val uploadContent = uploadContent(actionId, bodyParams)
                uploadContent.put("userInfo", userInfo)
                put("uploadContent", uploadContent)
            }
            val traceJson = params.toString()
            //写入数据库
            TracePersistenceWorker.recordEvent(traceJson)
            //启动上报工作
            TraceReportWorker.start()
        }
    }

    private fun uploadContent(actionId: Int, bodyParams: HashMap<String, Any>): JSONObject {
        val m__m = m__m
        return if (m__m?.isRedirect(6) == true) {
            m__m.invocationDispatch(
                6, this, arrayOf(
                    actionId, bodyParams
                )
            ) as JSONObject
        } else {

            val uploadContent = JSONObject()
            val currentTime = System.currentTimeMillis()
            // logTime is stored as a number of seconds, whereas eventTimeMs below is stored as a
            // string of milliseconds.
            val logTime = currentTime / 1000
            val logInfo = JSONObject().apply {
                put("actionId", actionId)
                put("logTime", logTime)
                // The base fields are written first, then bodyParams is copied over them, so a
                // caller key such as "channel" replaces the SDK value. The merge must finish
                // before toString, because cBody is stored as a serialized string, not as a nested
                // object.
                val cBodyContent = cBodyContent()
                putAllMap(cBodyContent, bodyParams)
                put("cBody", cBodyContent.toString())
            }
            val changeableDeviceParams = changeableDeviceParams().apply {
                putAll(unchangedDeviceParams)
            }
            val versionInfo = versionInfo()
            uploadContent.apply {
                put("logInfo", logInfo)
                put("deviceInfo", JSONObject(changeableDeviceParams))
                put("versionInfo", JSONObject(versionInfo))
                put("eventTimeMs", currentTime.toString())
            }

            uploadContent
        }
    }

    private fun cBodyContent(): JSONObject {
        val m__m = m__m
        return if (m__m?.isRedirect(7) == true) {

            m__m.invocationDispatch(
                7, this, EmptyArray.EMPTY
            ) as JSONObject
        } else {


            val cBodyContent = JSONObject()
            cBodyContent.apply {
                // This is rebuilt on every call, so changes to SDKInfo between events show up in
                // later payloads.
                put("gamebiz", SDKInfo.gameBiz())
                put("env", SDKInfo.envInfo.env.toString())
                put("channel", SDKInfo.channelId.toString())
                put("subchannel", SDKInfo.subChannelId().toString())
            }
            cBodyContent
        }
    }

    private fun putAllMap(cBodyContent: JSONObject, map: HashMap<String, Any>) {
        val m__m = m__m
        if (m__m?.isRedirect(8) == true) {
            m__m.invocationDispatch(
                8, this, arrayOf(
                    cBodyContent, map
                )
            )?.let {
                return@putAllMap
            }
        } else {
            // Each key is copied one at a time with put. Iterating an empty map leaves
            // cBodyContent unchanged.
            for (key in map.keys) {
                cBodyContent.put(key, map[key])
            }
        }
    }

    private fun versionInfo(): HashMap<String, Any> {
        val m__m = m__m
        return if (m__m?.isRedirect(9) == true) {
            m__m.invocationDispatch(
                9, this, EmptyArray.EMPTY
            ) as HashMap<String, Any>
        } else {
            // A new map is returned on each call, holding a fixed client version and log version.
            val versionInfo = hashMapOf<String, Any>(
                "clientVersion" to "2.18.0",
                "logVersion" to "1.0.0"
            )

            versionInfo
        }
    }


    /**
     * 每次上报时重新采集的设备参数
     */
    private fun changeableDeviceParams(): HashMap<String, Any> {
        val m__m = m__m
        return if (m__m?.isRedirect(11) == true) {
            m__m.invocationDispatch(
                11, this, EmptyArray.EMPTY
            ) as HashMap<String, Any>
        } else {

            // ramRemain stays 0 unless a live Context is available.
            var ramRemain = 0L
            val contextValue = contextRef?.get()
            // If init was never called, or the Context has been collected, the network type falls
            // back to the literal "unkown" and ramRemain stays 0.
            val networkType: String = if (contextValue != null) {
                // This uses the same divide-by-1024-twice scaling as totalRAM, so the two values
                // can be compared directly.
                ramRemain = DeviceUtils.getRamSpaceRemaining(contextValue) / 1024 / 1024
                DeviceUtils.getNetworkType(contextValue)
            } else {
                "unkown"
            }

            // deviceName, deviceId and the operator are read again on every call, unlike the
            // cached map.
            val changeableDeviceParams = hashMapOf<String, Any>(
                KEY_DEVICE_NAME to DeviceParams.getDeviceName(),
                KEY_DEVICE_ID to SDKInfo.deviceId(),
                KEY_ISP to DeviceParams.getOperatorType(),
                KEY_RAM_REMAIN to ramRemain,
                KEY_NETWORK_TYPE to networkType
            )

            changeableDeviceParams
        }
    }
}
