/*
 * Runs the SDK's account, game-session and payment steps against the combo server as a singleton.
 * It signs and posts login verification, stores the resulting user data in SDKData, checks the
 * server's real-name and guardian rules before entering a game, creates orders and matches
 * products to price tiers. Each request goes through ComboNetClient with the common headers, and
 * its ComboResponseCallback result is passed on to the caller's callback interface. Shared state
 * lives in SDKData (userData, gameData, initData) and in the fields below. Game lifecycle calls
 * are passed on to every registered module that implements IGameLifecycle.
 */
package com.landaren.combo.account

import android.Manifest
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.drm.DrmManager
import com.torvinor.framework.toIntSafely
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.trace.LifecycleIdHelper
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.GameData
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.BaseInfo
import com.torvinor.support.base.utils.SPUtils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.PermissionWithTips
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.trace.KibanaDataReport
import com.landaren.combo.utils.JSONHelper
import com.landaren.platform.sdk.devicefp.Env

import org.json.JSONArray
import org.json.JSONObject

import p9.DeviceFPLogger
import p9.DeviceFPRequestBuilder

/**
 * 本地实现账号模块相关能力
 *
 */
object ComboLoginManager {

    /**
     * Channel account module, used only to log out after a refused agreement or a failed
     * verification. Because it is lateinit, setAccountModuleImpl must run before either of those
     * paths, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var accountModule: IChannelModule


    /**
     * Optional listener; logoutSuccess calls it before user and game data are cleared, so it can
     * still read them.
     */
    private var comboLogoutCallback: IComboLogoutCallback? = null

    /**
     * Posts the current role's level, region and uid; roleLevel and roleId pass through
     * toIntSafely, so they are sent as numbers rather than strings.
     */
    private fun getRedPoint(data: GameData) {
        val body = hashMapOf(
            "game_biz" to SDKInfo.gameBiz(),
            "player_level" to data.roleLevel.toIntSafely(),
            "region" to data.serverId,
            "uid" to data.roleId.toIntSafely()
        )

        ComboNetClient.`default`().requestWithUrlId("getRedPoint").withRequestConfig {
            it.post(body)
            ComboNetClient.fullCommonHeader(it)
        }.enqueue(object : ComboResponseCallback<PlatformApiServer.RedPointListEntity>() {
            // A failure is only logged, so the red-point request never blocks entering the game.
            override fun onFailure(errorCode: Int, throwable: Throwable) {
                ComboLog.w("get red point list failed! code: $errorCode msg: ${throwable.message}")
            }

            override fun onSuccess(entity: PlatformApiServer.RedPointListEntity?) {
                // The entity is serialized as it arrives and broadcast under "info_red_point",
                // which may include a null entity.
                InvokeNotify.notify("info_red_point", JSONHelper.toJSONString(entity))
            }

        })
    }

    /**
     * Sets up logging for the device fingerprint and schedules a single report. It is called from
     * gameInitSuccess.
     */
    private fun initDeviceFP() {
        // Maps SDKInfo.envInfo.env codes to fingerprint environments; any code not listed here
        // falls back to Env.DEV below.
        val envMatcher = hashMapOf(
            0 to Env.RELEASE,
            9 to Env.RELEASE,
            4 to Env.PRE,
            10 to Env.PRE,
            8 to Env.PTS,
            1 to Env.DEV,
            6 to Env.DEV,
            7 to Env.DEV_OS,
            3 to Env.DEV_OS,
            12 to Env.PTS_OS,
            5 to Env.PRE_OS,
            11 to Env.RELEASE_OS,
            2 to Env.RELEASE_OS,
        )

        // Each fingerprint log line is written locally and also sent as a "devicefp" event to
        // Kibana.
        DeviceFPProxy.getInstance()?.setLogger(object : DeviceFPLogger {
            override fun log(tag: String, errorCode: String, errorMsg: String) {
                try {
                    ComboLog.i("${tag}: $errorCode $errorMsg")
                    val params = hashMapOf(
                        "module" to "devicefp",
                        "function" to tag,
                        "code" to errorCode,
                        "msg" to errorMsg
                    )
                    KibanaDataReport.getInstance().report(params)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // 延时500ms后上报设备指纹
        Handler(Looper.getMainLooper()).postDelayed({
            // Runs on the main looper. getInstance() may return null, in which case the report is
            // skipped without any error.
            DeviceFPProxy.getInstance()?.report(
                DeviceFPRequestBuilder(SDKInfo.gameBiz())
                    .setDeviceId(SDKInfo.deviceId())
                    .setClientType(SDKInfo.clientType.toString())
                    .setEnv(envMatcher[SDKInfo.envInfo.env] ?: Env.DEV)
                    .setVersion(SDKInfo.comboVersion)
                    .build()
            )
        }, 500L)
    }

    /**
     * Replaces any earlier listener; only one logout callback is kept.
     */
    fun setComboLogoutCallback(logoutCallback: IComboLogoutCallback) {
        comboLogoutCallback = logoutCallback
    }

    fun setAccountModuleImpl(accountModule: IChannelModule) {
        this.accountModule = accountModule
    }

    /**
     * Sends the channel login result to the server for verification. The raw extensionParams JSON
     * is sent as the "data" field.
     */
    fun loginVerify(
        extensionParams: JSONObject,
        callback: IComboLoginVerifyCallback
    ) {
        val requestData = HashMap<String, Any?>()
        val envInfo = SDKInfo.envInfo
        val channelId = SDKInfo.channelId
        val deviceId: String = SDKInfo.deviceId()
        requestData["app_id"] = envInfo.appId
        requestData["channel_id"] = channelId
        requestData["device"] = deviceId
        requestData["data"] = extensionParams.toString()
        // The signature is computed over app_id, channel_id, device and data before "sign" is
        // added, so the signature does not cover itself.
        val sign: String = Tools.signNew(requestData, envInfo.appKey)
        requestData["sign"] = sign
        ComboNetClient.`default`().requestWithUrlId("comboLogin").withRequestConfig {
            it.post(requestData)
            ComboNetClient.fullCommonHeader(it)
        }.enqueue(object : ComboResponseCallback<PlatformApiServer.LoginVerifyEntity>() {
            override fun onFailure(errorCode: Int, throwable: Throwable) {
                // A missing throwable message becomes an empty string, so callers always receive a
                // non-null message.
                val message: String = throwable.message ?: ""
                callback.onFailed(errorCode, message)
            }

            override fun onSuccess(entity: PlatformApiServer.LoginVerifyEntity?) {
                // A null body counts as a failure with code -999, not as a success.
                if (entity == null) {
                    callback.onFailed(-999, "verify error, callback entity is null!")
                    return
                }
                // The channel values below override the server's user data only when their keys
                // are present in extensionParams; an absent key keeps the value from toUserData.
                val userData = entity.toUserData()

                var guest = extensionParams.opt("guest")
                if (guest != null) {
                    userData.guest = guest as Boolean
                }

                var token = extensionParams.opt("token")
                if (token != null) {
                    userData.channelToken = token as String
                }

                var newRegister = extensionParams.opt("is_new_register")
                if (newRegister != null) {
                    userData.newAccount = newRegister as Boolean
                }

                // The user data is stored before callback.onSuccess runs, so the callback already
                // sees the new openId through SDKData.
                SDKData.getInstance().userData = userData

                callback.onSuccess(entity)
            }
        })
    }

    /**
     * Holds the entity from the most recent successful comboLoginVerify; it is set nowhere else.
     */
    private var loginVerifyEntity: PlatformApiServer.LoginVerifyEntity? = null

    fun getLoginVerifyEntity(): PlatformApiServer.LoginVerifyEntity? {
        return loginVerifyEntity
    }

    /**
     * Full login flow on the main thread: it shows progress, verifies, reports, then runs the
     * optional user-agreement step. Every path below hides the progress view once it reaches a
     * final outcome.
     */
    fun comboLoginVerify(extensionParams: JSONObject, result: IComboLoginCallback) {
        runOnUiThread {
            ProgressViewUtils.show(SDKConfig.instance.activity)

            // 开始登录时上报
            FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN)

            ComboLoginManager.loginVerify(extensionParams, object : IComboLoginVerifyCallback {
                override fun onSuccess(entity: PlatformApiServer.LoginVerifyEntity) {
                    // The attribution module is optional; when it is absent, the login report is
                    // skipped.
                    ComboInternal.attributionInternal()?.reportLogin(mapOf())
                    // 登录校验完毕后，设置 AccountId, Uid，用于错误日志上报
                    KibanaDataReport.getInstance().setExtraData(mapOf(
                        "gamebiz" to SDKInfo.gameBiz(),
                        "aid" to (SDKData.getInstance().userData?.openId ?: ""),
                        "uid" to SDKData.getInstance().gameData.roleId
                    ))

                    loginVerifyEntity = entity

                    // 登录成功时上报
                    FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_SUCCESS)

                    // Without a UA module, login completes at once, with no agreement step.
                    if (ComboInternal.uaInternal() == null) {
                        result.onSuccess(entity)
                        ProgressViewUtils.hide(SDKConfig.instance.activity)
                        return
                    }

                    // The agreement screen gets the channel token, openId, country code and guest
                    // flag, and guest defaults to false.
                    val data = mapOf(
                        "token" to extensionParams.optString("token"),
                        "uid" to SDKData.getInstance().userData?.openId,
                        "country_code" to extensionParams.optString("country_code"),
                        "guest" to extensionParams.optBoolean("guest", false)
                    )
                    ComboInternal.uaInternal()?.showWithToken(
                        JSONHelper.toJSONString(data),
                        object : IUAModule.IUACallback {
                            // Only the progress view is hidden here; the result waits for the user
                            // to accept, refuse or skip.
                            override fun onShown() {
                                ProgressViewUtils.hide(SDKConfig.instance.activity)
                            }

                            override fun onAccept() {
                                result.onSuccess(entity)
                                ProgressViewUtils.hide(SDKConfig.instance.activity)
                            }

                            // A refusal reports the login as canceled and then logs the channel
                            // account out.
                            override fun onRefuse() {
                                result.onCanceled()
                                ProgressViewUtils.hide(SDKConfig.instance.activity)
                                // when user disagree remind,it can not be login
                                ComboLoginManager.accountModule.logout(null)
                            }

                            // Skipping counts the same as accepting; the content argument is not
                            // used.
                            override fun onSkip(content: String) {
                                result.onSuccess(entity)
                                ProgressViewUtils.hide(SDKConfig.instance.activity)
                            }
                        })
                }

                override fun onFailed(errorCode: Int, message: String) {
                    // The caller gets a fixed "verify error!" text, while the server's message is
                    // only shown in the UI below.
                    result.onFailed(errorCode, "verify error!")

                    // 登录失败时上报
                    FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_FAILED)

                    // The account is logged out right away unless its logout type is
                    // LOGOUT_TYPE_OPEN_DIALOG.
                    if (ComboLoginManager.accountModule.logoutType() != IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG) {
                        ComboLoginManager.accountModule.logout(null)
                    }

                    // 特定错误码需要弹出弹窗提示
                    if (errorCode == -108) {
                        val closeBtnText = PlatformTools.getString("tips_ok")
                        CommonUIManager.showDefaultAlert(message, closeBtnText)
                    } else {
                        ReplaceableUIManager.showToast(message)
                    }

                    ProgressViewUtils.hide(SDKConfig.instance.activity)
                }
            })
        }
    }

    /**
     * Asks the server whether the logged-in role may enter the game. Exactly one of the callback's
     * methods is called per response.
     */
    fun startWillEnterGame(willEnterGameCallback: IWillEnterGameCallback) {

        // The result of this check is not used.
        DrmManager.isGray("initLogAfterLogin")

        // Identifies the account by app, channel, openId and combo token. If no user is stored,
        // both openId and token are sent as null.
        val enterMap = HashMap<String, Any?>()
        val envInfo = SDKInfo.envInfo
        val channelId = SDKInfo.channelId
        val openId = SDKData.getInstance().userData?.openId
        val token = SDKData.getInstance().userData?.token
        enterMap["app_id"] = envInfo.appId
        enterMap["channel_id"] = channelId
        enterMap["open_id"] = openId
        enterMap["combo_token"] = token

        val roleData = HashMap<String, Any?>()
        val serverId = SDKData.getInstance().gameData.serverId
        val roleId = SDKData.getInstance().gameData.roleId
        roleData["region"] = serverId
        roleData["uid"] = roleId

        // The role is nested as its own object under "role".
        enterMap["role"] = roleData

        ComboNetClient.`default`().requestWithUrlId("beforeVerify").withRequestConfig {
            it.post(enterMap)
            ComboNetClient.fullCommonHeader(it)
        }.enqueue(object : ComboResponseCallback<PlatformApiServer.BeforeVerifyEntity>() {
            override fun onSuccess(entity: PlatformApiServer.BeforeVerifyEntity?) {
                // An empty response is treated as allowed, so the player can enter the game.
                if (entity == null) {
                    willEnterGameCallback.onSuccess()
                    return
                }
                entity?.apply {
                    // Real-name is checked first: if both flags are set, only needRealName is
                    // called.
                    if (isRealname) {
                        willEnterGameCallback.needRealName()
                        return
                    }

                    if (isGuardian) {
                        willEnterGameCallback.needGuardian()
                        return
                    }

                    // The heartbeat flag is stored only when neither check blocks entry.
                    SDKData.getInstance().userData?.heartBeat = isHeartbeat
                    willEnterGameCallback.onSuccess()
                }
            }

            override fun onFailure(errorCode: Int, throwable: Throwable) {

                FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME_FAILED)

                // Only -108 blocks entry, with the server message as the reason; every other
                // failure still lets the player enter after the failure is logged.
                if (errorCode == -108) {
                    willEnterGameCallback.needAntiIndulgence(throwable.message)
                } else {
                    willEnterGameCallback.onSuccess()
                }
            }
        })
    }

    /**
     * Creates a server order and returns its number, amount, foreign serial and encoded order.
     */
    fun createOrderId(
        amount: Int?,
        productId: String?,
        currency: String?,
        productName: String?,
        productDesc: String?,
        gameOrderId: String?,
        notifyUrl: String?,
        priceTier: String?,
        expend: String?,
        special: Map<String, Any>?,
        createOrderIdCallback: ICreateOrderIdCallback
    ) {
        // Channel 1 skips the server entirely and passes the game's own values back in order.
        // Example: gameOrderId "g1", amount 600, priceTier "t", notifyUrl "u" arrive as
        // realOrderId "g1", realAmount 600, foreignSerial "t", encodeOrder "u".
        if (SDKInfo.channelId == 1) {
            ComboLog.i("mdk does not create order in combo sdk!")
            createOrderIdCallback.onSuccess(gameOrderId, amount, priceTier, notifyUrl)
            return
        }

        // Because toString() is called on a nullable, a missing openId is sent as the text "null"
        // instead of JSON null.
        val who = hashMapOf(
            "channel_id" to SDKInfo.channelId,
            "account" to SDKData.getInstance().userData?.openId.toString(),
            "token" to SDKData.getInstance().userData?.token,
        )

        // The order always has goods_num 1; region and uid come from the role stored by
        // resolveUserData.
        val order = hashMapOf(
            "app_id" to SDKInfo.envInfo.appId,
            "channel_id" to SDKInfo.channelId,
            "account" to SDKData.getInstance().userData?.openId.toString(),
            "country" to SDKInfo.countryCode(),
            "currency" to currency,
            "amount" to amount,
            "region" to SDKData.getInstance().gameData.serverId,
            "uid" to SDKData.getInstance().gameData.roleId,
            "goods_num" to 1,
            "goods_id" to productId,
            "goods_title" to productName,
            "goods_extra" to productDesc,
            "client_type" to SDKInfo.clientType,
            "device" to SDKInfo.deviceId(),
            "note" to expend,
            "delivery_url" to notifyUrl,
            "price_tier" to priceTier
        )

        val orderSending =
            hashMapOf<String, Any?>(
                "who" to who,
                "order" to order
            )

        // special_info is sent as a JSON string, not as a nested object, and only when special is
        // given.
        if (special != null) {
            orderSending["special_info"] = GsonUtils.toString(special)
        }
        // Only the order map is signed; "who" and "special_info" are outside the signature. The
        // signer is Tools.sign here, while loginVerify uses Tools.signNew.
        orderSending["sign"] = Tools.sign(order, SDKInfo.envInfo.appKey)

        ProgressViewUtils.show(SDKConfig.instance.activity)
        MDKTracker.tracePay(0, 11)
        ComboNetClient.`default`().requestWithUrlId("comboCreateOrder").withRequestConfig {
            it.post(orderSending)
            ComboNetClient.fullCommonHeader(it)
        }.enqueue(object : ComboResponseCallback<PlatformApiServer.CreateOrderEntity>() {
            override fun onFailure(errorCode: Int, throwable: Throwable) {
                val errorMsg = throwable.message ?: ""
                // Codes 122 and 135 show the server message in an alert; other codes show a
                // generic localized toast. Either way the caller receives -109 with the original
                // code in the message.
                if (errorCode == 122 || errorCode == 135) {
                    val closeBtnText = PlatformTools.getString("tips_ok")
                    CommonUIManager.showDefaultAlert(errorMsg, closeBtnText)
                } else {
                    val notify = PlatformTools.getString("createOrder_failed")
                    ReplaceableUIManager.showToast(notify)
                }
                createOrderIdCallback.onFailure(
                    -109,
                    "create order failed,code is $errorCode and the msg is $errorMsg"
                )
                ProgressViewUtils.hide(SDKConfig.instance.activity)
            }

            override fun onSuccess(createOrderEntity: PlatformApiServer.CreateOrderEntity?) {
                // Progress is hidden before the null check, so both outcomes below close it.
                ProgressViewUtils.hide(SDKConfig.instance.activity)

                if (createOrderEntity == null) {
                    createOrderIdCallback.onFailure(
                        -109,
                        "create order failed,the data is null!"
                    )
                    return
                }

                // The attribution report always uses currency type "CNY", whatever currency was
                // requested.
                ComboInternal.attributionInternal()?.reportOrder(mapOf(
                    "currencyAmount" to createOrderEntity.amount.toString(),
                    "currencyType" to "CNY",
                    "productID" to (productId ?: ""),
                    "transactionId" to (createOrderEntity.orderNo ?: "")
                ))

                createOrderIdCallback.onSuccess(
                    createOrderEntity.orderNo,
                    createOrderEntity.amount.toInt(),
                    createOrderEntity.foreignSerial,
                    createOrderEntity.encodeOrder
                )
            }

        })
    }

    /**
     * Matches each requested product to a server price tier and returns display-ready product
     * maps. productData must be a JSON array of objects that contain product_id and price_tier.
     */
    fun fetchProductList(currency: String?, productData: String?, callback: IFetchProductListCallback) {
        try {
            // A productData that does not parse as a JSON array throws, and the catch below
            // reports -118.
            val paramData = JSONArray(productData)
            // An empty or null currency falls back to "CNY" for the request.
            var realCurrency = if (TextUtils.isEmpty(currency)) "CNY" else currency
            // An empty array fails at once, before any request is made.
            if (paramData.length() == 0) {
                callback.onFailed(-118, RuntimeException("getProductList failed: param data is empty"))
                return
            }
            MDKTracker.tracePay(0, 1)
            val bodyParams = hashMapOf("currency" to realCurrency)
            ComboNetClient.`default`().requestWithUrlId("listPriceTier").withRequestConfig {
                it.post(bodyParams)
                ComboNetClient.fullCommonHeader(it)
            }.enqueue(object : ComboResponseCallback<PlatformApiServer.PriceTierListEntity>() {
                override fun onFailure(errorCode: Int, throwable: Throwable) {
                    callback.onFailed(-118, RuntimeException("getProductList failed: api error"))
                    MDKTracker.tracePay(0, 3)
                }

                override fun onSuccess(entity: PlatformApiServer.PriceTierListEntity?) {
                    if (entity == null) {
                        callback.onFailed(-118, RuntimeException("getProductList failed: api error"))
                        MDKTracker.tracePay(0, 3)
                        return
                    }
                    val productList = ArrayList<Map<String, String?>>()
                    for (i in 0 until paramData.length()) {
                        // Entries that are not objects, or that lack product_id or price_tier, are
                        // skipped without an error.
                        val item = paramData.optJSONObject(i) ?: continue
                        val productId = item.optString("product_id")
                        val priceTier = item.optString("price_tier")
                        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(priceTier)) {
                            continue
                        }
                        // 在价格档位列表中查找与商品匹配的档位
                        for (j in 0 until entity.tiers.size) {
                            // Only the first price of each tier is used. Tiers with no id or no
                            // prices are ignored.
                            val tier = entity.tiers[j] ?: continue
                            val tierId = tier.tierId
                            val prices = tier.gettPrice()
                            if (TextUtils.isEmpty(tierId) || prices == null || prices.isEmpty()) {
                                continue
                            }
                            val tierPrice = prices[0] ?: continue
                            val price = tierPrice.price
                            val symbol = tierPrice.symbol
                            if (!TextUtils.isEmpty(price) && TextUtils.equals(tierId, priceTier)) {
                                val product = HashMap<String, String?>()
                                product["priceTier"] = priceTier
                                product["productIdentifier"] = productId
                                product["price"] = price
                                product["showPrice"] =
                                    symbol + StringUtils.safeFormat("%.2f", price.toDouble() / 100.0)
                                product["currencySymbol"] = symbol
                                product["countryCode"] = tierPrice.country
                                val currencyCode = tierPrice.currency
                                // realCurrency is a shared variable, so a tier's currency code
                                // carries over to later products whose tier has none.
                                if (!TextUtils.isEmpty(currencyCode)) {
                                    realCurrency = currencyCode
                                }
                                product["currencyCode"] = realCurrency
                                productList.add(product)
                                break
                            }
                        }
                    }
                    // The call fails with -118 only if no requested product matched; a partial
                    // match still succeeds with the products that were found.
                    if (productList.isEmpty()) {
                        callback.onFailed(-118, RuntimeException("getProductList failed: not find available price_tier"))
                        MDKTracker.tracePay(0, 3)
                    } else {
                        callback.onSuccess(productList)
                        MDKTracker.tracePay(0, 2)
                    }
                }
            })
        } catch (e: Exception) {
            callback.onFailed(-118, RuntimeException("getProductList failed: param productId_list does not exists"))
            MDKTracker.tracePay(0, 3)
            ComboLog.w("getProductList failed: param productId_list does not exists", e)
        }
    }

    fun fetchPriceTier(currency: String?, callback: IFetchPriceTierCallback) {
    }

    /**
     * Takes in the game's role data first, so the red-point request and every onGameEnter call see
     * the updated server and role ids.
     */
    fun enterGameSuccess(extraData: String?) {
        resolveUserData(extraData)

        getRedPoint(SDKData.getInstance().gameData)

        for (module in ModulesManager.comboModules()) {
            if (module is IGameLifecycle) {
                module.onGameEnter(
                    SDKData.getInstance().gameData.roleId,
                    SDKData.getInstance().gameData.serverId
                )
            }
        }
    }

    /**
     * Passes the game exit to each module that implements IGameLifecycle; no SDK data changes
     * here.
     */
    fun exitGameSuccess() {
        for (module in ModulesManager.comboModules()) {
            if (module is IGameLifecycle) {
                module.onGameExit()
            }
        }
    }

    /**
     * Notifies the listener, hides the agreement screen and logs out of notices, then clears the
     * user and game data. loginVerifyEntity is left as it is.
     */
    fun logoutSuccess() {
        comboLogoutCallback?.onLogout()

        ComboInternal.uaInternal()?.hide()
        ComboInternal.noticeInternal()?.logout()

        SDKData.getInstance().userData = null
        SDKData.getInstance().gameData.clear()
    }

    // region 生命周期
    fun gameInitStart() {
        // Runs before the modules start, so device id, common UI events and a fresh lifecycle id
        // are in place when onGameInitStart runs.
        BaseInfo.getInstance().gameInit()

        SDKInfo.initDeviceId(ComboApplication.getContext())
        CommonUIManager.registerCommonUIEvents()
        LifecycleIdHelper.reset()

        for (module in ModulesManager.comboModules()) {
            if (module is IGameLifecycle) {
                module.onGameInitStart()
            }
        }

        // 初始化开始时上报
        FrameworkTracker.log(FrameworkTracker.COMBO_INIT)
    }

    fun gameInitSuccess() {
        // Common UI events are registered again here, after the same call in gameInitStart.
        CommonUIManager.registerCommonUIEvents()

        // 初始化设备指纹
        initDeviceFP()

        for (module in ModulesManager.comboModules()) {
            if (module is IGameLifecycle) {
                module.onGameInitSuccess()
            }
        }
    }

    // endregion
    // region SDK自身功能

    fun checkNotification(callback: () -> Unit) {
        // Records whether a permission request was started; the finally block uses it to decide
        // whether to run the callback itself.
        var useRequestPermission = false
        try {
            val applicationContext = ComboApplication.getContext()
            //系统版本低于Android 13（安卓33版本）时，不存在此权限
            val canAskNotification = Build.VERSION.SDK_INT >= 33 &&
                    applicationContext.applicationInfo.targetSdkVersion >= 33 &&
                    SDKData.getInstance().initData.notificationEnable == true &&
                    !PermissionWithTips.checkSelfPermission(
                        ComboApplication.getCurrentActivity(),
                        Manifest.permission.POST_NOTIFICATIONS
                    )
            if (canAskNotification) {
                //仅在sp不存在这个key的时候才去执行权限判断
                val spUtil =
                    SPUtils.getInstance(applicationContext, "sdkOperationCache")
                // The flag is set right after the first request starts, so the prompt appears at
                // most once while this cache survives.
                val hasCheck = spUtil.getBoolean("hasCheckNotification", false)
                if (!hasCheck) {
                    val gotoSetting = PermissionWithTips.GotoSettingUIParam(
                        MultiLangManager.getString("go_to_setting_notification_tips")
                    )
                    val tips = PermissionWithTips.TipsUIParam(
                        MultiLangManager.getString("reason_for_open_notification")
                    )
                    val params = PermissionWithTips.RequestPermissionParam(
                        1200,
                        Manifest.permission.POST_NOTIFICATIONS,
                        object : PermissionWithTips.RequestPermissionResultCallback {
                            // Granted and denied both continue the same way: the caller's callback
                            // runs in either case.
                            override fun onSuccess() {
                                callback()
                            }

                            override fun onFailure() {
                                callback()
                            }
                        }, tips, gotoSetting
                    )
                    PermissionWithTips.requestPermission(
                        ComboApplication.getCurrentActivity(),
                        params
                    )
                    useRequestPermission = true
                    SPUtils.getInstance(applicationContext, "sdkOperationCache")
                        .put("hasCheckNotification", true)
                }
            }
        } catch (e: Throwable) {
            LogUtils.e("checkNotification exception:${e.message}")
        } finally {
            // If no request was started, including when an exception was caught, the callback runs
            // here instead of from the permission result.
            if (!useRequestPermission) {
                callback()
            }
        }
    }

    /**
     * Always posts to the main looper, even when the caller is already on the main thread, so the
     * block runs later, never inline.
     */
    private fun runOnUiThread(callback: () -> Unit) {
        mainHandler.post { callback() }
    }

    /**
     * Copies the game's role JSON into SDKData.gameData. Example:
     * {"server_id":"1","role_id":"42","vip":3} sets serverId "1" and roleId "42", and puts vip →
     * "3" into extData.
     */
    fun resolveUserData(jsonExtData: String?) {
        if (jsonExtData == null) return

        val extDataMap: HashMap<String, Any> = jsonToMap(JSONObject(jsonExtData))

        val gameData: GameData = SDKData.getInstance().gameData
        // Known keys are removed after they are copied, so only the remaining keys reach extData
        // below.
        extDataMap["server_id"]?.let {
            gameData.serverId = it.toString()
            extDataMap.remove("server_id")
        }
        extDataMap["server_name"]?.let {
            gameData.serverName = it.toString()
            extDataMap.remove("server_name")
        }
        extDataMap["role_id"]?.let {
            gameData.roleId = it.toString()
            extDataMap.remove("role_id")
        }
        extDataMap["role_name"]?.let {
            gameData.roleName = it.toString()
            extDataMap.remove("role_name")
        }
        extDataMap["role_level"]?.let {
            gameData.roleLevel = it.toString()
            extDataMap.remove("role_level")
        }
        for ((key, value) in extDataMap) {
            gameData.extData.put(key, value.toString())
        }

        // account_id is not removed above, so it is also copied into extData. The cast works
        // because jsonToMap stores only strings.
        val accountId = extDataMap["account_id"] as String?
        if (accountId.isNullOrEmpty()) {
            ComboLog.w("resolveUserData but account id is isNullOrEmpty:$accountId")
        } else {
            SDKInfo.callerInfo.accountId = accountId
        }
    }

    /**
     * Loads the server config for the current app, channel and client type, then applies it to the
     * agreement, push and notice modules.
     */
    fun loadConfigWhenSetEnvironment() {
        ComboNetClient.`default`().requestWithUrlId("comboConfig").withRequestConfig {
            it.sortQueries(
                "app_id" to SDKInfo.envInfo.appId.toString(),
                "channel_id" to SDKInfo.channelId.toString(),
                "client_type" to SDKInfo.clientType.toString()
            )
            ComboNetClient.fullCommonHeader(it)
        }
            .enqueue(object : ComboResponseCallback<PlatformApiServer.InitEntity>() {
                // Runs on every outcome. On failure or an empty body it applies whatever initData
                // already holds; on success it runs after initData is replaced.
                fun initSDKEnv() {
                    ComboInternal.uaInternal()?.setEnable(SDKData.getInstance().initData.protocol)
                    ComboInternal.pushInternal()?.pushSwitchConfig(SDKData.getInstance().initData.jPushEnable)
                }

                override fun onFailure(errorCode: Int, throwable: Throwable) {
                    LogUtils.e("getConfig failed:$errorCode msg:${throwable.message}")
                    initSDKEnv()
                }

                override fun onSuccess(entity: PlatformApiServer.InitEntity?) {
                    if (entity == null) {
                        initSDKEnv()
                        return
                    }

                    SDKData.getInstance().initData = entity.toInitData()
                    initSDKEnv()

                    // 初始化：配置公告URL及公告开关
                    ComboInternal.noticeInternal()?.setUrls(entity.announceUrl)
                    ComboInternal.noticeInternal()?.setPicSwitch(entity.isEnableAnnouncePicPopup.toString())
                    // 初始化：配置推送alias
                    ComboInternal.pushInternal()?.setAliasType(entity.pushAliasType.toString())
                }
            })
    }

    /**
     * Main-looper handler behind runOnUiThread; it is created when the object is first used.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // interfaces
// region
    interface IComboLoginVerifyCallback {
        fun onSuccess(entity: PlatformApiServer.LoginVerifyEntity)
        fun onFailed(errorCode: Int, message: String)
    }

    /**
     * Adds onCanceled, which comboLoginVerify calls when the user refuses the agreement.
     */
    interface IComboLoginCallback : IComboLoginVerifyCallback {
        fun onCanceled()
    }

    /**
     * needRealName and needGuardian come from response flags; needAntiIndulgence comes only from
     * failure code -108.
     */
    interface IWillEnterGameCallback {
        fun onSuccess()
        fun needRealName()
        fun needGuardian()
        fun needAntiIndulgence(message: String?)
    }

    /**
     * On the server path the four values are order number, amount, foreign serial and encoded
     * order. On the channel 1 path they carry the game's order id, amount, price tier and notify
     * URL.
     */
    interface ICreateOrderIdCallback {
        fun onSuccess(
            realOrderId: String?,
            realAmount: Int?,
            foreignSerial: String?,
            encodeOrder: String?
        )

        fun onFailure(errorCode: Int, errorMsg: String)
    }

    interface IFetchPriceTierCallback {
        fun onSuccess(tier: Any?)
        fun onFailed(errorCode: Int, e: Exception)
    }

    /**
     * onSuccess receives maps with priceTier, productIdentifier, price, showPrice, currencySymbol,
     * countryCode and currencyCode.
     */
    interface IFetchProductListCallback {
        fun onSuccess(priceTierList: List<Any>)
        fun onFailed(errorCode: Int, e: Exception)
    }

    /**
     * Called first in logoutSuccess, while user data is still present.
     */
    interface IComboLogoutCallback {
        fun onLogout()
    }

// endregion

    private fun jsonToMap(jsonObject: JSONObject): HashMap<String, Any> {
        // Flattens only the top level. getString turns every value into text, so numbers become
        // strings and nested objects become their JSON text.
        val map = HashMap<String, Any>()
        val keys: Iterator<String> = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = jsonObject.getString(key)
        }
        return map
    }
}
