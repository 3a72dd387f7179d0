/*
 * Builds analytics events for the payment cashier flow, stores each one through PersistenceWorker
 * and then starts ReportWorker to upload. Each report call goes through reportEvent, which nests
 * four JSON blocks: device info (per-call values merged with values cached on first use), fixed
 * version info, user info from CallerInfo, and a log section. That log section's c_body mixes
 * cashier configuration, session state kept in this object, and the event's own fields. Session
 * state (pay type and platform, order number, fold flags, activity info, new-user flag, WeChat use
 * type) is written by the setters and by reportEventFromJs, and reportReceivePayRequest clears it.
 * All state lives in plain vars of one shared object with no synchronization.
 */
package com.landaren.sdk.payplatform.report

import android.content.Context
import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.caller.CallerInfo
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.preload.PreloadConfig
import com.landaren.sdk.payplatform.report.data.ReportEventDao
import com.landaren.sdk.payplatform.utils.ContextUtils
import com.landaren.sdk.payplatform.utils.CryptoUtils
import com.landaren.sdk.payplatform.utils.DeviceParams
import com.landaren.sdk.payplatform.utils.GsonUtils
import com.landaren.sdk.payplatform.utils.InstallStateUtils
import com.landaren.sdk.payplatform.utils.LasionLog
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

object EventTrack {

    /**
     * Header values written unchanged into every event; only msgId, eventTime and uploadContent
     * differ between events.
     */
    private const val APPLICATION_ID = 900010
    private const val APPLICATION_NAME = "sdkpay"
    private const val EVENT_ID = 900001
    private const val EVENT_NAME = "UserBehavior"

    /**
     * Null means unknown: cBody then leaves actual_fold out instead of sending false.
     */
    private var cashierFoldStatus: Boolean? = null
    private var cashierActivityInfo: JSONArray? = null
    /**
     * Null and empty both mean "not chosen"; cBody omits pay_type in either case, and
     * reportCashierShow sends "" for null.
     */
    var currentSelectPayType: String? = ""
        private set
    var currentSelectPayPlat: String? = ""
        private set
    private var currentAccountIsNew: Boolean? = null
    var currentOrderNo: String? = ""
        private set
    private var serverFoldResult: Boolean? = null

    /**
     * Empty means unset, so wechat_use_type is left out of c_body.
     */
    private var weChatUseType = ""

    /**
     * Prepares the event store, crypto keys and both workers; reportEvent calls
     * PersistenceWorker.recordEvent and ReportWorker.start on every event, so run this before
     * reporting.
     */
    fun init(context: Context) {
        ReportEventDao.init(context)
        CryptoUtils.initKeySet(context)
        PersistenceWorker.init()
        ReportWorker.init()
    }

    /**
     * Builds c_body by reading the cashier configuration fresh on each call. Session fields are
     * added only when set. Caller fields go in last, so a key the caller supplies replaces the
     * same key taken from configuration or state.
     */
    private fun cBody(
        eventSpecialData: Map<String, Any?>,
        isJsEvent: Boolean
    ): JSONObject {
        val clBody = JSONObject()
        clBody.put("channel_id", CallerInfo.gameChannelId)
        clBody.put("subchannel_id", CallerInfo.gameSubChannelId)
        clBody.put("lifecycle_id", CashierConfig.currentLifeCycle)
        clBody.put("pay_model", CashierConfig.cashierModelId)
        clBody.put("gamebiz", LasionConfig.gameBiz)
        clBody.put("env", LasionConfig.currentNativeInnerEnv.envName)
        // With org.json, putting a null value removes the key, so amount and combo_order_no are
        // absent while there is no current order.
        clBody.put("amount", CashierConfig.currentOrderInfo?.productAmount)
        clBody.put(
            "cashier_type",
            CashierConfig.finalNativeCashier.run {
                // Three states: no decision yet gives "", native gives "app", web gives "h5".
                when (this) {
                    null -> ""
                    true -> "app"
                    false -> "h5"
                }
            }
        )
        clBody.put("has_wechat", if (InstallStateUtils.weChatInstalled()) 1 else 0)
        clBody.put("has_alipay", if (InstallStateUtils.aliPayInstalled()) 1 else 0)
        clBody.put("is_emulator", DeviceParams.isEmulator)
        clBody.put("ab_fold", CashierConfig.foldCashierABResult.toString())
        // Sent as the inverse of the disable flag, e.g. disableUserMarketingABResult false gives
        // "true".
        clBody.put("ab_market", (!CashierConfig.disableUserMarketingABResult).toString())
        // Derived from blockH5Cashier, not from the actual cashier: blocked gives "app", otherwise
        // "h5".
        clBody.put("ab_cashier_type", if (!CashierConfig.blockH5Cashier) "h5" else "app")
        clBody.put("if_pre_load", PreloadConfig.webPreloadABResult.toString())
        clBody.put("combo_order_no", CashierConfig.currentOrderInfo?.orderId)
        if (currentOrderNo.isNullOrEmpty().not()) {
            clBody.put("order_no", currentOrderNo)
        }
        cashierActivityInfo?.also {
            clBody.put("activity_info", it)
        }
        if (currentSelectPayType.isNullOrEmpty().not()) {
            clBody.put("pay_type", currentSelectPayType)
        }

        if (currentSelectPayPlat.isNullOrEmpty().not()) {
            clBody.put("pay_plat", currentSelectPayPlat)
        }

        currentAccountIsNew?.also {
            clBody.put("user_type", if (it) "new_user" else "old_user")
        }

        serverFoldResult?.also {
            clBody.put("server_fold", it.toString())
        }

        cashierFoldStatus?.also {
            clBody.put("actual_fold", it.toString())
        }

        if (weChatUseType.isNotEmpty()) {
            clBody.put("wechat_use_type", weChatUseType)
        }

        // Empty keys are skipped; for JS events this loop writes the page's own values over the
        // session ones, e.g. its pay_type.
        eventSpecialData.forEach {
            if (it.key.isNotEmpty()) {
                clBody.put(it.key, it.value)
            }
        }

        return clBody
    }

    /**
     * Evaluated once, on the first event, and cached for the process. If ContextUtils.context is
     * null at that moment, RAM, CPU and bundle id stay 0 or "" even after a context appears. Both
     * CPS keys carry gameCpsId.
     */
    private val unchangedDeviceParams by lazy {
        val totalMemory: Long
        val cpuCores: Int
        val cpuName: String?
        val applicationName: String?
        with(ContextUtils.context) {
            if (this == null) {
                totalMemory = 0
                cpuCores = 0
                cpuName = ""
                applicationName = ""
            } else {
                // bytes to MB
                totalMemory = DeviceParams.totalRamSpace / 1048576
                cpuCores = DeviceParams.cpuCores
                cpuName = DeviceParams.cpuModule
                applicationName = packageName
            }
        }

        hashMapOf<String, Any?>(
            KEY_RESOLUTION_X to DeviceParams.resolutionX,
            KEY_RESOLUTION_Y to DeviceParams.resolutionY,
            KEY_SYSTEM to DeviceParams.apiLevel,
            KEY_DEVICE_MODEL to DeviceParams.deviceProduct,
            KEY_REGISTER_CPS to CallerInfo.gameCpsId,
            KEY_CPS to CallerInfo.gameCpsId,
            KEY_APPLICATION_ID to applicationName,
            KEY_DEVICE_FP to DeviceParams.deviceFp,
            KEY_RAM_CAPACITY to totalMemory,
            KEY_CPU_CORE to cpuCores,
            KEY_CPU_NAME to (cpuName ?: "")
        )
    }

    /**
     * One shared object placed into every uploadContent; editing it would change all later events.
     */
    private val versionInfo by lazy {
        JSONObject().apply {
            put("clientVersion", "2.0.0")
            put("logVersion", "1.0")
        }
    }

    /**
     * Re-read on every event because name, id, operator, free RAM and network can change while the
     * app runs. The local applicationName actually holds netType and is sent under networkType.
     */
    private fun changeableDeviceParams(): HashMap<String, Any?> {
        with(DeviceParams) {
            val applicationName: String?
            val availableMemory: Long
            // Without a context, free RAM is sent as 0 and the network type as "".
            if (ContextUtils.context == null) {
                applicationName = ""
                availableMemory = 0
            } else {
                // bytes to MB
                availableMemory = this.ramSpaceRemaining / 1048576
                applicationName = netType
            }

            return hashMapOf(
                KEY_DEVICE_NAME to this.deviceName,
                KEY_DEVICE_ID to this.deviceId,
                KEY_ISP to this.operatorType,
                KEY_RAM_REMAIN to availableMemory,
                KEY_NETWORK_TYPE to applicationName
            )
        }
    }

    /**
     * log_time is the build time in whole seconds. event_time_ts is the caller's timestamp in
     * milliseconds, so the two differ by a factor of 1000 as well as by any delay.
     */
    private fun logInfo(
        time: Long,
        actionName: String?,
        eventSpecialData: Map<String, Any?>,
        isJsEvent: Boolean
    ): JSONObject {
        return JSONObject().apply {
            put("log_time", (System.currentTimeMillis() / 1000).toString())
            put("event_time_ts", time.toString())
            put("action_name", actionName)
            put("c_body", cBody(eventSpecialData, isJsEvent))
        }
    }

    /**
     * Writes "click" into the caller's map itself, so a map passed in is changed by this call.
     */
    private fun reportClickEvent(action: ClickAction, map: MutableMap<String, Any?> = mutableMapOf()) {
        map["click"] = action.value
        reportEvent("pay_platform_click", map)
    }

    /**
     * Builds one complete event and queues it. device and user data are taken at call time, not
     * when the upload happens. jsEvent is passed on into logInfo and cBody.
     */
    private fun reportEvent(
        eventName: String,
        addition: MutableMap<String, Any?> = mutableMapOf(), jsEvent: Boolean = false
    ) {
        val currentTime = System.currentTimeMillis()
        val deviceParams = changeableDeviceParams()
        // Copies the cached entries into the fresh map, so the lazy map itself is never changed.
        // No key appears in both maps.
        deviceParams.putAll(unchangedDeviceParams)
        // client type 2 is the regular app, anything else is the cloud client
        deviceParams["platform"] = if (CallerInfo.gameClientType != 2) {
            "cloud_android"
        } else {
            // A native choice, once made, decides the platform. Before that, blockH5Cashier stands
            // in: true gives "android", false gives "wap".
            if (CashierConfig.finalNativeCashier ?: CashierConfig.blockH5Cashier) "android" else "wap"
        }
        val deviceInfo = JSONObject(deviceParams)

        val uploadContent = JSONObject().apply {
            put("deviceInfo", deviceInfo)
            put("versionInfo", versionInfo)
            put("userInfo", userInfo())
            put("logInfo", logInfo(currentTime, eventName, addition, jsEvent))
        }

        val report = JSONObject().apply {
            put("applicationId", APPLICATION_ID)
            put("applicationName", APPLICATION_NAME)
            put("eventId", EVENT_ID)
            put("eventName", EVENT_NAME)
            // The random UUID makes each msgId distinct even for events from the same device
            // within one second.
            put("msgId", "${CallerInfo.callerDeviceId}_${UUID.randomUUID()}")
            // Same instant as event_time_ts, but in whole seconds.
            put("eventTime", (currentTime / 1000).toString())
            put("uploadContent", uploadContent)
        }

        // Stored before the upload worker is started, so an event is kept even if starting the
        // upload fails.
        PersistenceWorker.recordEvent(report.toString())

        ReportWorker.start()
    }

    /**
     * Same as reportClickEvent but sets "status" and sends pay_platform_status; the caller's map
     * is changed too.
     */
    private fun reportStatusEvent(action: StatusAction, map: MutableMap<String, Any?> = mutableMapOf()) {
        map["status"] = action.value
        reportEvent("pay_platform_status", map)
    }

    private fun userInfo(): JSONObject {
        return JSONObject().apply {
            put("userId", CallerInfo.roleId)
            put("accountType", CallerInfo.accountType)
            put("accountId", CallerInfo.accountId)
            put("channelId", CallerInfo.userChannelId)
        }
    }

    internal fun reportCashierShow(showType: ShowType) {
        reportEvent("pay_platform_view", mutableMapOf<String, Any?>().apply {
            put("page", PageAction.CASHIER_SHOW.value)
            put("select_type", currentSelectPayType ?: "")
            put("show_type", showType.value)
        })
    }

    /**
     * fail_code is left out entirely when null rather than sent as 0.
     */
    fun reportCheckOrderFail(failCode: Int?) {
        reportStatusEvent(StatusAction.CHECK_ORDER_FAIL, mutableMapOf<String, Any?>().apply {
            failCode?.also { put("fail_code", it) }
        })
    }

    fun reportCheckOrderSuccess() {
        reportStatusEvent(StatusAction.CHECK_ORDER_SUCCESS)
    }

    fun reportConfirmPay(payNumber: Int, selectType: String) {
        reportClickEvent(ClickAction.CONFIRM_PAY, mutableMapOf<String, Any?>().apply {
            put("pay_num", payNumber)
            put("select_type", selectType)
        })
    }

    /**
     * Each of fail_code and request_id is included only when non-null.
     */
    fun reportCreateFailed(failCode: Int?, requestId: String?) {
        reportStatusEvent(StatusAction.CREATE_FAIL, mutableMapOf<String, Any?>().apply {
            failCode?.also { put("fail_code", failCode) }
            requestId?.also { put("request_id", it) }
        })
    }

    fun reportCreateOrderStart() {
        reportStatusEvent(StatusAction.CREATE_ORDER_START)
    }

    fun reportCreateSuccess() {
        reportStatusEvent(StatusAction.CREATE_SUCCESS, mutableMapOf())
    }

    /**
     * Reports the acknowledge click on an error tip; error_code is omitted when null.
     */
    fun reportErrorKnow(errorCode: String?) {
        reportEvent("pay_platform_error_click", mutableMapOf<String, Any?>().apply {
            put("click", ErrorClickAction.KNOW.value)
            errorCode?.also {
                put("error_code", it)
            }
        })
    }

    fun reportErrorTipShow(errorCode: String?) {
        reportEvent("pay_platform_error_view", mutableMapOf<String, Any?>().apply {
            errorCode?.also {
                put("error_code", it)
            }
        })
    }

    /**
     * Forwards an event from the web page and copies its c_body fields into session state before
     * reporting. A missing action_name becomes "" through optString. Any exception, including
     * activity_info that is not a JSON array, is logged and the event is dropped. A failure
     * partway leaves earlier state changes in place.
     */
    fun reportEventFromJs(jsData: String) {
        try {
            val jsObject = JSONObject(jsData)
            val eventAction = jsObject.optString("action_name")
            val cBody = jsObject.optJSONObject("c_body")
            GsonUtils.toBean<MutableMap<String, Any?>>(cBody.toString())?.also {
                // Re-serialized into a JSONArray so it is sent as an array and also cached for
                // later native events.
                it["activity_info"]?.also { info ->
                    val jsInfo = JSONArray(GsonUtils.toString(info))
                    it["activity_info"] = jsInfo
                    cashierActivityInfo = jsInfo
                }
                // Fields that are missing or of another type become null and clear the earlier
                // value. The raw map still carries them into c_body.
                currentSelectPayType = it["pay_type"] as? String
                currentSelectPayPlat = it["pay_plat"] as? String
                currentOrderNo = it["order_no"] as? String
                serverFoldResult = it["server_fold"] as? Boolean
                cashierFoldStatus = it["actual_fold"] as? Boolean
                // A missing user_type gives null (omitted later). Any string other than "new_user"
                // gives false.
                currentAccountIsNew = (it["user_type"] as? String)?.let { type ->
                    type == "new_user"
                }
                reportEvent(eventAction, it, true)
            }
        } catch (e: Exception) {
            LasionLog.w("reportEventFromJs exception", e)
        }
    }

    fun reportFinalPaySuccess() {
        reportStatusEvent(StatusAction.FINAL_PAY_SUCCESS, mutableMapOf())
    }

    fun reportLeaveCashierConfirmShow() {
        reportEvent("pay_platform_leave_view", mutableMapOf())
    }

    internal fun reportLeaveConfirmClick(clickAction: LeaveCashierClickAction) {
        reportEvent("pay_platform_leave_click", mutableMapOf<String, Any?>().apply {
            put("click", clickAction.value)
        })
    }

    fun reportListPaymentEnd() {
        reportEvent("list_payments_end", mutableMapOf<String, Any?>().apply {
            put("payplat_cashier_type", "app")
        })
    }

    fun reportListPaymentStart() {
        reportEvent("list_payments_start", mutableMapOf<String, Any?>().apply {
            put("payplat_cashier_type", "app")
        })
    }

    fun reportPaySuccessShow() {
        reportEvent("pay_platform_success_view", mutableMapOf())
    }

    /**
     * Runs at the start of each payment request. It clears every session field and the cashier's
     * native decision before reporting, so this event and later ones carry nothing from the
     * previous payment.
     */
    fun reportReceivePayRequest() {
        currentAccountIsNew = null
        cashierActivityInfo = null
        currentSelectPayPlat = ""
        currentSelectPayType = ""
        currentOrderNo = ""
        serverFoldResult = null
        cashierFoldStatus = null
        CashierConfig.setFinalNativeCashier(null)
        weChatUseType = ""
        reportStatusEvent(StatusAction.RECEIVE_PAY_REQUEST)
    }

    fun reportSelectFoldPay() {
        reportClickEvent(ClickAction.SELECT_FOLD)
    }

    fun reportSuccessBackToGame() {
        reportEvent("pay_platform_success_click", mutableMapOf<String, Any?>().apply {
            put("click", SuccessViewClickAction.BACK_GAME.value)
        })
    }

    fun reportSwitchPay(choice: String) {
        reportClickEvent(ClickAction.SWITCH_PAY, mutableMapOf<String, Any?>().apply {
            put("choice", choice)
        })
    }

    /**
     * Unlike the other failure reports, a null code is sent as 0 instead of being omitted.
     */
    fun reportThirdPayFail(failCode: Int?) {
        reportStatusEvent(StatusAction.THIRD_PAY_FAIL, mutableMapOf<String, Any?>().apply {
            put("fail_code", failCode ?: 0)
        })
    }

    fun reportThirdPaySuccess() {
        reportStatusEvent(StatusAction.THIRD_PAY_SUCCESS, mutableMapOf())
    }

    /**
     * uid is stored as the new-user flag. Because the fold arguments default to false, both fold
     * flags are non-null afterwards and always reported. If activityInfo fails to parse, the
     * warning is logged and the previous array is kept.
     */
    fun setCurrentCashierStatues(
        uid: Boolean,
        activityInfo: String?,
        currentSelectPayPlat: String?,
        currentSelectPayType: String?,
        serverFold: Boolean = false,
        cashierFold: Boolean = false
    ) {
        currentAccountIsNew = uid
        this.currentSelectPayPlat = currentSelectPayPlat
        this.currentSelectPayType = currentSelectPayType
        serverFoldResult = serverFold
        cashierFoldStatus = cashierFold
        try {
            cashierActivityInfo = JSONArray(activityInfo)
        } catch (e: Exception) {
            LasionLog.w("parse activity info to array error,$activityInfo|", e)
        }
    }

    fun setCurrentOrderNo(orderNo: String) {
        currentOrderNo = orderNo
    }

    /**
     * Either value may be null or empty, which makes cBody omit that field.
     */
    fun setCurrentSelectPayType(currentSelectPayPlat: String?, currentSelectPayType: String?) {
        this.currentSelectPayPlat = currentSelectPayPlat
        this.currentSelectPayType = currentSelectPayType
    }

    fun setWechatUseType(weChatPayType: String) {
        this.weChatUseType = weChatPayType
    }

    /**
     * Despite sharing a name with the one-argument overload, this sends the FINAL_PAY_FAIL status.
     * It also adds an optional message.
     */
    fun reportCheckOrderFail(failCode: Int?, message: String?) {
        reportStatusEvent(StatusAction.FINAL_PAY_FAIL, mutableMapOf<String, Any?>().apply {
            failCode?.also { put("fail_code", failCode) }
            message?.also { put("message", message) }
        })
    }

    /**
     * Keys of the deviceInfo block; the constants are private, so the names are fixed here only.
     */
    private const val KEY_RESOLUTION_X = "device_sciX"
    private const val KEY_RESOLUTION_Y = "device_sciY"
    private const val KEY_SYSTEM = "systemInfo"
    private const val KEY_DEVICE_NAME = "deviceName"
    private const val KEY_DEVICE_MODEL = "deviceModel"
    private const val KEY_REGISTER_CPS = "registerCPS"
    private const val KEY_CPS = "cps"
    private const val KEY_DEVICE_ID = "deviceId"
    private const val KEY_ISP = "isp"
    private const val KEY_RAM_CAPACITY = "ramCapacity"
    private const val KEY_RAM_REMAIN = "ramRemain"
    private const val KEY_CPU_CORE = "processorCount"
    private const val KEY_APPLICATION_ID = "bundleId"
    private const val KEY_PLATFORM = "platform"
    private const val KEY_NETWORK_TYPE = "networkType"
    private const val KEY_DEVICE_FP = "device_fp"
    private const val KEY_CPU_NAME = "processorType"

}
