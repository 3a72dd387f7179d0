/*
 * Routes the game's platform calls either to a PlatformTemp or to backend HTTP endpoints, and
 * reports each outcome through CallbackManager. One process-wide instance holds the context, the
 * last login entity and a cached login-callback map. setEnv loads remote config into SDKData
 * first, and that config decides the user-agreement switch and the analysis type. loginVerify then
 * stores the user data that pay, createOrderId and willEnterGame later read for account, token,
 * server and role. Many request paths show a progress view on SDKConfig's activity and hide it in
 * every callback branch. Anti-indulgence and fatigue managers are started, paused and resumed from
 * enterGame, willEnterGame and the app foreground/background hooks.
 */
package com.torvinor.module.platform

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.module.info.InfoModuleHandler
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.utils.ClassUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.view.ProgressViewUtils
import okhttp3.Request
import okhttp3.Response
import com.torvinor.module.platform.constants.PlatformConst
import com.torvinor.module.platform.PlatformApiServer.BeforeVerifyEntity
import com.torvinor.module.platform.PlatformApiServer.CreateOrderEntity
import com.torvinor.module.platform.PlatformApiServer.InitEntity
import com.torvinor.module.platform.PlatformApiServer.LoginVerifyEntity
import com.torvinor.module.platform.PlatformApiServer.PriceTierListEntity
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.ai.AntiIndulgenceManager
import com.torvinor.module.platform.module.ai.AntiIndulgenceManagerV2
import com.torvinor.module.platform.module.fatigue.FatigueRemindManager
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.module.platform.view.EnsureTipsDialog
import com.torvinor.module.platform.view.EnsureTwoBtnDialog
import com.torvinor.support.base.BaseInfo
import com.torvinor.support.base.H
import com.torvinor.support.base.ReportInterceptor
import com.torvinor.support.base.Text
import com.torvinor.support.base.info.SDKInfo
import com.torvinor.support.base.utils.ComboDataReportUtils
import com.landaRen.sdk.analysis.AnalysisSDK
import com.landaRen.support.http.HttpUtils
import com.landaRen.support.http.OkhttpHelper
import com.landaRen.support.http.SimpleCallback
import com.landaRen.support.http.HttpUtils.setTimeOutNotice
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.ToastUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.ComboInternal
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.interf.IUAModuleInternal
import org.json.JSONArray
import org.json.JSONObject

/**
 * Singleton with a private constructor, so the instance built by PlatformHolder is the only one
 * and all state below is shared by every caller.
 */
class PlatformHandler private constructor() {

    companion object {
        const val LANGUAGE_S = "language_s"
        /**
         * Exposed as a static field and through getInstance so Java callers reach the same
         * holder-created object.
         */
        @JvmField val instance = PlatformHolder.holder
        @JvmStatic fun getInstance() = instance
    }

    /**
     * The nested object creates the handler on first access, which also runs the init block and
     * installs the report interceptor exactly once.
     */
    object PlatformHolder {
        val holder: PlatformHandler = PlatformHandler()
    }

    /**
     * Set to true in the agreement's onShown callback and read by onSkip and onAccept; nothing in
     * this class sets it back to false.
     */
    private var isShow = false;

    /**
     * The string from addParams is handed to LoginVerifyEntity.toMap whenever the account map for
     * a login result is built.
     */
    interface ParamsGetListener {
        fun addParams(): String?
    }

    interface LoginListener {
        fun onSuccess()
    }

    /**
     * Must be set through attachBaseContext before init, setLanguage or willEnterGame; those
     * methods skip or log and return while it is null.
     */
    var context: Context? = null
    private var paramsGetListener: ParamsGetListener? = null

    private var logoutDialog: EnsureTwoBtnDialog? = null
    private var exitDialog: EnsureTwoBtnDialog? = null
    /**
     * Written only by a successful full loginVerify; enterGame reads its fatigue settings, so it
     * stays null after a cached-callback login.
     */
    var loginVerifyEntity: LoginVerifyEntity? = null
        private set

    /**
     * Filled by justLoginVerify on success; while non-null, loginVerify skips the network and
     * replays it, and nothing in this class clears it.
     */
    var cloudLoginCallback: Map<String, Any?>? = null

    init {
        // The interceptor is added to the shared OkHttp clients, so it also sees requests made by
        // other modules through OkhttpHelper.
        OkhttpHelper.addOkHttpClientsInterceptor(object : ReportInterceptor() {
            override fun needReport(
                request: Request,
                response: Response?,
                e: java.lang.Exception?
            ): Boolean {
                // Only requests carrying a non-empty "platform" header are reported, which leaves
                // out other traffic through the same clients.
                return !TextUtils.isEmpty(request.header("platform"))
            }

            override fun callbackReport(reportDataMap: MutableMap<String, Any>) {
                // The base class fills the report map first, and PlatformTools then works on that
                // already-populated map.
                super.callbackReport(reportDataMap)
                PlatformTools.getKibanaData(reportDataMap)
            }

        })
    }

    fun attachBaseContext(context: Context) {
        this.context = context
    }

    /**
     * Initialises both anti-indulgence managers, then reads font size steps from config_combo.json
     * in the assets via the context.
     */
    fun init() {
        AntiIndulgenceManager.getInstance().init()
        AntiIndulgenceManagerV2.getInstance().init()
        // With no context the font size changes are skipped silently while the managers are still
        // initialised.
        context?.let { ctx ->
            val map = com.torvinor.support.base.Tools.getConfigMapJson(ctx, "config_combo.json")
            if (map.containsKey("word_size_add")) {
                // A key that is present but holds a null value falls back to a step of 0.
                Text.changeSize(Text.Type.ADD, map["word_size_add"]?.toInt() ?: 0)
            }
            if (map.containsKey("word_size_sub")) {
                Text.changeSize(Text.Type.SUB, map["word_size_sub"]?.toInt() ?: 0)
            }
        }
    }

    val gameResType: String
        get() = SDKInfo.targetGame()

    fun getString(key: String): String? {
        return BaseInfo.instance.getString(key)
    }

    val version: String
        get() = PlatformModule.getModuleVersion()

    /**
     * toMap builds a new map, so the caller gets a snapshot that later changes to BaseInfo do not
     * touch.
     */
    val s: Map<String, String>
        get() = BaseInfo.instance.s.toMap()

    /**
     * Moves the five known keys into the typed fields of SDKData's gameData and stores every other
     * entry as a string in extData. For example, {"server_id": 12, "vip": 3} gives serverId "12"
     * and extData["vip"] = "3". Keys that are absent leave earlier values untouched, and a null
     * value is stored as the text "null".
     */
    fun map2extData(map: Map<String, Any?>?) {
        if (map == null) return
        // Works on a copy so that removing the handled keys does not change the caller's map.
        val extMap = map.toMutableMap()
        val userData = SDKData.instance.gameData
        if (extMap.containsKey("server_id")) {
            userData.serverId = (extMap["server_id"]).toString()
            extMap.remove("server_id")
        }
        if (extMap.containsKey("server_name")) {
            userData.serverName = (extMap["server_name"]).toString()
            extMap.remove("server_name")
        }
        if (extMap.containsKey("role_id")) {
            userData.roleId = (extMap["role_id"]).toString()
            extMap.remove("role_id")
        }
        if (extMap.containsKey("role_name")) {
            userData.roleName = (extMap["role_name"]).toString()
            extMap.remove("role_name")
        }
        if (extMap.containsKey("role_level")) {
            userData.roleLevel = (extMap["role_level"]).toString()
            extMap.remove("role_level")
        }
        for (entry in extMap) {
            userData.extData[entry.key] = entry.value.toString()
        }
    }

    /**
     * Returns "" for a null map, a missing key or a null value, and otherwise the value's
     * toString; for example, {"amount": 600} with key "amount" gives "600".
     */
    private fun getParams(map: Map<String, Any?>?, key: String): String {
        if (map == null) return ""
        if (map.containsKey(key)) {
            if (map[key] == null) {
                return ""
            }
            return map[key].toString()
        }
        return ""
    }

    /**
     * Requires SDKConfig's activity to be set, because a null activity throws at the !! before the
     * block is queued.
     */
    private fun runOnUiThread(callback: () -> Unit) {
        SDKConfig.instance.activity!!.runOnUiThread { callback() }
    }

    /**
     * Starts the V2 anti-indulgence manager; willEnterGame calls this only when the server asks
     * for heartbeat.
     */
    private fun ping() {
        AntiIndulgenceManagerV2.getInstance().start()
    }

    /**
     * Fetches remote config from the CDN for this app id, channel and client type. Whether the
     * request succeeds, fails or returns no body, initSDKEnv runs, so the agreement switch and
     * analysis type always come from whatever SDKData.initData holds at that moment.
     */
    fun setEnv(env: String?) {
        val initURLParamsMap: MutableMap<String, String> =
            com.torvinor.support.base.Tools.getSortMap(String::class.java)
        initURLParamsMap["app_id"] = SDKInfo.envInfo.appId.toString()
        initURLParamsMap["channel_id"] = SDKInfo.channelId.toString()
        initURLParamsMap["client_type"] = SDKInfo.clientType.toString()

        OkhttpHelper.get(
            H.cdnBase + "combo/granter/api/getConfig",
            initURLParamsMap,
            PlatformTools.getPlatformHeader(),
            object : SimpleCallback<InitEntity>() {
                override fun onUiSuccess(initEntity: InitEntity?) {
                    // With no body the previous initData is kept, and the notice and push modules
                    // get no URLs or switches.
                    if (null == initEntity) {
                        initSDKEnv()
                        return
                    }
                    // initData has to be replaced before initSDKEnv, because that method reads
                    // protocol and analysisType from it.
                    SDKData.instance.initData = initEntity.toInitData()
                    initSDKEnv()
                    // Passes the announcement URL, picture popup switch and push alias type to the
                    // notice and push sub-modules of "login" as string arguments.
                    FrameworkHandler.instance.moduleCall(
                        "login", "notice",
                        "set_urls", initEntity.announceUrl
                    )
                    FrameworkHandler.instance.moduleCall(
                        "login", "notice",
                        "set_pic_switch", initEntity.isEnableAnnouncePicPopup.toString()
                    )
                    FrameworkHandler.instance.moduleCall(
                        "login", "push",
                        "set_alias_type", initEntity.pushAliasType.toString()
                    )
                    PlatformTools.analysisReport("init_success");
                }

                override fun onUiFailure(code: Int, msg: String?) {
                    LogUtils.e("getConfig failed:$code msg:$msg")
                    initSDKEnv()
                    PlatformTools.analysisReport("init_fail");
                }

                // Skipped when no user-agreement module is registered, but the analysis type is
                // still applied.
                private fun initSDKEnv() {
                    val ua: IUAModuleInternal? = ComboInternal.uaInternal()
                    ua?.setEnable(SDKData.instance.initData.protocol)
                    AnalysisSDK.getInstance().openType = SDKData.instance.initData.analysisType
                }
            }
        )
    }

    /**
     * Domestic builds with empty params ask for "CNY". Oversea builds pass params as-is, even when
     * null or empty. The raw response is forwarded to callPriceTierResult, and a failure reports
     * -117.
     */
    fun getPriceTier(params: String?) {
        val priceTierParams = hashMapOf(
            "currency" to if (!H.isOversea() && TextUtils.isEmpty(params)) "CNY" else params
        )
        // The fetch stage is traced before the request, and success or failure is traced from the
        // callback.
        MDKTracker.tracePay(MDKTracker.PayEvent.TYPE_NONE, MDKTracker.PayEvent.STAGE_FETCH_PRICE)
        OkhttpHelper.post(
            H.getBase() + "mdk/shopwindow/shopwindow/listPriceTier",
            priceTierParams,
            PlatformTools.getPlatformHeader(),
            object : SimpleCallback<Any>() {
                override fun onUiSuccess(data: Any?) {
                    CallbackManager.instance.callPriceTierResult(0, "获取price tier成功", data)
                    MDKTracker.tracePay(MDKTracker.PayEvent.TYPE_NONE, MDKTracker.PayEvent.STAGE_FETCH_PRICE_SUCCESS)
                }

                override fun onUiFailure(code: Int, msg: String?) {
                    CallbackManager.instance.callPriceTierResult(-117, "获取price tier失败")
                    MDKTracker.tracePay(MDKTracker.PayEvent.TYPE_NONE, MDKTracker.PayEvent.STAGE_FETCH_PRICE_FAILED)
                }
            },
            false
        )
    }

    /**
     * Oversea builds hand the whole request to temp; with a null temp nothing happens and no
     * result is reported. Domestic builds fetch the price tiers and match them against the
     * requested products here.
     */
    fun getProductList(temp: PlatformTemp?, paramMap: Map<String, Any?>?) {
        if (paramMap == null) {
            CallbackManager.instance.callOtherResult(
                "login_get_product_list",
                -118,
                "getProductList failed | params are empty"
            )
            return
        }
        if (H.isOversea()) {
            temp?.getProductList(paramMap)
        } else {
            try {
                // A value of the wrong type throws ClassCastException, which the catch below
                // reports as -118.
                var currency = paramMap["currency"] as String?
                val paramData = paramMap["data"] as JSONArray?
                if (TextUtils.isEmpty(currency)) {
                    currency = "CNY"
                }
                // An absent or empty data array fails at once, without any network call.
                if (paramData == null || paramData.length() == 0) {
                    CallbackManager.instance.callOtherResult(
                        "login_get_product_list",
                        -118,
                        "getProductList failed | param data is empty"
                    )
                    return
                }
                val priceTierParams = hashMapOf("currency" to currency)
                MDKTracker.tracePay(MDKTracker.PayEvent.TYPE_NONE, MDKTracker.PayEvent.STAGE_FETCH_PRICE)
                OkhttpHelper.post(
                    H.getBase() + "mdk/shopwindow/shopwindow/listPriceTier",
                    priceTierParams,
                    PlatformTools.getPlatformHeader(),
                    object : SimpleCallback<PriceTierListEntity>() {
                        override fun onUiSuccess(data: PriceTierListEntity?) {
                            if (data == null) {
                                CallbackManager.instance.callOtherResult(
                                    "login_get_product_list",
                                    -118,
                                    "getProductList failed | api error"
                                )
                                MDKTracker.tracePay(MDKTracker.PayEvent.TYPE_NONE, MDKTracker.PayEvent.STAGE_FETCH_PRICE_FAILED)
                                return
                            }
                            // Each requested item needs both product_id and price_tier. The tiers
                            // are scanned for one whose tierId equals that price_tier and whose
                            // first price entry has a non-empty price. Items with no such tier are
                            // dropped silently, and the request fails only when no item matches.
                            val products = ArrayList<Map<String, String?>>()
                            val length = paramData.length()
                            for (i in 0 until length) {
                                val item = paramData.optJSONObject(i)
                                if (item != null) {
                                    val productId = item.optString("product_id")
                                    val priceTier = item.optString("price_tier")
                                    if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(priceTier)) {
                                        val size = data.tiers.size
                                        for (j in 0 until size) {
                                            val tier = data.tiers[j]
                                            if (tier != null) {
                                                val tierId = tier.tierId
                                                val tierPrices = tier.gettPrice()
                                                if (!TextUtils.isEmpty(tierId) && tierPrices != null && !tierPrices.isEmpty()) {
                                                    // Only the first price entry of a tier is looked at;
                                                    // other countries or currencies in the same tier are
                                                    // ignored.
                                                    val firstPrice = tierPrices[0]
                                                    if (firstPrice != null) {
                                                        val price = firstPrice.price
                                                        val symbol = firstPrice.symbol
                                                        // the price from the server is in cents
                                                        if (!TextUtils.isEmpty(price) && TextUtils.equals(tierId, priceTier)) {
                                                            val product = HashMap<String, String?>()
                                                            product["priceTier"] = priceTier
                                                            product["productIdentifier"] = productId
                                                            product["price"] = price
                                                            // For example, price "600" with symbol "¥" gives
                                                            // showPrice "¥6.00", while price keeps the raw
                                                            // "600".
                                                            product["showPrice"] =
                                                                symbol + String.format("%.2f", price.toDouble() / 100.0)
                                                            product["currencySymbol"] = symbol
                                                            product["countryCode"] = firstPrice.country
                                                            // currency is a single variable shared by the loop,
                                                            // so a tier currency replaces it for this product
                                                            // and for every later product whose own tier has
                                                            // none.
                                                            val tierCurrency = firstPrice.currency
                                                            if (!TextUtils.isEmpty(tierCurrency)) {
                                                                currency = tierCurrency
                                                            }
                                                            product["currencyCode"] = currency
                                                            products.add(product)
                                                            // Stops at the first matching tier, so duplicate
                                                            // tier ids later in the list are never used.
                                                            break
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // An empty list means no requested item matched a usable tier.
                            if (products.isEmpty()) {
                                CallbackManager.instance.callOtherResult(
                                    "login_get_product_list",
                                    -118,
                                    "getProductList failed | not find available price_tier"
                                )
                                MDKTracker.tracePay(MDKTracker.PayEvent.TYPE_NONE, MDKTracker.PayEvent.STAGE_FETCH_PRICE_FAILED)
                            } else {
                                CallbackManager.instance.callOtherResult(
                                    "login_get_product_list",
                                    0,
                                    "getProductList succeed",
                                    products
                                )
                                MDKTracker.tracePay(MDKTracker.PayEvent.TYPE_NONE, MDKTracker.PayEvent.STAGE_FETCH_PRICE_SUCCESS)
                            }
                        }

                        override fun onUiFailure(code: Int, msg: String?) {
                            CallbackManager.instance.callOtherResult(
                                "login_get_product_list",
                                -118,
                                "getProductList failed | api error"
                            )
                            MDKTracker.tracePay(MDKTracker.PayEvent.TYPE_NONE, MDKTracker.PayEvent.STAGE_FETCH_PRICE_FAILED)
                        }
                    },
                    false
                )
            } catch (e: Exception) {
                // Covers only the synchronous part (casts and request setup); exceptions thrown
                // later inside the HTTP callbacks are not caught here.
                CallbackManager.instance.callOtherResult(
                    "login_get_product_list",
                    -118,
                    "getProductList failed | param productId_list does not exists"
                )
                MDKTracker.tracePay(MDKTracker.PayEvent.TYPE_NONE, MDKTracker.PayEvent.STAGE_FETCH_PRICE_FAILED)
                ComboLog.w("getProductList failed | param productId_list does not exists", e)
            }
        }
    }

    /**
     * Does nothing when the map is null. Without logged-in user data it logs and returns without
     * reporting a result. A missing or non-numeric amount makes toInt throw NumberFormatException
     * to the caller.
     */
    fun pay(temp: PlatformTemp?, paramsMap: Map<String, Any?>?) {
        if (paramsMap == null) return
        if (SDKData.instance.userData == null) {
            ComboLog.e("未登录")
            return
        }
        val amount = getParams(paramsMap, "amount").toInt()
        val productId = getParams(paramsMap, "product_id")
        val productName = getParams(paramsMap, "product_name")
        val productDesc = getParams(paramsMap, "product_desc")
        val orderId = getParams(paramsMap, "order_id")
        val currency = getParams(paramsMap, "currency")
        val notifyUrl = getParams(paramsMap, "notify_url")
        val priceTier = getParams(paramsMap, "price_tier")
        val expend = getParams(paramsMap, "expend")
        // temp.pay gets the order number, amount, price tier and encoded order returned by
        // createOrderId. productId, name, description, currency and the original expend come from
        // the caller.
        createOrderId(
            amount, productId, currency, productName, productDesc,
            orderId, notifyUrl, priceTier, expend, temp?.createOrderSpecialInfo
        ) { comboOrderId: String?, comboAmount: Int?, comboPriceTier: String?, comboExpend: String? ->
            temp?.pay(
                comboAmount, productId, productName,
                productDesc, expend, comboOrderId, currency,
                comboPriceTier, comboExpend, SDKData.instance.gameData
            )
        }
    }

    /**
     * Creates a server-side order and hands its identifiers to callback; on failure callback is
     * not called and the pay result is reported as -109.
     */
    private fun createOrderId(
        amount: Int?, goodsId: String?, currency: String?,
        goodsTitle: String?, goodsExtra: String?, orderId: String?,
        deliveryUrl: String?, priceTier: String?,
        note: String?, specialInfo: Map<String, Any?>?,
        callback: (comboOrderId: String?, comboAmount: Int?, comboPriceTier: String?, comboExpend: String?) -> Unit
    ) {
        // channel 1 creates its orders itself
        if ((SDKInfo.channelId == 1)) {
            ComboLog.i("mdk does not create order in combo sdk!")
            // For channel 1 the caller's own orderId, amount and priceTier are passed straight
            // back, with deliveryUrl as the fourth value.
            callback(orderId, amount, priceTier, deliveryUrl)
            return
        }
        // If userData is null, openId?.toString() becomes the text "null" for the account.
        val who = hashMapOf<String, Any?>(
            "channel_id" to SDKInfo.channelId,
            "account" to SDKData.instance.userData?.openId.toString(),
            "token" to SDKData.instance.userData?.token
        )
        val order = mutableMapOf<String, Any?>(
            "app_id" to SDKInfo.envInfo.appId,
            "channel_id" to SDKInfo.channelId,
            "account" to SDKData.instance.userData?.openId.toString(),
            "country" to InfoModuleHandler.instance.getCountryCode(),
            "currency" to currency,
            "amount" to amount,
            "region" to SDKData.instance.gameData.serverId,
            "uid" to SDKData.instance.gameData.roleId,
            "goods_num" to 1,
            "goods_id" to goodsId,
            "goods_title" to goodsTitle,
            "goods_extra" to goodsExtra,
            "client_type" to SDKInfo.clientType,
            "device" to SDKInfo.deviceId(),
            "note" to note,
            "delivery_url" to deliveryUrl,
            "price_tier" to priceTier
        )
        val params = hashMapOf<String, Any?>(
            "who" to who,
            "order" to order
        )
        if (specialInfo != null) {
            params["special_info"] = GsonUtils.toString(specialInfo)
        }
        // The signature is computed over the order map only with the app key, so who and
        // special_info are not covered by it.
        params["sign"] = Tools.sign(order, SDKInfo.envInfo.appKey)
        // The progress view shown here is hidden in both the success and the failure callback.
        ProgressViewUtils.show(SDKConfig.instance.activity)
        OkhttpHelper.post(
            H.getBase() + "combo/cashier/cashier/createOrder",
            params,
            PlatformTools.getPlatformHeader(),
            object : SimpleCallback<CreateOrderEntity?>() {
                override fun onUiSuccess(createOrderEntity: CreateOrderEntity?) {
                    ProgressViewUtils.hide(SDKConfig.instance.activity)
                    // A success with no body reports -109 and skips callback, so no payment is
                    // started.
                    createOrderEntity ?: let {
                        CallbackManager.instance.callPayResult(
                            -109,
                            "create order failed,the data is null!"
                        )
                        return
                    }
                    // Server fields map in order: orderNo to order id, amount to amount,
                    // foreignSerial to price tier, and encodeOrder to the expend value passed on
                    // to temp.pay.
                    callback(
                        createOrderEntity.orderNo,
                        createOrderEntity.amount.toInt(),
                        createOrderEntity.foreignSerial,
                        createOrderEntity.encodeOrder
                    )
                }

                override fun onUiFailure(code: Int, msg: String?) {
                    // Codes 122 and 135 show the server's message in a dialog; other codes show a
                    // generic toast. Both paths then report -109.
                    if (code == 122 || code == 135) {
                        val dialog = EnsureTipsDialog(
                            SDKConfig.instance.activity,
                            msg,
                            PlatformTools.getString("tips_ok")
                        )
                        dialog.setEnsureListener {
                            dialog.dismiss()
                        }
                        dialog.show()
                    } else {
                        ToastUtils.show(context, PlatformTools.getString("createOrder_failed"))
                    }
                    CallbackManager.instance.callPayResult(
                        -109,
                        "create order failed,code is $code and the msg is $msg"
                    )
                    ProgressViewUtils.hide(SDKConfig.instance.activity)
                }
            },
            false
        )
    }

    /**
     * Loads localized strings for default_key and then forwards to temp's login_set_language
     * function. A missing default_key is passed on as the text "null".
     */
    fun setLanguage(temp: PlatformTemp?, paramsMap: Map<String, Any?>?) {
        if (paramsMap == null) {
            ComboLog.e("set language but the param is null!")
            return
        }
        if (context == null) {
            ComboLog.e("parse language failed because context is null!");
            return;
        }
        BaseInfo.instance.setLanguage(
            paramsMap["default_key"].toString(),
            SDKInfo.envInfo.appId
        ) { s, map ->
            if (map == null || map.isEmpty()) {
                if (temp != null) {
                    // The !! throws if the framework has no function name mapped for
                    // login_set_language; a false result from invoke is only logged.
                    val funcName = FrameworkHandler.instance.getFuncName("login_set_language")!!
                    if (!ClassUtils.invoke(temp, funcName, paramsMap)) {
                        LogUtils.d("there is no function named login_set_language")
                    }
                }
            } else {
                // The HTTP 429, 4xx and 5xx notices are reset from the newly loaded strings before
                // temp is told about the language.
                HttpUtils.setTimeOutNotice(
                    PlatformTools.getString("status_code_429"),
                    PlatformTools.getString("status_code_4xx"),
                    PlatformTools.getString("status_code_5xx")
                )
                setTimeOutNotice(
                    PlatformTools.getString("status_code_429"),
                    PlatformTools.getString("status_code_4xx"),
                    PlatformTools.getString("status_code_5xx")
                )
                // Copies the params so the loaded map can be added under LANGUAGE_S without
                // changing the caller's map.
                val params = paramsMap.toMutableMap()
                params[LANGUAGE_S] = map
                if (temp != null) {
                    val funcName = FrameworkHandler.instance.getFuncName("login_set_language")!!
                    if (!ClassUtils.invoke(temp, funcName, params)) {
                        LogUtils.d("there is no function named login_set_language")
                    }
                }
            }
        }
    }

    /**
     * Oversea builds restart the V2 anti-indulgence manager and domestic builds restart V1;
     * fatigue reminders resume in both cases.
     */
    fun onAppForward() {
        if (H.isOversea()) {
            AntiIndulgenceManagerV2.getInstance().restart()
        } else {
            AntiIndulgenceManager.getInstance().restart()
        }
        FatigueRemindManager.resume(context)
    }

    /**
     * Mirrors onAppForward: the same manager is stopped and fatigue reminders are paused.
     */
    fun onAppBackground() {
        if (H.isOversea()) {
            AntiIndulgenceManagerV2.getInstance().stop()
        } else {
            AntiIndulgenceManager.getInstance().stop()
        }
        FatigueRemindManager.pause()
    }

    /**
     * Sends the same signed login request as loginVerify, but shows no progress view and no user
     * agreement. On success it stores the user data and caches the account map in
     * cloudLoginCallback for a later loginVerify to replay.
     */
    fun justLoginVerify(
        loginVerifyJson: JSONObject,
        result: LoginListener? = null,
        paramsGetListener: ParamsGetListener? = null
    ) {
        runOnUiThread {
            val loginVerifyPar: MutableMap<String, Any> = HashMap()
            loginVerifyPar["app_id"] = SDKInfo.envInfo.appId
            loginVerifyPar["channel_id"] = SDKInfo.channelId
            loginVerifyPar["device"] = SDKInfo.deviceId()
            loginVerifyPar["data"] = loginVerifyJson.toString()
            // The signature is computed after the four fields are in place, so a field added after
            // this line would not be signed.
            loginVerifyPar["sign"] =
                Tools.signNew(loginVerifyPar, SDKInfo.envInfo.appKey)

            // Overwrites the listener kept on the singleton, so the most recent login call wins.
            instance.paramsGetListener = paramsGetListener
            OkhttpHelper.post(
                H.getBase() + "combo/granter/login/v2/login",
                loginVerifyPar,
                PlatformTools.getPlatformHeader(),
                object : SimpleCallback<LoginVerifyEntity?>() {
                    override fun onUiSuccess(loginVerifyEntity: LoginVerifyEntity?) {
                        if (loginVerifyEntity == null) {
                            // A null body is reported through callLoginResult, while both other
                            // outcomes go through callLoginWithAccountResult.
                            CallbackManager.instance.callLoginResult(
                                -101,
                                "verify error,callback entity is null!"
                            )
                            return
                        }
                        SDKData.instance.userData = loginVerifyEntity.toUserData()
                        cloudLoginCallback =
                            loginVerifyEntity.toMap(paramsGetListener?.addParams())
                        CallbackManager.instance.callLoginWithAccountResult(
                            0,
                            "login success!!",
                            cloudLoginCallback
                        )
                    }

                    override fun onUiFailure(code: Int, msg: String?) {
                        CallbackManager.instance.callLoginWithAccountResult(
                            -101,
                            "verify error,code:$code,msg:$msg"
                        )
                    }
                },
                false
            )
        }
    }

    /**
     * Replays the cached account map as a login success with code 0; if nothing is cached, null is
     * passed as the data.
     */
    fun justCallbackVerify() {
        CallbackManager.instance.callLoginResult(
            0,
            "login success!!",
            cloudLoginCallback
        )
    }

    /**
     * The overloads from here on only fill in null for the missing arguments and all funnel into
     * the five-argument loginVerify.
     */
    fun loginVerify(loginVerifyJson: JSONObject) {
        loginVerify(null, loginVerifyJson)
    }

    fun loginVerify(temp: PlatformTemp? = null, loginVerifyJson: JSONObject) {
        loginVerify(temp, loginVerifyJson, null)
    }

    fun loginVerify(
        loginVerifyJson: JSONObject,
        result: LoginListener? = null
    ) {
        loginVerify(null, loginVerifyJson, result, null)
    }

    fun loginVerify(
        temp: PlatformTemp?,
        loginVerifyJson: JSONObject,
        result: LoginListener? = null
    ) {
        loginVerify(temp, loginVerifyJson, result, null)
    }

    fun loginVerify(
        loginVerifyJson: JSONObject,
        result: LoginListener? = null,
        paramsGetListener: ParamsGetListener? = null
    ) {
        loginVerify(null, loginVerifyJson, result, paramsGetListener)
    }

    fun loginVerify(
        temp: PlatformTemp?,
        loginVerifyJson: JSONObject,
        result: LoginListener? = null,
        paramsGetListener: ParamsGetListener? = null
    ) {
        loginVerify(temp, loginVerifyJson, result, paramsGetListener, null)
    }

    /**
     * onSuccess fires after the entity is stored but before the user agreement is handled;
     * onFailed gets the HTTP code and the message, or "" when there is none.
     */
    interface LoginVerifyWithParamsListener {
        fun onSuccess(loginVerifyEntity: LoginVerifyEntity)
        fun onFailed(code: Int, message: String)
    }

    /**
     * Verifies the login with the backend, then stores the entity and the user data. It shows the
     * user agreement before the login result reaches the game, and on failure reports -101 and may
     * log out the platform.
     */
    fun loginVerify(
        temp: PlatformTemp?,
        loginVerifyJson: JSONObject,
        result: LoginListener? = null,
        paramsGetListener: ParamsGetListener? = null,
        loginVerifyWithParamListener: LoginVerifyWithParamsListener?
    ) {
        runOnUiThread {
            // A cached map from justLoginVerify is replayed instead of sending another request,
            // and no progress view is shown.
            if (null != cloudLoginCallback) {
                justCallbackVerify()
                return@runOnUiThread
            }
            val loginVerifyPar: MutableMap<String, Any> = HashMap()
            loginVerifyPar["app_id"] = SDKInfo.envInfo.appId
            loginVerifyPar["channel_id"] = SDKInfo.channelId
            loginVerifyPar["device"] = SDKInfo.deviceId()
            loginVerifyPar["data"] = loginVerifyJson.toString()
            loginVerifyPar["sign"] =
                Tools.signNew(loginVerifyPar, SDKInfo.envInfo.appKey)

            instance.paramsGetListener = paramsGetListener
            // The progress view is hidden in the null-body and failure branches, and otherwise by
            // the agreement callbacks or the no-agreement path in showUserAgreement.
            ProgressViewUtils.show(SDKConfig.instance.activity)
            FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN)
            OkhttpHelper.post(
                H.getBase() + "combo/granter/login/v2/login",
                loginVerifyPar,
                PlatformTools.getPlatformHeader(),
                object : SimpleCallback<LoginVerifyEntity?>() {
                    override fun onUiSuccess(loginVerifyEntity: LoginVerifyEntity?) {
                        if (loginVerifyEntity == null) {
                            CallbackManager.instance.callLoginResult(
                                -101,
                                "verify error,callback entity is null!"
                            )
                            ProgressViewUtils.hide(SDKConfig.instance.activity)
                            return
                        }
                        // Stored for enterGame, which reads its fatigue reminder settings.
                        this@PlatformHandler.loginVerifyEntity = loginVerifyEntity
                        FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_SUCCESS)
                        SDKData.instance.userData = loginVerifyEntity.toUserData()
                        // This listener is told of success before the agreement, so the game's
                        // login result may still turn out to be a cancel.
                        loginVerifyWithParamListener?.onSuccess(loginVerifyEntity)
                        val userData = SDKData.instance.userData
                        // token and country_code come from the request JSON, and optString gives
                        // "" when a key is missing; uid is the verified openId.
                        val params = mapOf(
                            "token" to loginVerifyJson.optString("token"),
                            "uid" to userData?.openId,
                            "country_code" to loginVerifyJson.optString("country_code")
                        )
                        showUserAgreement(params,loginVerifyEntity,paramsGetListener,result)
                    }

                    override fun onUiFailure(code: Int, msg: String?) {
                        FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_FAILED)
                        // Logs out the platform unless its logoutType is the open-dialog kind; a
                        // null mTemp means no logout call at all.
                        if (PlatformModule.mTemp == null || PlatformModule.mTemp?.logoutType != PlatformConst.LogoutInfo.LOGOUT_TYPE_OPEN_DIALOG) {
                            PlatformModule.mTemp?.logout()
                        }
                        CallbackManager.instance.callLoginResult(
                            -101,
                            "verify error!"
                        )
                        // The LOGIN_AI code shows the server message in a dialog that cannot be
                        // dismissed by cancel; other codes show it as a toast.
                        if (code == PlatformConst.HttpCode.LOGIN_AI) {
                            val dialog = EnsureTipsDialog(
                                SDKConfig.instance.activity,
                                msg,
                                PlatformTools.getString("tips_ok")
                            )
                            dialog.setEnsureListener {
                                dialog.dismiss()
                            }
                            dialog.setCancelable(false)
                            dialog.show()
                        } else {
                            ToastUtils.show(context, msg)
                        }
                        ProgressViewUtils.hide(SDKConfig.instance.activity)
                        loginVerifyWithParamListener?.onFailed(code, msg ?: "")
                    }
                },
                false
            )
        }
    }

    fun login(temp: PlatformTemp?) {
        temp?.login()
    }

    /**
     * For the NOT_DIALOG and NO_IMPLEMENT logout types, asks the user to confirm first; any other
     * type logs out at once. Cancelling by button or back reports -105.
     */
    fun logout(temp: PlatformTemp?) {
        temp ?: return
        if (temp.logoutType == PlatformConst.LogoutInfo.LOGOUT_TYPE_NOT_DIALOG
            || temp.logoutType == PlatformConst.LogoutInfo.LOGOUT_TYPE_NO_IMPLEMENT
        ) {
            // Returns early so a second call while the dialog is on screen does not stack another
            // dialog.
            if (null != logoutDialog && logoutDialog!!.isShowing) {
                return
            }
            val dialog = EnsureTwoBtnDialog(
                SDKConfig.instance.activity, PlatformTools.getString("combo_platform_ensure_logout"), canBackCancel = true
            )
            dialog.setLeftCallback {
                dialog.dismiss()
                logoutDialog = null
                PlatformTools.analysisReport("logout_cancel")
                CallbackManager.instance.callLogoutResult(
                    -105,
                    "user logout cancel in combo"
                )
            }
            dialog.setRightCallback {
                dialog.dismiss()
                logoutDialog = null
                PlatformTools.analysisReport("logout_confirm");
                temp.logout()
            }
            dialog.setCancelCallback {
                logoutDialog = null
                PlatformTools.analysisReport("logout_cancel");
                CallbackManager.instance.callLogoutResult(
                    -105,
                    "user logout cancel in combo"
                )
            }
            dialog.show()
            PlatformTools.analysisReport("logout");
            // Stored after show so that the guard above sees isShowing on the next call.
            logoutDialog = dialog
        } else {
            temp.logout()
        }
    }

    /**
     * Does nothing when StringUtils.isEmpty reports the server and role ids as empty. It starts
     * the V1 anti-indulgence manager and fatigue reminders, which get null settings when
     * loginVerify never stored an entity.
     */
    fun enterGame() {
        if (StringUtils.isEmpty(
                SDKData.instance.gameData.serverId,
                SDKData.instance.gameData.roleId
            )
        ) {
            ComboLog.e("region or role id is empty,please check it")
            return
        }
        AntiIndulgenceManager.getInstance().start()
        FatigueRemindManager.start(context, loginVerifyEntity?.fatigueRemindEntity)
    }

    /**
     * Asks the backend whether the chosen role may enter the game. A blocking answer reports a
     * need code and calls temp's realname or guardian function. Otherwise it reports success and
     * notifies temp and the notice and push modules.
     */
    fun willEnterGame(temp: PlatformTemp?, data: Map<String, Any?>?) {
        if (data == null) {
            return
        }
        if (context == null) {
            ComboLog.e("willEnterGame failed because context is null!");
            return
        }
        val verifyMap = HashMap<String, Any?>()
        verifyMap["app_id"] = SDKInfo.envInfo.appId
        verifyMap["channel_id"] = SDKInfo.channelId
        val userData = SDKData.instance.userData
        verifyMap["open_id"] = userData?.openId
        verifyMap["combo_token"] = SDKData.instance.userData?.token
        verifyMap["role"] = hashMapOf(
            "region" to SDKData.instance.gameData.serverId,
            "uid" to SDKData.instance.gameData.roleId
        )
        // Uses a special client from resetSpecialOkHttpClientTimeout with the value 5 instead of
        // the default client for this single request.
        OkhttpHelper.post(OkhttpHelper.resetSpecialOkHttpClientTimeout(5), H.getBase() + "combo/granter/login/beforeVerify", verifyMap, PlatformTools.getPlatformHeader(), object : SimpleCallback<BeforeVerifyEntity?>() {
            override fun onUiSuccess(bvEntity: BeforeVerifyEntity?) {
                if (bvEntity != null) {
                    when {
                        // The order decides precedence: realname is checked before guardian, and
                        // heartbeat applies only when neither blocks.
                        bvEntity.isRealname -> {
                            CallbackManager.instance.callWillEnterGameResult(
                                PlatformConst.RoleInfo.WILL_ENTER_GAME_NEED_REAL_NAME,
                                PlatformTools.getString("oversea_realname")
                            )
                            // The !! throws if no function name is mapped, and the game's original
                            // data map is passed to temp unchanged.
                            ClassUtils.invoke(temp, FrameworkHandler.instance.getFuncName("login_realName")!!, data)
                        }
                        bvEntity.isGuardian -> {
                            CallbackManager.instance.callWillEnterGameResult(
                                PlatformConst.RoleInfo.WILL_ENTER_GAME_NEED_GUARDIAN,
                                PlatformTools.getString("oversea_guardian")
                            )
                            ClassUtils.invoke(temp, FrameworkHandler.instance.getFuncName("login_guardian")!!, data)
                        }
                        else -> {
                            // The heartbeat flag is kept on the user data, and the V2 manager is
                            // started only when it is true.
                            SDKData.instance.userData?.heartBeat = bvEntity.isHeartbeat
                            if (bvEntity.isHeartbeat) {
                                ping()
                            }
                            CallbackManager.instance.callWillEnterGameResult(
                                0,
                                "willEnterGame success"
                            )
                            temp?.onEnterGame(SDKData.instance.gameData)
                            FrameworkHandler.instance.moduleCall("login", "notice", "enter_game", "")
                            FrameworkHandler.instance.moduleCall("login", "push", "enter_game", "")
                        }
                    }
                } else {
                    // No data: the game enters as when the check itself fails.
                    onUiFailure(0, "")
                }
            }

            // Only the LOGIN_AI code blocks entry; every other failure still lets the game enter
            // with code 0 and an empty message.
            override fun onUiFailure(code: Int, msg: String?) {
                if (code == PlatformConst.HttpCode.LOGIN_AI) {
                    CallbackManager.instance.callWillEnterGameResult(
                        PlatformConst.RoleInfo.WILL_ENTER_GAME_NEED_ANTI_INDULGENCE,
                        msg ?: ""
                    )
                } else {
                    CallbackManager.instance.callWillEnterGameResult(
                        0,
                        ""
                    )
                    temp?.onEnterGame(SDKData.instance.gameData)
                    FrameworkHandler.instance.moduleCall("login", "notice", "enter_game", "")
                    FrameworkHandler.instance.moduleCall("login", "push", "enter_game", "")
                }
            }
        }, false)

    }

    /**
     * Like logout: the NOT_DIALOG and NO_IMPLEMENT exit types get a confirm dialog, and other
     * types exit at once. Cancelling by button or back reports -112.
     */
    fun exit(temp: PlatformTemp?) {
        temp ?: return
        if (temp.exitType == PlatformConst.ExitInfo.EXIT_TYPE_NO_IMPLEMENT || temp.exitType == PlatformConst.ExitInfo.EXIT_TYPE_NOT_DIALOG) {
            if (null != exitDialog && exitDialog!!.isShowing) {
                return
            }
            // no ensure-exit text configured: report the exit as cancelled
            if (PlatformTools.getString("combo_platform_ensure_exit") == "combo_platform_ensure_exit") {
                CallbackManager.instance.callExitResult(
                    -112,
                    "user exit cancel in combo"
                )
                return
            }
            PlatformTools.analysisReport("exit");
            val dialog = EnsureTwoBtnDialog(
                SDKConfig.instance.activity,
                PlatformTools.getString("combo_platform_ensure_exit"),
                canBackCancel = true
            )
            // Dismisses through the exitDialog field, which is assigned right after show, rather
            // than through the local dialog.
            dialog.setLeftCallback {
                exitDialog?.dismiss()
                PlatformTools.analysisReport("exit_cancel");
                CallbackManager.instance.callExitResult(
                    -112,
                    "user exit cancel in combo"
                )
                exitDialog = null
            }
            dialog.setRightCallback {
                exitDialog?.dismiss()
                exitDialog = null
                PlatformTools.analysisReport("exit_confirm");
                temp.exit()
            }
            dialog.setCancelCallback {
                PlatformTools.analysisReport("exit_cancel");
                CallbackManager.instance.callExitResult(
                    -112,
                    "user exit cancel in combo"
                )
                exitDialog = null
            }
            dialog.show()
            // Stored after show so that the isShowing guard above blocks a second dialog.
            exitDialog = dialog
        } else {

            temp.exit()
        }
    }

    /**
     * Without a user-agreement module, login succeeds at once. With one, skip and accept both
     * report success with the account map, and refuse reports -102; onShown only records the
     * display and hides the progress view.
     */
    internal fun showUserAgreement(uaParams: Map<String, String?>, entity: LoginVerifyEntity, paramsGetListener: ParamsGetListener?, result: LoginListener?) {

        val ua: IUAModuleInternal? = ComboInternal.uaInternal()
        if (ua != null) {
            ua.showWithToken(GsonUtils.toString(uaParams), object : IUAModule.IUACallback {
                override fun onSkip(reason: String) {
                    if (isShow) PlatformTools.analysisReport("agreement_agree")
                    PlatformTools.analysisReport("agreement_agree")
                    // The account map is built when the callback fires, so it uses whatever
                    // addParams returns at that moment.
                    val account = entity.toMap(paramsGetListener?.addParams())
                    CallbackManager.instance.callLoginResult(
                        0,
                        "login success!!",
                        account
                    )
                    result?.onSuccess()
                    // The same account map is also handed to the data-report utilities for later
                    // reports.
                    ComboDataReportUtils.setAccount(account)
                    ProgressViewUtils.hide(SDKConfig.instance.activity)
                }

                override fun onAccept() {
                    if (isShow) PlatformTools.analysisReport("agreement_agree")
                    PlatformTools.analysisReport("agreement_agree")
                    val account = entity.toMap(paramsGetListener?.addParams())
                    CallbackManager.instance.callLoginResult(
                        0,
                        "login success!!",
                        account
                    )
                    result?.onSuccess()
                    ComboDataReportUtils.setAccount(account)
                    ProgressViewUtils.hide(SDKConfig.instance.activity)
                }

                override fun onRefuse() {
                    PlatformTools.analysisReport("agreement_refuse")
                    CallbackManager.instance.callLoginResult(
                        -102,
                        "login cancel!"
                    )
                    ProgressViewUtils.hide(SDKConfig.instance.activity)
                    // Only channel 1 logs out the platform when the agreement is refused.
                    if ((SDKInfo.channelId == 1)) PlatformModule.mTemp?.logout()
                }

                override fun onShown() {
                    isShow = true;
                    PlatformTools.analysisReport("agreement_show")
                    ProgressViewUtils.hide(SDKConfig.instance.activity)
                }
            })
        } else {
            val account = entity.toMap(paramsGetListener?.addParams())
            CallbackManager.instance.callLoginResult(0, "login success!!", account)
            result?.onSuccess()
            ComboDataReportUtils.setAccount(account)
            ProgressViewUtils.hide(SDKConfig.instance.activity)
        }
    }

    /**
     * Covers the activity's decor view with the asset sdk_splash.png, stretched full screen, and
     * removes it on the main looper after 2000 ms. It returns early when the asset is missing and
     * needs SDKConfig's activity to be set.
     */
    private fun showSplash() {
        if (!Tools.isAssetsExits(SDKConfig.instance.activity!!, "sdk_splash.png")) {
            ComboLog.i("There is no splash image!")
            return
        }
        val window = SDKConfig.instance.activity!!.window
        val decorView = window.decorView
        val imageView = ImageView(
            SDKConfig.instance.activity
        )
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.setImageDrawable(
            DrawableUtils.getDrawable(
                context,
                "sdk_splash.png"
            )
        )
        (decorView as ViewGroup).addView(imageView)
        Handler(Looper.getMainLooper()).postDelayed({
            (decorView as ViewGroup).removeView(imageView)
        }, 2000)
    }
}
