/*
 * Runs in-game payment through the Lasion cashier library: A/B test results decide whether the pay
 * platform is used and how it is configured, and these results are cached in preferences and
 * refreshed by a network request. A payment goes from startPayFlow to checkState, which checks
 * init, login, guest phone binding and real-name status, then to startCreateOrderFlow. That step
 * sends a signed order request with a progress dialog on screen and passes the returned order and
 * token to Lasion in realPay. The singleton keeps state shared by these steps: the A/B flags, the
 * current pay life-cycle id and amount, and the one progress dialog that several methods dismiss.
 * Lasion's one-time setup in payPlatformConfigInit is guarded by a flag that onGameInit resets. A
 * per-day preference record of accounts that chose to skip the pay-limit notice is read when an
 * order is built and written after a successful payment.
 */
package com.torvinor.module.pay.platform

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.passport.platform.IPassportPlatformModuleInternal
import com.torvinor.module.pay.platform.entry.ABTestEntry
import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.torvinor.module.pay.platform.view.ChangeIconProgressDialog
import com.torvinor.module.platform.AccountMismatchChecker
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.sdk.platform.module.init.InitManager
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.MD5Utils
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.MHYCombo
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ReportInterceptor
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaRen.support.utils.ToastUtils
import com.landaren.combo.tracer.DeviceParams
import com.landaren.combo.utils.JSONHelper
import com.landaren.platform.account.sdk.callback.ICheckRealNameCallback
import com.landaren.sdk.payplatform.Lasion
import com.landaren.sdk.payplatform.caller.LasionEnv
import com.landaren.sdk.payplatform.caller.LasionOrderInfo
import com.landaren.sdk.payplatform.kibana.KibanaTrack
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

object PayPlatformHandler {
    /**
     * Guard for the one-time Lasion setup; it becomes true only after Lasion.init and the device
     * and game info calls all return, and onGameInit clears it.
     */
    var payPlatformConfigInitFinished: Boolean = false
    /**
     * Cashier type taken from the A/B cache; the default OLD value, like an empty cashier id,
     * makes didUsePayPlatform return false.
     */
    var abTestCashierType: String = ABTestCashierType.OLD.value
        private set
    var abTestCashierId: String = ""
        private set
    var abTestFoldOther: Boolean = true
        private set
    var abTestDisableUserMarketing: Boolean = false
        private set
    var abTestEnablePreload: Boolean = false
        private set
    var currentPayLifeCycleId = ""
        private set
    /**
     * The single create-order progress dialog; each order request replaces it, and create-order
     * results, the delayed task in realPay and executePayLimit all dismiss it.
     */
    var createOrderProgressDialog: ChangeIconProgressDialog? = null
    /**
     * Entries are spread as pairs into callbackSuccess after a successful payment; empty by
     * default.
     */
    var updateUserData: Map<String, Any> = emptyMap<String, Any>()
    /**
     * Amount of the payment in progress, stored as 0 when the caller passes null.
     */
    var currentPayAmount = 0
        private set

    fun didUsePayPlatform(): Boolean {
        // Both conditions must hold, so a NATIVE cashier type with an empty cashier id still
        // returns false and the old pay path is used.
        val didUse = ABTestCashierType.OLD.value != abTestCashierType && abTestCashierId.isNotEmpty()
        ComboLog.d("didUsePayPlatform ->$didUse")
        return didUse
    }

    fun onGameInit() {
        // Clears the one-time guard so the next initPayPlatform call runs Lasion.init again with
        // the current environment and config.
        payPlatformConfigInitFinished = false
    }

    fun startABTestRequest() {
        ComboLog.d("startABTestRequest")
        // Applies the cached results first so Lasion can be configured before the network answer
        // arrives; the success handler below may configure it a second time.
        initWithLocalCacheABTest()
        // 提前初始化支付LASION
        if (didUsePayPlatform()) {
            initPayPlatform()
        }
        val env = SDKInfo.envInfo.env
        // SANDBOX and DEV use the DEV app key, app id and scene ids; every other environment uses
        // PROD.
        val prodABTestValue = if (env == ComboEnv.SANDBOX.value || env == ComboEnv.DEV.value) {
            ABTestValue.DEV
        } else {
            ABTestValue.PROD
        }
        // Reads the bundled config asset; any failure, such as a missing file or bad JSON, yields
        // null and leads to an empty scene id below.
        val payPlatformConfigObj: JSONObject? = try {
            val ins = ComboApplication.getContext().assets.open("pay_platform_config.json")
            val payPlatformConfigString = ins.bufferedReader().use { it.readText() }
            payPlatformConfigString.let {
                JSONObject(it)
            }
        } catch (exception: Exception) {
            ComboLog.w("onGameInit parse config exception", exception)
            null
        }
        val abTestCashierTypeSceneId: String = if (env == ComboEnv.SANDBOX.value  || env == ComboEnv.DEV.value) {
            payPlatformConfigObj?.optJSONObject("ab_env_test_value")?.optString("ab_test_cashier_type_scene_id") ?: ""
        } else {
            payPlatformConfigObj?.optJSONObject("ab_env_prod_value")?.optString("ab_test_cashier_type_scene_id") ?: ""
        }
        val appKey = prodABTestValue.appKey
        val appId = prodABTestValue.appId
        // Without a cashier-type scene id no request is sent and the type is forced to OLD,
        // overriding whatever the cache set a few lines above.
        if (abTestCashierTypeSceneId.isEmpty()) {
            ComboLog.w("get abTestCashierTypeSceneId failed，use old pay type")
            abTestCashierType = ABTestCashierType.OLD.value
            return
        }
        // Four scene ids joined by commas in a fixed order: fold, user marketing, web preload,
        // then cashier type.
        val sceneId =
            "${prodABTestValue.foldSceneId},${prodABTestValue.userMarketingSceneId},${prodABTestValue.webCashierPreloadSceneId},$abTestCashierTypeSceneId"
        val uid = MHYCombo.accountModule()?.accountId ?: ""
        // The signature is the MD5 of this query-style string with the app key appended;
        // experiment_id is sent empty and scene_id is the comma list, so any change to the list
        // order changes the signature.
        val appSign =
            MD5Utils.toMD5("experiment_id=&scene_id=$sceneId&uid=$uid&key=$appKey")
        val params = arrayListOf<Any>(mapOf("k" to "game_biz", "v" to SDKInfo.gameBiz()))
        val requestData: HashMap<String, Any> = hashMapOf(
            "app_id" to appId,
            "app_sign" to appSign,
            "uid" to uid,
            "scene_id" to sceneId,
            "params" to params
        )
        ComboNetClient.default().requestWithUrlId("abtestUrl")
            .withRequestConfig(ABTestRequestConfig(requestData)).enqueue(
                object : ComboNetCallback<Any?> {
                    override fun onSuccess(data: Any?) {
                        ComboLog.d("startABTestRequest onSuccess")
                        // The raw response is stored per app id and uid; a response that is not a
                        // String is saved as null.
                        val abTestDataKey = "${prodABTestValue.appId}_ab_test_data_key_$uid"
                        val dataResult = data as? String
                        PreferenceTools.saveString(
                            ComboApplication.getContext(),
                            abTestDataKey,
                            dataResult
                        )
                        // Re-applies the cached flags and, if the platform is now enabled,
                        // configures Lasion again; the one-time setup inside initPayPlatform is
                        // skipped if already done.
                        initWithLocalCacheABTest()
                        if (didUsePayPlatform()) {
                            initPayPlatform()
                        }
                    }

                    override fun onError(
                        throwable: Throwable?,
                        isNetError: Boolean?,
                        retCode: Int
                    ) {
                        // On error nothing is changed, so the values loaded from the cache stay in
                        // effect.
                        ComboLog.w("startABTestRequest onError")
                        ComboLog.w("throwable", throwable)
                    }

                })
    }

    /**
     * Each A/B flag has its own preference entry keyed by account id and parsed into ABTestEntry;
     * a missing or unparsable entry falls back to the defaults: OLD type, empty cashier id, fold
     * on, marketing not disabled and preload off.
     */
    private fun initWithLocalCacheABTest() {
        val accountId = MHYCombo.accountModule()?.accountId ?: ""
        val abCashierStr = PreferenceTools.getString(
            ComboApplication.getContext() , "mihoyo_pay_platform_ab_test_cache_${accountId}")
        val abTestEntry = JSONHelper.fromJSON(abCashierStr, ABTestEntry::class.java)
        abTestCashierType = abTestEntry?.configs?.cardType ?: ABTestCashierType.OLD.value
        abTestCashierId = abTestEntry?.configs?.cashierId ?: ""

        val abFoldStr = PreferenceTools.getString(ComboApplication.getContext() , "mihoyo_pay_platform_ab_test_fold_cache_${accountId}")
        val abTestFoldEntry = JSONHelper.fromJSON(abFoldStr, ABTestEntry::class.java)
        abTestFoldOther = abTestFoldEntry?.configs?.foldOther ?: true

        val abMarketStr = PreferenceTools.getString(ComboApplication.getContext() , "mihoyo_pay_platform_ab_test_user_marketing_cache_${accountId}")
        val abTestUserMarketingEntry = JSONHelper.fromJSON(abMarketStr, ABTestEntry::class.java)
        abTestDisableUserMarketing = abTestUserMarketingEntry?.configs?.disableMarket ?: false

        val abPreloadStr = PreferenceTools.getString(ComboApplication.getContext() , "mihoyo_pay_platform_ab_test_web_preload_cache_${accountId}")
        val abPreloadEntry = JSONHelper.fromJSON(abPreloadStr, ABTestEntry::class.java)
        abTestEnablePreload = abPreloadEntry?.configs?.cashierPreload ?: false
    }

    internal fun initPayPlatform() {
        ComboLog.d("initPayPlatform")
        // The one-time Lasion.init and device and game info must be in place before configCashier
        // and setUserInfo below.
        payPlatformConfigInit()
        // 写入 LASION Config
        MDKKibanaReport.payModuleKibanaReport(
            "pay_check_before_start", mapOf(
                "msg" to "init pay platoform",
                "ab_test_cashier_type" to abTestCashierType,
                "ab_test_cashier_id" to abTestCashierId,
                "ab_test_fold_other" to abTestFoldOther,
                "ab_test_disable_marketing" to abTestDisableUserMarketing,
                "ab_test_webview_preload_enable" to abTestEnablePreload
            ), isPay = true
        )
        // The native cashier is used only when the type equals NATIVE; any other non-OLD type
        // configures Lasion with useLasion set to false.
        val useLasion = ABTestCashierType.NATIVE.value == this.abTestCashierType
        // 添加自定义开关拉起限流
        val cashierLoadLimit = ConfigCenter.prodConfig()
            .getConfig()["pay_platform_h5_loading_limit"]?.toString()?.let {
                try {
                    it.toDouble().toInt()
                } catch (e: NumberFormatException) {
                    ComboLog.w("initPayPlatform exception", e)
                    3
                }
            } ?: 3
        val mUaProvider = null
        Lasion.configCashier(
            abTestCashierId,
            useLasion,
            cashierLoadLimit,
            mUaProvider,
            abTestFoldOther,
            abTestDisableUserMarketing,
            abTestEnablePreload
        )
        // User info is sent on every call, so a later call after an account change passes the new
        // role, uid and account type.
        val roleId = SDKData.getInstance().gameData.roleId
        val uid = MHYCombo.accountModule()?.accountId ?: ""
        val usrType = MHYCombo.accountModule()?.accountType ?: ""
        val usrChannel = SDKInfo.channelId.toString()
        Lasion.setUserInfo(roleId, uid, usrType, usrChannel)
    }

    private fun payPlatformConfigInit() {
        // Returns early on later calls so Lasion.init runs once per game init.
        if (payPlatformConfigInitFinished) {
            return
        }
        // Only wechat_app_id is taken from the config and passed to Lasion.init as bizpid; a read
        // or parse failure passes an empty string.
        val bizpid = try {
            val ins = ComboApplication.getContext().assets.open("pay_platform_config.json")
            val payPlatformConfigString = ins.bufferedReader().use { it.readText() }
            val payPlatformConfigJson = payPlatformConfigString.let {
                JSONObject(it)
            }
            payPlatformConfigJson.optString("wechat_app_id")
        } catch (exception: Exception) {
            ComboLog.w("onGameInit parse config exception", exception)
            ""
        }
        val gameBiz = SDKInfo.gameBiz()
        // Maps each combo environment to the Lasion environment of the same name; any unknown
        // value falls back to PROD.
        val env = when (SDKInfo.envInfo.env) {
            ComboEnv.DEV.value -> {
                LasionEnv.DEV
            }
            ComboEnv.PRE.value -> {
                LasionEnv.PRE
            }
            ComboEnv.PROD.value -> {
                LasionEnv.PROD
            }
            ComboEnv.BETA.value -> {
                LasionEnv.BETA
            }
            ComboEnv.SANDBOX.value -> {
                LasionEnv.SANDBOX
            }
            ComboEnv.PRESS_TEST.value -> {
                LasionEnv.PRESS_TEST
            }
            ComboEnv.HOT_FIX.value -> {
                LasionEnv.HOT_FIX
            }
            ComboEnv.BETA_PRE.value -> {
                LasionEnv.BETA_PRE
            }
            else -> {
                LasionEnv.PROD
            }
        }
        // Tracking interceptor and recorder are installed before Lasion.init.
        KibanaTrack.setNetInterceptor(ReportInterceptor())
        KibanaTrack.comboKibanaRecord(PayPlatformConfigKibanaRecord())
        Lasion.init(ComboApplication.getContext(), bizpid, gameBiz, env)
        Lasion.setDeviceInfo(SDKInfo.deviceId(), DeviceFPProxy.getInstance()?.c() ?: "", DeviceParams.getDeviceName())
        // The channel is sent as "channelId-subChannelId"; sub-channel 1 is reported as taptap and
        // any other value as no_taptap.
        Lasion.setGameInfo("${SDKInfo.channelId}-${SDKInfo.subChannelId()}","official", if(SDKInfo.subChannelId() == 1) "taptap" else "no_taptap", SDKInfo.clientType)
        // Set last, so an exception thrown above leaves the flag false and the whole setup runs
        // again on the next call.
        payPlatformConfigInitFinished = true
    }

    fun startPayFlow(
        amount: Int?,
        gameProductId: String?,
        currency: String?,
        productName: String?,
        productDesc: String?,
        expend: String?,
        notifyUrl: String?,
        priceTier: String?,
        callback: IInvokeCallback
    ) {
        ComboLog.d("startPayFlow")
        // A new id for each pay attempt, made of the device id and a random UUID; realPay passes
        // it to Lasion.startPay.
        currentPayLifeCycleId = "${SDKInfo.deviceId()}_${UUID.randomUUID()}"
        this@PayPlatformHandler.currentPayAmount = amount ?: 0
        PayPlatformTracker.reportEvent("game_sdk")
        // activity empty check
        if (MDKTools.isActivityEmpty()) {
            callback.callback(-107, "mdk pay failed cause: please init firest.")
            return
        }
        if (AccountMismatchChecker.isMismatch(MDKConfig.getInstance().activity)) {
            callback.callback(-107, "mdk pay failed cause: account id mismatch.")
            return
        }
        // The web cashier preload starts before the remaining checks; each failure path after this
        // point calls clearPreloadWeb to discard it.
        Lasion.startWebPreload(ComboApplication.getContext())

        // checkState may run this block at once, later after phone binding and the real-name
        // check, or never.
        checkState(callback) {
            // Only productName is required; an empty result means no required field is missing.
            val cpr = checkPayParams(productName ?: "")
            if (cpr.isNotEmpty()) {
                callback.callback(
                    -107,
                    "mdk pay failed cause 缺少参数: $cpr",
                    null
                )
                clearPreloadWeb()
                return@checkState
            }
            startCreateOrderFlow(
                amount,
                gameProductId,
                currency,
                productName,
                productDesc,
                expend,
                notifyUrl,
                priceTier,
                callback
            )
        }
    }

    /**
     * Checks run in order: SDK initialized, an account logged in, then guest handling; each
     * failing check reports -107, drops the web preload and stops.
     */
    private fun checkState(callback: IInvokeCallback?, successAction: () -> Unit) {
        if (!InitManager.isInit()) {
            callback?.callback(
                -107,
                "mdk pay failed cause: 请先初始化."
            )
            LogUtils.e("未初始化")
            clearPreloadWeb()
            return
        }
        if (MDKAccountManager.getCurrentAccount() == null) {
            callback?.callback(
                -107,
                "mdk pay failed cause: 请先登录."
            )
            ToastUtils.show(MDKTools.getString("login_first"))
            clearPreloadWeb()
            return
        }
        // guest accounts must bind a phone before paying
        if (MDKAccountManager.getCurrentAccount()?.type == 3) {
            MDKKibanaReport.payModuleKibanaReport(
                "pay_check_before_start", mapOf("msg" to "pay check guest pay"), isPay = true
            )
            // For guests the flow continues in the callback given to guestBindPhone, which runs
            // checkRealName to decide whether successAction is invoked; this method returns
            // without calling it.
            BindManager.getInstance().guestBindPhone(
                {
                    checkRealName(callback, successAction)
                }, MDKTools.getString("pay_bind_notice")
            )
            return
        }
        // Accounts of any type other than 3 skip phone binding and the real-name check and proceed
        // at once.
        successAction.invoke()
    }

    internal fun clearPreloadWeb() {
        Lasion.clearPreloadWeb()
    }

    internal fun startCreateOrderFlow(
        amount: Int?,
        gameProductId: String?,
        currency: String?,
        productName: String?,
        productDesc: String?,
        expend: String?,
        notifyUrl: String?,
        priceTier: String?,
        callback: IInvokeCallback?
    ) {
        // Only builds the request Observable; nothing is sent until startCreateOrderRequest
        // subscribes to it.
        val createOrder = gatherCreateOrderInfo(
            currency,
            amount,
            gameProductId,
            productName,
            productDesc,
            notifyUrl,
            priceTier,
            expend
        )
        MDKKibanaReport.payModuleKibanaReport(
            "pay_create_order", mapOf(
                "msg" to "start create order",
                "currency" to currency,
                "amount" to amount,
                "productId" to gameProductId,
                "productName" to productName,
                "productDesc" to productDesc,
                "notifyUrl" to notifyUrl,
                "expend" to expend,
                "priceTier" to priceTier,
            ), isPay = true
        )
        // Three outcomes: success starts realPay, error forwards the code and message, and failed,
        // used for a null response, also shows a toast and reports -107.
        startCreateOrderRequest(
            createOrder,
            success = { orderResult ->
                ComboLog.d("startCreateOrderFlow success")
                MDKKibanaReport.payModuleKibanaReport(
                    "pay_start_real_pay", mapOf(
                        "amount" to amount,
                        "productId" to gameProductId,
                        "orderNo" to orderResult.orderNo,
                        "uid" to (MDKAccountManager.getCurrentAccount()?.uid ?: ""),
                        "msg" to "start real pay"
                    )
                )
                realPay(
                    gameProductId,
                    productName,
                    orderResult,
                    {
                        // The pay-limit day record is updated only when the server response set
                        // noticeEnable to true.
                        updatePayLimitRecord(orderResult.noticeEnable == true)
                        // callbackSuccess receives the order number in its message plus each
                        // updateUserData entry as a key/value pair.
                        callback?.callbackSuccess("mdk pay success. orderId: ${orderResult.orderNo}", *updateUserData.map { it.key to it.value }.toTypedArray())
                    }, { code, msg ->
                        ComboLog.d("realPay onError $code $msg")
                        callback?.callback(code, msg, "")
                    }, { code, msg ->
                        ComboLog.d("realPay onCancel $code $msg")
                        callback?.callback(code, msg, "")
                    })

            },
            error = { code, msg ->
                ComboLog.d("startPayFlow createOrderError $code $msg")
                callback?.callback(code, msg, "")
            },
            failed = { errorMsg ->
                ComboLog.d("startPayFlow createOrderFailed")
                ToastUtils.show(errorMsg)
                callback?.callback(-107, errorMsg, "")
            })
    }

    private fun gatherCreateOrderInfo(
        currency: String?,
        amount: Int?,
        productId: String?,
        productName: String?,
        productDesc: String?,
        notifyUrl: String?,
        priceTier: String?,
        expend: String?
    ): Observable<CreateOrderV2Entity> {
        ComboLog.d("gatherCreateOrderInfo")
        // Today's date in yyyyMMdd form is the key into the stored JSON, so records under other
        // days are never matched.
        val dateStr = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date(System.currentTimeMillis()))
        val accountKey = "mihoyo_pay_limit_tips_key"
        val gameConfig = MDKConfig.getInstance().gameConfig
        val sp = PreferenceTools.getString(MDKConfig.getInstance().activity, accountKey)
        // Becomes true only when today's array holds the current uid; if the stored JSON has no
        // entry for today, getJSONArray throws, the exception is logged and the value stays false.
        var noticeEnable = false
        if (!TextUtils.isEmpty(sp)) {
            try {
                val json = JSONObject(sp);
                val array = json.getJSONArray(dateStr)
                for (i in 0 until array.length()) {
                    if (array.get(i) == MDKAccountManager.getCurrentAccount()?.uid) {
                        noticeEnable = true
                    }
                }
            } catch (e: JSONException) {
                ComboLog.w("startCreateOrder JSONException", e)
            }
        }
        // 角色信息 who
        val who: HashMap<String, Any?> =
            hashMapOf(
                "account" to MDKAccountManager.getCurrentAccount()?.uid,
                "token" to MDKAccountManager.getCurrentAccount()?.token
            )
        // 下单信息 order
        val order: HashMap<String, Any?> = hashMapOf(
            "account" to MDKAccountManager.getCurrentAccount()?.uid,
            "pay_plat" to "payment-cn",
            "country" to "CHN",
            "currency" to currency,
            "amount" to amount,
            "game" to gameConfig.gameKey,
            "region" to gameConfig.region,
            "uid" to gameConfig.roleId,
            "goods_title" to productName,
            "goods_extra" to productDesc,
            "goods_id" to productId,
            "client_type" to SDKInfo.clientType,
            "device" to gameConfig.deviceId,
            "note" to expend,
            "channel_id" to 1,
            "delivery_url" to notifyUrl,
        )
        // price_tier is added only when non-empty, so otherwise it is absent from both the body
        // and the signed map.
        if (!TextUtils.isEmpty(priceTier)) {
            order["price_tier"] = priceTier
        }
        val bodyMap: HashMap<String, Any?> = hashMapOf(
            "who" to who,
            "order" to order
        )
        // The signature covers only the order map, using the game's app key; who and
        // do_not_notice_again are added outside it, and any edit to order after this line would no
        // longer match the signature.
        bodyMap["sign"] = Tools.sign(order, gameConfig.appKey)
        bodyMap["do_not_notice_again"] = noticeEnable
        val call = ComboNetClient.default().requestWithUrlId("createOrder")
            .withRequestConfig(GatherCreateOrderRequestConfig(bodyMap))
            .newCall(CreateOrderV2Entity::class.java)
        // Adapts the prepared call into an Observable for startCreateOrderRequest.
        return RxJavaObservableAdapter.adapt(call)
    }

    private fun startCreateOrderRequest(
        orderObservable: Observable<CreateOrderV2Entity>,
        success: ((CreateOrderV2Entity) -> Unit),
        error: ((code: Int, msg: String) -> Unit),
        failed: ((msg: String) -> Unit)
    ) {
        ComboLog.d("startCreateOrderRequest")
        // A previous dialog still attached to a window is dismissed before a new one replaces it,
        // so only one is on screen.
        if (createOrderProgressDialog != null && createOrderProgressDialog!!.window != null) {
            createOrderProgressDialog!!.dismiss()
        }
        createOrderProgressDialog =
            ChangeIconProgressDialog(SDKConfig.getInstance().activity)
        createOrderProgressDialog?.show()
        PayPlatformTracker.reportEvent("create_channel_order")
        // Results are delivered on the main thread because the handlers show toasts and touch the
        // dialog.
        orderObservable.observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Subscriber<CreateOrderV2Entity>() {
                    override fun onCompleted() {
                        unsubscribe()
                    }

                    override fun onError(e: Throwable?) {
                        // With no activity the handler returns at once: the callback is not called
                        // and the dialog is not dismissed here.
                        if (MDKTools.isActivityEmpty()) return
                        ComboLog.e("createOrder error", e)
                        MDKKibanaReport.payModuleKibanaReport(
                            "pay_create_order", mapOf(
                                "msg" to "create pay job onError",
                                "errormsg" to (e?.message ?: "")
                            ), 3
                        )
                        PayPlatformTracker.reportEvent(
                            "create_channel_order_fail",
                            mapOf("channel" to "easy", "errormsg" to (e?.localizedMessage ?: ""))
                        )
                        // Any transport or parsing error reaches the caller as -107 with the
                        // exception's message.
                        error.invoke(-107 ,"mdk pay failed cause: ${e?.localizedMessage}")
                        createOrderProgressDialog?.dismiss()
                    }

                    override fun onNext(t: CreateOrderV2Entity?) {
                        if (MDKTools.isActivityEmpty()) return
                        PayPlatformTracker.reportEvent(
                            "create_channel_order_succ",
                            mapOf("channel" to "easy")
                        )
                        // A null entity is routed to failed, which makes the caller show a second
                        // toast and report -107.
                        if (t == null) {
                            val response = "net response is null"
                            ComboLog.e(response)
                            ToastUtils.show(MDKTools.getString("pay_loading_fail"))
                            failed.invoke(response)
                            MDKKibanaReport.payModuleKibanaReport(
                                "pay_check_before_start", mapOf("msg" to response)
                            )
                            clearPreloadWeb()
                            createOrderProgressDialog?.dismiss()
                            return
                        }
                        // Success needs code 200 and non-null data; anything else shows the server
                        // message, or a fallback text when it is empty, and reports -107.
                        if (!(t.code == 200 && t.data != null)) {
                            ComboLog.e("********CreateOrder error*******")
                            createOrderProgressDialog?.dismiss()
                            ToastUtils.show(
                                if (t.message.isNullOrEmpty()) {
                                    MDKTools.getString("pay_loading_fail")
                                } else {
                                    t.message
                                }
                            )
                            error.invoke(-107, "mdk pay failed cause: ${t.message}")
                            clearPreloadWeb()
                            return
                        }

                        ComboLog.d("********CreateOrder Succes********")
                        PayPlatformTracker.reportEvent("get_channel_param_succ")
                        // The dialog is dismissed only after the success handler has started
                        // realPay; realPay also schedules its own dismissal.
                        success(t)
                        createOrderProgressDialog?.dismiss()
                    }
                })
    }

    internal fun realPay(
        gameProductId: String?,
        name: String?,
        orderResult: CreateOrderV2Entity?,
        success: (() -> Unit),
        error: ((code: Int, msg: String) -> Unit),
        failed: ((code: Int, msg: String) -> Unit)
    ) {
        // 传token给lasion调起支付
        val realPayOrderInfo = LasionOrderInfo(
            orderResult?.orderNo ?: "",
            gameProductId ?: "",
            orderResult?.amount?.toIntOrNull() ?: 1,
            orderResult?.goodsId ?: "",
            1,
            name ?: ""
        )
        // Lasion reports one of three results; each calls the matching caller lambda and traces
        // pay_recharge with status 0 for success, 2 for error and 1 for cancel.
        Lasion.startPay(
            MDKConfig.getInstance().activity,
            orderResult?.jwtToken ?: "",
            currentPayLifeCycleId,
            realPayOrderInfo
        ) { orderResult, errorMsg ->
            when (orderResult) {
                LasionOrderResult.SUC -> {
                    ComboLog.d("realPay onSuccess")
                    success.invoke()
                    PayPlatformTracker.trace("pay_recharge", 0, "")
                }
                LasionOrderResult.ERROR -> {
                    ComboLog.d("realPay onError")
                    error.invoke(-107, errorMsg)
                    PayPlatformTracker.trace("pay_recharge", 2, errorMsg)
                }
                LasionOrderResult.CANCEL -> {
                    ComboLog.d("realPay onCancel")
                    failed.invoke(-107, "mdk pay failed: $errorMsg")
                    PayPlatformTracker.trace(
                        "pay_recharge",
                        1,
                        "mdk pay failed: $errorMsg"
                    )
                }
            }
        }
        // The dialog is dismissed one second after startPay returns, on the main looper, whatever
        // the pay result.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                createOrderProgressDialog?.dismiss()
            }, 1000
        )
    }

    internal fun executePayLimit(
        payData: CreateOrderV2Entity?,
        proceed: () -> Unit,
        cancel: () -> Unit,
    ) {
        ComboLog.d("executePayLimit -->$payData")
        // The alert is shown only when noticeAmount is non-empty and not "0"; null, empty or "0"
        // proceed at once.
        if (!TextUtils.isEmpty(payData?.noticeAmount) && !payData?.noticeAmount.equals("0")) {
            if (createOrderProgressDialog?.window !== null) {
                createOrderProgressDialog?.dismiss()
            }
            val content = StringUtils.safeFormat(
                MDKTools.getString("pay_limit_amount_tips"),
                payData?.noticeAmount
            )
            val consumeText = MDKTools.getString("continue_pay")
            val checkBoxText = MDKTools.getString("no_more_interruptions_today")
            // Ref holders are shared by the UI event and the alert and checkbox actions, so all of
            // them read and write the same proceed and notice flags.
            val proceedCalled = Ref.BooleanRef()
            proceedCalled.element = false
            val noticeEnable = Ref.BooleanRef()
            noticeEnable.element = false
            val uiEvent =
                PayLimitUiEvent(proceedCalled, proceed, cancel, noticeEnable, "Common.Alert")
            // The UI event is registered as the default implementation before the alert is shown.
            ReplaceableUIManager.registerDefaultInterfaceImpl(uiEvent)
            val consumeProceed = PayLimitAlertAction(proceedCalled, noticeEnable)
            val onCheckboxChange = PayLimitCheckBoxAction(noticeEnable)
            // The checkbox is enabled only when the server set showCheckBox; null counts as false.
            val checkboxEnabled = payData?.showCheckBox ?: false
            CommonUIManager.showAlertWithCheckBoxUI(
                content,
                consumeText,
                checkBoxText,
                true,
                checkboxEnabled,
                consumeProceed,
                onCheckboxChange,
            )
            // A restriction trace is recorded each time the alert is shown.
            MDKTracker.traceRestriction(1, 1)
        } else {
            proceed.invoke()
        }
    }

    internal fun updatePayLimitRecord(needUpdateRecord: Boolean) {
        ComboLog.d("updatePayLimitRecord -->$needUpdateRecord")
        // Nothing is written unless the server asked for the record via noticeEnable.
        if (!needUpdateRecord) {
            return
        }

        val dateStr = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date(System.currentTimeMillis()))
        val accountKey = "mihoyo_pay_limit_tips_key"
        val sp = PreferenceTools.getString(MDKConfig.getInstance().activity, accountKey)
        // Starts from an empty object and array; when the stored JSON parses, it and today's array
        // replace them, and an existing uid returns early so no duplicate is added.
        var json = JSONObject()
        var array = JSONArray()
        if (!TextUtils.isEmpty(sp)) {
            try {
                json = JSONObject(sp)
                array = json.getJSONArray(dateStr)
                for (i in 0 until array.length()) {
                    if (array.get(i) == MDKAccountManager.getCurrentAccount()?.uid) {
                        return
                    }
                }
            } catch (e: JSONException) {
                ComboLog.d("updatePayLimitRecord get array json exception", e)
            }
        }
        try {
            // Appends the uid and writes the whole object back, so entries for other days stay as
            // they were.
            array.put(MDKAccountManager.getCurrentAccount()?.uid)
            json.put(dateStr, array)
            PreferenceTools.saveString(MDKConfig.getInstance().activity, accountKey, json.toString())
        } catch (e: JSONException) {
            ComboLog.d("updatePayLimitRecord save array json exception", e)
        }
    }

    /**
     * Returns the missing parameter names, each followed by "、"; e.g. a null productName gives
     * "productName、", and an empty result means nothing is missing.
     */
    internal fun checkPayParams(
        productName: String?
    ): String {
        val sb = StringBuilder()
        if (TextUtils.isEmpty(productName)) {
            sb.append("productName、")
        }
        return sb.toString()
    }

    /**
     * With the open passport, a notice view is registered and the check is delegated; cancel
     * reports -107, completion runs successAction, and the need-check callback does nothing.
     */
    internal fun checkRealName(callback: IInvokeCallback?, successAction: () -> Unit) {
        // 新 Passport 检测经注册回调
        if (MDKInternal.isOpenPassport()) {
            val text = MDKTools.getString("realname_pay_close_notice")
            PassportBridge.registerRealNameView(
                text,
                false
            )
            MDKInternal.passportPlatform()?.checkRealName(
                ComboApplication.getCurrentActivity(),
                object : ICheckRealNameCallback {
                    override fun onNeedCheckRealName() {

                    }

                    override fun onCancelCheckRealName() {
                        callback?.callback(-107, "现在还未进行实名认证哦", null)
                    }

                    override fun onRealNameCheckCompleted() {
                        successAction.invoke()
                    }

                })
            return
        }
        // Otherwise an auto-login with the current uid and token is sent, and successAction runs
        // only when idNumberAuth equals the END code; any other value or a request error reports
        // -107.
        val currentUid = MDKAccountManager.getCurrentAccount()?.uid ?: ""
        val currentToken = MDKAccountManager.getCurrentAccount()?.token ?: ""
        val params = hashMapOf<String, String>("uid" to currentUid, "token" to currentToken)
        AccountService.autoLogin(params).subscribe(RespWarpperObserver(
            success = { loginResp ->
                ComboLog.d("checkRealName success")
                when (loginResp.idNumberAuth) {
                    AuthResult.END.code -> {
                        successAction.invoke()
                    }

                    else -> {
                        callback?.callback(-107, "现在还未进行实名认证哦", null)
                    }
                }
            },
            error = { code, msg ->
                callback?.callback(-107, msg, null)
            },
        ))
    }

    /**
     * Loads the passport module and casts it; any Throwable, including a failed cast, yields null.
     */
    private fun passportPlatform(): IPassportPlatformModuleInternal? {
        return try {
            ModulesManager.loadModule("passport") as IPassportPlatformModuleInternal?
        } catch (e: Throwable) {
            null
        }
    }
}
