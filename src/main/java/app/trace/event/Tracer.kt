/*
 * Builds a JSON trace record for each tracked action and queues it for encrypted local storage.
 * init must run first: it sets up DeviceInfo2, TraceStorage and the persistence thread, and keeps
 * a weak Context. trackEvent reduces an ActionInfo to a small value map. sendEvent wraps that map
 * with user info and ids, and buildLogBody nests log, device and version data beneath it. The
 * serialized record then goes to TracePersistence.enqueue, and TraceFlusher is notified. Device
 * and channel fields that don't change are gathered once into a lazy map that every event reuses.
 */
package app.trace.event

import android.content.Context
import app.trace.event.storage.local.TraceStorage
import com.torvinor.support.base.info.SDKInfo
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.combo.devicefingerprint.DeviceUniqueIdentifier
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.UUID

object Tracer {
    const val systemInfoKey: String = "systemInfo"
    const val deviceIdKey: String = "deviceId"
    const val deviceNameKey: String = "deviceName"
    const val deviceModelKey: String = "deviceModel"
    const val cpsKey: String = "cps"
    private const val bundleIdKey: String = "bundleId"
    const val ispKey: String = "isp"
    private const val deviceFpKey: String = "deviceFp"
    private const val ramCapacityKey: String = "ramCapacity"
    const val ramRemainKey: String = "ramRemain"
    const val processorCountKey: String =
        "processorCount"
    const val processorTypeKey: String =
        "processorType"
    const val networkTypeKey: String = "networkType"
    const val wmacKey: String = "wmac"

    /**
     * Weak, so the tracer never keeps the context alive; once it is cleared, the RAM and network
     * fields fall back to their defaults.
     */
    private var contextRef: WeakReference<Context>? = null

    /**
     * Order matters: DeviceInfo2 needs its context before any property is read, and
     * TracePersistence.start creates the handler that enqueue posts to.
     */
    fun init(context: Context) {
        DeviceInfo2.init(context)
        TraceStorage.init(context)
        TracePersistence.start()
        contextRef = WeakReference(context)
    }

    /**
     * A type of -1 is left out while stage is always sent. For example, type -1 with stage 2
     * yields {"stage":2}.
     */
    fun trackEvent(actionInfo: ActionInfo, userId: String, accountType: String,openId:String) {
        val eventValue = HashMap<String, Any>()
        if (actionInfo.type != -1) {
            eventValue["type"] = actionInfo.type
        }
        eventValue["stage"] = actionInfo.stage
        sendEvent(actionInfo.actionId, userId, accountType, openId,eventValue)
    }


    private fun sendEvent(
        actionId: Int,
        userId: String,
        accountType: String,
        openId:String,
        eventValue: HashMap<String, Any>
    ) {
        var po = JSONObject()
        var userinfo = JSONObject()
        userinfo.put("userId", userId)
        userinfo.put("accountType", accountType)
        userinfo.put("accountId",openId)
        // The first call to getSharedInfo builds the shared map, so this line triggers all
        // one-time device probing.
        userinfo.put("channelId", getSharedInfo()[cpsKey])

        // Seconds since the epoch, written as a string.
        po.put("eventTime", (System.currentTimeMillis() / 1000).toString())
        po.put("applicationId", 900001)
        po.put("applicationName", "mihoyosdk")
        // Device id plus a random UUID makes each msgId distinct, even for identical events.
        po.put("msgId", SDKInfo.deviceId()+"_" + UUID.randomUUID().toString())
        val cBody = buildLogBody(actionId, eventValue)
        // userinfo sits inside uploadContent, next to loginfo, deviceinfo and versioninfo.
        cBody.put("userinfo", userinfo)
        po.put("uploadContent", cBody)

        val eventEntity = po.toString()
        TracePersistence.enqueue(eventEntity)
        // enqueue only posts a message, so the flusher may be notified before the record has
        // reached storage.
        TraceFlusher.onEventEnqueued()
    }


    private fun buildLogBody(
        actionId: Int,
        eventValue: HashMap<String, Any>
    ): JSONObject {
        val logBody = JSONObject()
        val loginfo = JSONObject()
        loginfo.put("actionId", actionId)
        loginfo.put("logTime", (System.currentTimeMillis() / 1000).toString())
        val cBody = buildCbody(eventValue)
        // cBody is stored as a JSON string rather than a nested object, so readers must parse it a
        // second time.
        loginfo.put("cBody", cBody.toString())
        val deviceMap = buildDeviceMap()
        // putAll would overwrite any key the two maps share; the per-event and shared key sets
        // don't overlap.
        deviceMap.putAll(getSharedInfo())

        logBody.put("loginfo", loginfo)
        logBody.put("deviceinfo", JSONObject(deviceMap))

        val versionMap = buildVersionMap()
        logBody.put("versioninfo", JSONObject(versionMap))
        return logBody
    }

    private fun buildCbody(eventValue: HashMap<String, Any>): JSONObject {
        val cBody = JSONObject()
        cBody.put("gamebiz", SDKInfo.gameBiz())
        cBody.put("env", SDKInfo.getEnvInfo().env.toString())
        cBody.put("channel", SDKInfo.getChannelId().toString())
        cBody.put("subchannel", SDKInfo.subChannelId().toString())
        // Event values are added after the four base keys, so an event key with the same name
        // replaces the base value.
        for ((key, value) in eventValue) {
            cBody.put(key, value)
        }
        return cBody
    }

    private fun buildDeviceMap(): HashMap<String, Any> {
        val deviceMap = HashMap<String, Any>()
        deviceMap[deviceNameKey] = DeviceInfo2.bluetoothName
        deviceMap[deviceIdKey] = SDKInfo.deviceId()
        deviceMap[wmacKey] = DeviceUtils.getMacAddress()
        deviceMap[ispKey] = DeviceInfo2.operatorName
        // These defaults remain when contextRef is null or its context has been collected.
        deviceMap[ramRemainKey] = 0L
        deviceMap[networkTypeKey] = "unkown"
        if (contextRef != null) {
            val ctx = contextRef?.get()
            ctx?.let {
                // Integer division by 1,048,576; for example, 3,221,225,472 becomes 3072.
                val ramRemain = DeviceUtils.getRamSpaceRemaining(it) / (1024 * 1024)
                val networkType = DeviceUtils.getNetworkType(it)
                deviceMap[ramRemainKey] = ramRemain
                deviceMap[networkTypeKey] = networkType
            }
        }

        return deviceMap
    }

    private fun buildVersionMap(): HashMap<String, Any> {
        val versionMap = HashMap<String, Any>()
        versionMap["clientVersion"] = "1.29.0.1"
        versionMap["logVersion"] = "1.0.0"
        return versionMap
    }


    // Device and channel info that does not change at runtime, built once on first use
    private val sharedInfoLazy: Lazy<HashMap<String, Any>> = lazy {
        val sharedInfo = HashMap<String, Any>()
        // Channel 1 gets its subchannel appended, so channel 1 with subchannel 5 gives "1-5",
        // while channel 3 gives "3". The same value is stored under both registerCPS and cps.
        var cps = SDKInfo.getChannelId().toString()
        if (SDKInfo.getChannelId() == 1) {
            cps = SDKInfo.getChannelId().toString() + "-" + SDKInfo.subChannelId()
        }
        val deviceSciX = DeviceInfo2.screenWidth
        val deviceSciY = DeviceInfo2.screenHeight
        val platform = SDKInfo.getClientType()
        val systemInfo = DeviceInfo2.sdkVersion
        val deviceModel = DeviceInfo2.model


        var ramCapacity = 0L
        var processorCount = 0
        var processorType = ""
        // If the context is missing on the first build, the zero and empty values are cached for
        // the life of the process, because the lazy map is never rebuilt.
        if (contextRef != null) {
            val ctx = contextRef?.get()
            ctx?.let {
                ramCapacity = (DeviceUtils.getTotalRamSpace(it) / (1024 * 1024))
                processorCount = DeviceUtils.cpuCores
                val cpuInfo = DeviceUtils.CPU_NAME
                processorType = DeviceUtils.getCpuModel(cpuInfo)?.toString() ?: ""
            }
        }
        sharedInfo[deviceSciXKey] = deviceSciX
        sharedInfo[deviceSciYKey] = deviceSciY
        sharedInfo[platformKey] = platform
        sharedInfo[systemInfoKey] = systemInfo
        sharedInfo[deviceModelKey] = deviceModel
        sharedInfo[registerCpsKey] = cps
        sharedInfo[cpsKey] = cps
        sharedInfo[bundleIdKey] = DeviceInfo2.appName
        sharedInfo[deviceFpKey] = DeviceUniqueIdentifier.obtain()
        sharedInfo[ramCapacityKey] = ramCapacity
        sharedInfo[processorCountKey] =
            processorCount
        sharedInfo[processorTypeKey] =
            processorType
        // The same map instance is returned on every call, so any change to it would appear in
        // every later event.
        sharedInfo
    }

    /**
     * The default Kotlin lazy is synchronized, so concurrent first calls build the map only once.
     */
    private fun getSharedInfo(): HashMap<String, Any> {
        return sharedInfoLazy.value
    }

    const val ipKey = "ip"
    const val platformKey = "platform"
    const val deviceSciXKey = "deviceSciX"
    const val deviceSciYKey = "deviceSciY"
    const val registerCpsKey = "registerCPS"
}
