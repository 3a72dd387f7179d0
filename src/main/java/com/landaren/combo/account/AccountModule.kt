/*
 * Exposes the account features of the combo layer as one object. Methods marked ComboInvoke or
 * ComboInvokeReturn are named entry points that take an IInvokeCallback or return a value. The
 * IChannelModule, ICNChannelModule and IGameLifecycle overrides serve direct callers. Each method
 * other than instantiateChannelModule first asks the m__m director whether its index is
 * redirected; if so, it hands its arguments to invocationDispatch and returns. Otherwise it does
 * its own work, which is mostly forwarding to channelImpl, the channel picked once when the object
 * is created. Shared state lives in ComboLoginManager and SDKData, and the Invoke wrappers bracket
 * some calls with performance actions.
 */
package com.landaren.combo.account

import android.app.Application
import android.text.TextUtils
import com.landaren.combo.SDKInternalTracer
import com.landaren.combo.account.antiaddiction.AntiIndulgenceManager
import com.landaren.combo.account.price.PriceTierManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboInvokeReturn
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboParam
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.LifecycleObservable
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.combo.tracer.ComboTracker
import com.landaren.combo.tracer.SDKInitEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.torvinor.framework.AbnormalCheck
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.trace.LifecycleIdHelper
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.fatigue.FatigueRemindManager
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.module.platform.view.EnsureTwoBtnDialog
import com.torvinor.openapi.ComboApplication

@ComboModule(
    moduleName = "account-mdk-cn",
    dispatchPath = "login"
)
/**
 * As a Kotlin object, it creates channelImpl and registers the lifecycle observer exactly once, on
 * first access. Property initialisers run in declaration order before the init block.
 */
object AccountModule : IChannelModule, ICNChannelModule, IGameLifecycle {
    // Hotfix redirection hook
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * Resolved eagerly while the object initialises, and read by the init block below, so it must
     * stay declared above that block. An exception from the reflective lookup surfaces as a
     * failure of the object's own initialisation.
     */
    @JvmField
    val channelImpl: BaseChannelAccountModule = instantiateChannelModule()

    // The channel module class is read from the runtime config; defaults to MDKCNModule.
    private fun instantiateChannelModule(): BaseChannelAccountModule {
        // Copies the field into a local so the null check smart-casts. A redirected result must be
        // a BaseChannelAccountModule or the cast throws.
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(0) == true) {
            return runtimeDirector.invocationDispatch(0, null, arrayOf()) as BaseChannelAccountModule
        }
        // The jar_name extension value is taken as a fully qualified class name. That class needs
        // a public getInstance method whose result is a BaseChannelAccountModule. A missing class
        // or method, or a null or wrongly typed result, throws instead of reaching the fallback.
        return ConfigCenter.runtimeConfig().extensionValue("jar_name")?.let {
            val aClass = Class.forName(it)
            val method = aClass.getMethod("getInstance")
            val value = method.invoke(aClass)
            value as BaseChannelAccountModule
        } ?: MDKCNModule
    }

    @JvmField
    var exitDialog: EnsureTwoBtnDialog? = null

    @JvmField
    var logoutDialog: EnsureTwoBtnDialog? = null

    /**
     * Director consulted by the methods below; while it is null every method runs its own body.
     * Within the module each method has its own index, from 0 up to 72. Only the two observer
     * callbacks reuse 0 and 1, passing the observer rather than the module as receiver.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    init {
        // Gives the chosen channel to ComboLoginManager as soon as the object exists, before
        // init(Application) is ever called.
        ComboLoginManager.accountModuleImpl = channelImpl

        // pause and resume anti-addiction and fatigue reminders with the application lifecycle
        LifecycleObservable.registerApplicationObserver(object :
            LifecycleObservable.ApplicationLifecycleCallback {
            override fun onForeground() {
                if (m__m != null && m__m?.isRedirect(1) == true) {
                    m__m?.invocationDispatch(1, this, arrayOf())
                    return
                }
                // Foreground only restarts and resumes these reminders. Their first start happens
                // in enterGameSuccess.
                AntiIndulgenceManager.getInstance().restart()
                FatigueRemindManager.resume(ComboApplication.getContext())
            }

            override fun onBackground() {
                if (m__m != null && m__m?.isRedirect(0) == true) {
                    m__m?.invocationDispatch(0, this, arrayOf())
                    return
                }
                AntiIndulgenceManager.getInstance().stop()
                FatigueRemindManager.pause()
            }
        })
    }

    /**
     * The interceptor is built with this Application. Assigning LogoutNotifyCallback replaces any
     * logout callback already stored in ComboLoginManager. The channel's own init runs last, after
     * those three steps.
     */
    override fun init(context: Application) {
        if (m__m != null && m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, arrayOf(context))
            return
        }
        AntiIndulgenceManager.getInstance().init()
        ComboInternal.registerInvokeInterceptor(InitInvokeInterceptor(context))
        ComboLoginManager.comboLogoutCallback = LogoutNotifyCallback()
        channelImpl.init(context)
    }

    /**
     * Opens the COMBO_INIT action before anything else, then runs the abnormal-environment check.
     * Only a NORMAL result lets realInit start.
     */
    @ComboInvoke(funcName = "init")
    fun realInitForInvoke(@ComboParam callback: IInvokeCallback) {
        if (m__m != null && m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, arrayOf(callback))
            return
        }

        ComboInternal.performanceModule()?.onActionStart("COMBO_INIT", "NET")
        val result = AbnormalCheck.getCheckResult()
        // Any result other than NORMAL is reported through the plain callback method as code -115
        // with the check's message, and realInit is not called.
        if (result.code != AbnormalCheck.AbnormalCode.NORMAL) {
            // call callback with the result of checking.
            callback.callback(-115, result.msg)
            return
        }

        // Both outcomes go back to the same IInvokeCallback. On success, the LoginData is
        // serialised with convertToJson and wrapped by comboJSONSuccess.
        realInit(object : RealInitInvokeCallback(callback) {
            override fun onSuccess(loginData: IAccountModule.LoginData) {
                callback.callbackSuccess(comboJSONSuccess(loginData.convertToJson()))
            }

            override fun onFailure(code: Int, msg: String?) {
                callback.callbackFailure(code, msg)
            }
        })
    }

    /**
     * Goes through this module's login override, not channelImpl directly. That way the login
     * tracker events and the CN login lifecycle id are recorded before the channel starts.
     */
    @ComboInvoke(funcName = "login")
    fun loginForInvoke(@ComboParam callback: IInvokeCallback) {
        if (m__m != null && m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, arrayOf(callback))
            return
        }

        ComboInternal.performanceModule()?.onActionStart("LOGIN", "UI")
        login(object : LoginInvokeCallback(callback) {
            override fun onSuccess(loginData: IAccountModule.LoginData) {
                callback.callbackSuccess(comboJSONSuccess(loginData.convertToJson()))
            }

            override fun onFailure(code: Int, msg: String?) {
                callback.callbackFailure(code, msg)
            }
        })
    }

    /**
     * Uses this module's logout, so the user may first see the SDK's default confirmation dialog,
     * depending on the channel's logoutType.
     */
    @ComboInvoke(funcName = "logout")
    fun logoutForInvoke(@ComboParam callback: IInvokeCallback) {
        if (m__m != null && m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, this, arrayOf(callback))
            return
        }

        ComboInternal.performanceModule()?.onActionStart("LOGOUT", "UI")
        logout(object : LogoutInvokeCallback(callback) {
            override fun onSuccess() {
                callback.callbackSuccess(comboJSONSuccess())
            }

            override fun onFailure(code: Int, msg: String?) {
                callback.callbackFailure(code, msg)
            }
        })
    }

    /**
     * Skips the confirmation step and, unlike the logout entry point, opens no performance action.
     */
    @ComboInvoke(funcName = "logout_without_confirm")
    fun logoutWithoutConfirmForInvoke(@ComboParam callback: IInvokeCallback) {
        if (m__m != null && m__m?.isRedirect(4) == true) {
            m__m?.invocationDispatch(4, this, arrayOf(callback))
            return
        }

        logoutWithoutConfirm(object : LogoutWithoutConfirmInvokeCallback(callback) {
            override fun onSuccess() {
                callback.callbackSuccess(comboJSONSuccess())
            }

            override fun onFailure(code: Int, msg: String?) {
                callback.callbackFailure(code, msg)
            }
        })
    }

    /**
     * Success is reported to the caller before enterGameSuccess runs. The ENTER_GAME action is
     * closed only after enterGameSuccess returns. roleInfo may be null and is passed on unchanged.
     */
    @ComboInvoke(funcName = "enter_game")
    fun enterGameForInvoke(
        roleInfo: String?, @ComboParam callback: IInvokeCallback
    ) {
        if (m__m != null && m__m?.isRedirect(5) == true) {
            m__m?.invocationDispatch(5, this, arrayOf(roleInfo, callback))
            return
        }

        ComboInternal.performanceModule()?.onActionStart("ENTER_GAME", "LOCAL")
        callback.callbackSuccess("enter_game success")
        enterGameSuccess(roleInfo)

        ComboInternal.performanceModule()?.onActionEnd("ENTER_GAME")
    }

    /**
     * Does the same work as enter_game, including enterGameSuccess. Calling both therefore runs
     * role tracing, ComboLoginManager.enterGameSuccess and the reminder starts twice.
     */
    @ComboInvoke(funcName = "will_enter_game")
    fun willEnterGameForInvoke(
        roleInfo: String?, @ComboParam callback: IInvokeCallback
    ) {
        if (m__m != null && m__m?.isRedirect(9) == true) {
            m__m?.invocationDispatch(9, this, arrayOf(roleInfo, callback))
            return
        }

        ComboInternal.performanceModule()?.onActionStart("WILL_ENTER_GAME", "LOCAL")
        callback.callbackSuccess("will_enter_game success")
        enterGameSuccess(roleInfo)

        ComboInternal.performanceModule()?.onActionEnd("WILL_ENTER_GAME")
    }

    /**
     * Passes through this module's switchRole, which wraps the callback in SwitchRoleCallback. As
     * a result, ComboLoginManager.logoutSuccess runs before success reaches the caller.
     */
    @ComboInvoke(funcName = "switch_role")
    fun switchRoleForInvoke(@ComboParam callback: IInvokeCallback) {
        if (m__m != null && m__m?.isRedirect(10) == true) {
            m__m?.invocationDispatch(10, this, arrayOf(callback))
            return
        }

        ComboInternal.performanceModule()?.onActionStart("SWITCH_ROLE", "LOCAL")
        switchRole(object : SwitchRoleInvokeCallback(callback) {
            override fun onSuccess() {
                callback.callbackSuccess(comboJSONSuccess())
            }

            override fun onFailure(code: Int, msg: String?) {
                callback.callbackFailure(code, msg)
            }
        })
    }

    /**
     * Goes through guestBindPhone, which forwards to the channel without wrapping.
     */
    @ComboInvoke(funcName = "bind")
    fun guestBindPhoneForInvoke(@ComboParam callback: IInvokeCallback) {
        if (m__m != null && m__m?.isRedirect(11) == true) {
            m__m?.invocationDispatch(11, this, arrayOf(callback))
            return
        }

        guestBindPhone(object : GuestBindPhoneInvokeCallback(callback) {
            override fun onSuccess() {
                callback.callbackSuccess(comboJSONSuccess())
            }

            override fun onFailure(code: Int, msg: String?) {
                callback.callbackFailure(code, msg)
            }
        })
    }

    /**
     * Parses userData into ComboLoginManager before the channel's createRole, which takes no
     * arguments. A null string is handed to resolveUserData as is.
     */
    @ComboInvoke(funcName = "create_role")
    fun createRoleForInvoke(userData: String?) {
        if (m__m != null && m__m?.isRedirect(12) == true) {
            m__m?.invocationDispatch(12, this, arrayOf(userData))
            return
        }

        ComboLoginManager.resolveUserData(userData)

        channelImpl.createRole()
    }

    /**
     * Parses the data, forwards the raw string to the notice module, then tells the channel. The
     * notice call is silently skipped when noticeInternal returns null.
     */
    @ComboInvoke(funcName = "level_up")
    fun levelUpForInvoke(userData: String?) {
        if (m__m != null && m__m?.isRedirect(13) == true) {
            m__m?.invocationDispatch(13, this, arrayOf(userData))
            return
        }

        ComboLoginManager.resolveUserData(userData)
        ComboInternal.noticeInternal()?.levelUp(userData)

        channelImpl.levelUp()
    }

    @ComboInvoke(funcName = "set_server_id")
    fun setServerIdForInvoke(serverId: String?) {
        if (m__m != null && m__m?.isRedirect(14) == true) {
            m__m?.invocationDispatch(14, this, arrayOf(serverId))
            return
        }

        // A null or empty serverId is ignored and keeps the previously stored id. Only a non-empty
        // value is stored, and the notice module then receives the same id.
        if (!TextUtils.isEmpty(serverId)) {
            SDKData.getInstance().gameData.serverId = serverId!!
            ComboInternal.noticeInternal()?.setServerID(serverId)
        }
    }

    /**
     * Chooses between two order paths. The pay platform takes the whole call only when it exists,
     * reports didUsePayPlatform and SDKInfo.channelId is 1. Otherwise the order is created through
     * ComboLoginManager with the channel's extension parameters and a PayInvokeCallback. Example:
     * channelId 2 with an active pay platform still takes the ComboLoginManager path.
     */
    @ComboInvoke(funcName = "pay")
    fun payForInvoke(
        @ComboParam(paramName = "amount") amount: Int?,
        @ComboParam(paramName = "product_id") gameProductId: String?,
        @ComboParam(paramName = "currency") currency: String?,
        @ComboParam(paramName = "product_name") productName: String?,
        @ComboParam(paramName = "product_desc") productDesc: String?,
        @ComboParam(paramName = "expend") expend: String?,
        @ComboParam(paramName = "order_id") orderId: String?,
        @ComboParam(paramName = "notify_url") notifyUrl: String?,
        @ComboParam(paramName = "price_tier") priceTier: String?,
        @ComboParam callback: IInvokeCallback
    ) {
        if (m__m != null && m__m?.isRedirect(15) == true) {
            m__m?.invocationDispatch(
                15,
                this,
                arrayOf(
                    amount,
                    gameProductId,
                    currency,
                    productName,
                    productDesc,
                    expend,
                    orderId,
                    notifyUrl,
                    priceTier,
                    callback
                )
            )
            return
        }

        MDKTracker.tracePay(0, 4)
        // 检查支付管理器是否有订单创建的实现
        ComboInternal.payPlatformInternal()?.let { payImpl ->
            if (payImpl.didUsePayPlatform() && SDKInfo.channelId == 1) {
                // 调用支付管理器创建订单的实现
                payImpl.startPay(
                    amount,
                    gameProductId,
                    currency,
                    productName,
                    productDesc,
                    expend,
                    orderId,
                    notifyUrl,
                    priceTier,
                    callback
                )
                // Returning here keeps the channel order path from also running. The argument
                // lists differ between the two paths: createOrderId receives expend after
                // priceTier, while startPay receives it before orderId. Each call site must be
                // edited with its own order.
                return
            }
        }
        // 让渠道侧创建订单
        ComboLoginManager.createOrderId(
            amount,
            gameProductId,
            currency,
            productName,
            productDesc,
            orderId,
            notifyUrl,
            priceTier,
            expend,
            extensionCreateOrderParams(),
            PayInvokeCallback(
                gameProductId,
                productName,
                productDesc,
                expend,
                currency,
                amount,
                callback
            )
        )
    }

    /**
     * 弹出退出渠道化SDK窗口
     */
    @ComboInvoke(funcName = "exit")
    fun exitForInvoke(@ComboParam callback: IInvokeCallback) {
        if (m__m != null && m__m?.isRedirect(16) == true) {
            m__m?.invocationDispatch(16, this, arrayOf(callback))
            return
        }
        // EXIT_TYPE_NO_IMPLEMENT and EXIT_TYPE_NOT_DIALOG both get the SDK's own confirm dialog,
        // whose confirm action is ExitAction. Any other exit type leaves the exit to the channel's
        // exitGame with ExitInvokeCallback. The type is read from channelImpl, not from this
        // module's exitType override.
        val exitType = channelImpl.exitType()
        if (exitType == IChannelModule.ExitType.EXIT_TYPE_NO_IMPLEMENT ||
            exitType == IChannelModule.ExitType.EXIT_TYPE_NOT_DIALOG
        ) {
            val notice = PlatformTools.getString("combo_platform_ensure_exit")
            val leftBtnText = PlatformTools.getString("combo_platform_cancel")
            val rightBtnText = PlatformTools.getString("combo_platform_ensure")
            CommonUIManager.showDefaultConfirm(
                notice,
                leftBtnText,
                rightBtnText,
                ExitAction(callback)
            )
        } else {
            exitGame(
                ExitInvokeCallback(callback)
            )
        }
    }

    /**
     * Legacy price lookup through ComboLoginManager. PriceTierInvokeCallback adapts the result for
     * the caller.
     */
    @Deprecated("use GET_PRODUCT_LIST")
    @ComboInvoke(funcName = "get_price_tier")
    fun getPriceTierForInvoke(
        priceTier: String?,
        @ComboParam callback: IInvokeCallback
    ) {
        if (m__m != null && m__m?.isRedirect(17) == true) {
            m__m?.invocationDispatch(17, this, arrayOf(priceTier, callback))
            return
        }
        ComboLoginManager.fetchPriceTier(priceTier, PriceTierInvokeCallback(callback))
    }

    @ComboInvoke(funcName = "get_product_list")
    fun getProductListForInvoke(
        @ComboParam productType: String?,
        @ComboParam productGroup: String?,
        @ComboParam callback: IInvokeCallback
    ) {
        if (m__m != null && m__m?.isRedirect(18) == true) {
            m__m?.invocationDispatch(
                18,
                this,
                arrayOf(productType, productGroup, callback)
            )
            return
        }
        // useV2Interface picks the backend: either PriceTierManager with
        // ProductListInvokeCallback, or ComboLoginManager with the legacy adapter. Both receive
        // the same productType and productGroup, and either may be null.
        if (PriceTierManager.useV2Interface()) {
            // 国服对接v2接口市场商品列表接口
            PriceTierManager.fetchProductList(
                productType,
                productGroup,
                ProductListInvokeCallback(callback)
            )

        } else {
            ComboLoginManager.fetchProductList(
                productType,
                productGroup,
                ProductListLegacyInvokeCallback(callback)
            )
        }
    }

    /**
     * The BaseChannelAccountModule default answers success at once with an empty JSON object,
     * unless a channel overrides it.
     */
    override fun checkAntiAddiction(callback: ICNChannelModule.IAntiAddictionCallback) {
        if (m__m != null && m__m?.isRedirect(44) == true) {
            m__m?.invocationDispatch(44, this, arrayOf(callback))
            return
        }
        channelImpl.checkAntiAddiction(callback)
    }

    /**
     * ComboInvokeReturn methods hand their return value straight back instead of using a callback.
     * A redirected call here must return a String or the cast throws.
     */
    @ComboInvokeReturn(funcName = "get_bind_state")
    override fun getBindState(): String {
        if (m__m != null && m__m?.isRedirect(33) == true) {
            return m__m?.invocationDispatch(33, this, arrayOf()) as String
        }
        return channelImpl.getBindState()
    }

    @ComboInvokeReturn(funcName = "is_account_bind_mobile")
    override fun isAccountBindMobile(): Boolean {
        if (m__m != null && m__m?.isRedirect(31) == true) {
            return m__m?.invocationDispatch(31, this, arrayOf()) as Boolean
        }
        return channelImpl.isAccountBindMobile()
    }


    @ComboInvokeReturn(funcName = "is_account_real_name")
    override fun isAccountRealName(): Boolean {
        if (m__m != null && m__m?.isRedirect(32) == true) {
            return m__m?.invocationDispatch(32, this, arrayOf()) as Boolean
        }
        return channelImpl.isAccountRealName()
    }

    /**
     * The three bind wrappers adapt the caller's IInvokeCallback with a dedicated result adapter.
     * They then go through the matching override below, which forwards to the channel.
     */
    @ComboInvoke(funcName = "bind_mobile")
    fun bindMobileForInvoke(@ComboParam callback: IInvokeCallback) {
        if (m__m != null && m__m?.isRedirect(34) == true) {
            m__m?.invocationDispatch(34, this, arrayOf(callback))
            return
        }
        bindMobile(BindMobileInvokeCallback(callback))
    }

    @ComboInvoke(funcName = "bind_email")
    fun bindEmailForInvoke(@ComboParam callback: IInvokeCallback) {
        if (m__m != null && m__m?.isRedirect(35) == true) {
            m__m?.invocationDispatch(35, this, arrayOf(callback))
            return
        }
        bindEmail(BindEmailInvokeCallback(callback))
    }

    @ComboInvoke(funcName = "bind_real_name")
    fun bindRealNameForInvoke(@ComboParam callback: IInvokeCallback) {
        if (m__m != null && m__m?.isRedirect(36) == true) {
            m__m?.invocationDispatch(36, this, arrayOf(callback))
            return
        }
        bindRealName(BindRealNameInvokeCallback(callback))
    }

    @ComboInvoke(funcName = "verify_email")
    fun verifyEmailForInvoke(@ComboParam callback: IInvokeCallback) {
        if (m__m != null && m__m?.isRedirect(37) == true) {
            m__m?.invocationDispatch(37, this, arrayOf(callback))
            return
        }
        verifyEmail(VerifyEmailInvokeCallback(callback))
    }

    /**
     * Marks the game-init start in ComboLoginManager and wraps the caller's callback in
     * RealInitCallback for the channel. SDKInitEvent(1) is logged once channelImpl.realInit
     * returns, independent of what the callback later reports.
     */
    override fun realInit(callback: IAccountModule.IAccountModuleInitCallback) {
        if (m__m != null && m__m?.isRedirect(38) == true) {
            m__m?.invocationDispatch(38, this, arrayOf(callback))
            return
        }
        ComboLoginManager.gameInitStart()
        channelImpl.realInit(RealInitCallback(callback))
        ComboTracker.log(SDKInitEvent(1), "", "", "")
    }

    /**
     * Logs the game-login and channel-login framework events and creates a CN login lifecycle id
     * before the channel starts. The callback reaches the channel unwrapped.
     */
    override fun login(callback: IAccountModule.ILoginCallback) {
        if (m__m != null && m__m?.isRedirect(39) == true) {
            m__m?.invocationDispatch(39, this, arrayOf(callback))
            return
        }
        FrameworkTracker.log(FrameworkTracker.GAME_CALL_LOGIN)
        FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN)
        LifecycleIdHelper.initLoginLifecycleId(LifecycleIdHelper.AREA.CN)
        channelImpl.login(callback)
    }

    /**
     * A null callback yields a null wrapper. For LOGOUT_TYPE_NOT_DIALOG or
     * LOGOUT_TYPE_NO_IMPLEMENT, the SDK shows its own dialog, and LogoutAction receives both the
     * original and the wrapped callback. Any other type logs out through the channel directly with
     * the wrapper. logoutType is queried once per comparison.
     */
    override fun logout(callback: IAccountModule.ILogoutCallback?) {
        if (m__m != null && m__m?.isRedirect(41) == true) {
            m__m?.invocationDispatch(41, this, arrayOf(callback))
            return
        }
        val wrapperCallback = callback?.let { LogoutWrapperCallback(it) }
        if (channelImpl.logoutType() == IChannelModule.LogoutType.LOGOUT_TYPE_NOT_DIALOG ||
            channelImpl.logoutType() == IChannelModule.LogoutType.LOGOUT_TYPE_NO_IMPLEMENT
        ) {
            val notice = PlatformTools.getString("combo_platform_ensure_logout")
            val leftBtnText = PlatformTools.getString("combo_platform_cancel")
            val rightBtnText = PlatformTools.getString("combo_platform_ensure")
            CommonUIManager.showDefaultConfirm(
                notice,
                leftBtnText,
                rightBtnText,
                LogoutAction(callback, wrapperCallback)
            )
        } else {
            channelImpl.logout(wrapperCallback)
        }
    }

    /**
     * No dialog and no wrapper: the raw callback goes straight to the channel.
     */
    override fun logoutWithoutConfirm(callback: IAccountModule.ILogoutCallback) {
        if (m__m != null && m__m?.isRedirect(42) == true) {
            m__m?.invocationDispatch(42, this, arrayOf(callback))
            return
        }
        channelImpl.logoutWithoutConfirm(callback)
    }

    /**
     * All three values may be null and are forwarded exactly as received.
     */
    @ComboInvoke(funcName = "set_account")
    override fun setAccount(
        @ComboParam account: String?,
        @ComboParam token: String?,
        @ComboParam extra: String?
    ) {
        if (m__m != null && m__m?.isRedirect(43) == true) {
            m__m?.invocationDispatch(43, this, arrayOf(account, token, extra))
            return
        }
        channelImpl.setAccount(account, token, extra)
    }

    /**
     * Reloads configuration in ComboLoginManager before the channel learns the new environment.
     */
    override fun setEnvironment(env: Int) {
        if (m__m != null && m__m?.isRedirect(45) == true) {
            m__m?.invocationDispatch(45, this, arrayOf(env))
            return
        }
        ComboLoginManager.loadConfigWhenSetEnvironment()
        channelImpl.setEnvironment(env)
    }

    override fun switchRole(callback: IAccountModule.ISwitchRoleCallback) {
        if (m__m != null && m__m?.isRedirect(40) == true) {
            m__m?.invocationDispatch(40, this, arrayOf(callback))
            return
        }
        channelImpl.switchRole(SwitchRoleCallback(callback))
    }

    /**
     * payForInvoke passes this result to createOrderId as extra order parameters. The unchecked
     * cast accepts whatever map the director returns, and null is allowed.
     */
    override fun extensionCreateOrderParams(): Map<String, Any>? {
        if (m__m != null && m__m?.isRedirect(57) == true) {
            return m__m?.invocationDispatch(57, this, arrayOf()) as Map<String, Any>?
        }
        return channelImpl.extensionCreateOrderParams()

    }

    /**
     * The IGameLifecycle callbacks here forward straight to the channel and touch neither
     * ComboLoginManager nor the trackers.
     */
    override fun onGameEnter(userId: String, region: String) {
        if (m__m != null && m__m?.isRedirect(6) == true) {
            m__m?.invocationDispatch(6, this, arrayOf(userId, region))
            return
        }
        channelImpl.onGameEnter(userId, region)
    }

    override fun onGameInitStart() {
        if (m__m != null && m__m?.isRedirect(7) == true) {
            m__m?.invocationDispatch(7, this, arrayOf())
            return
        }
        channelImpl.onGameInitStart()
    }

    override fun onGameInitSuccess() {
        if (m__m != null && m__m?.isRedirect(8) == true) {
            m__m?.invocationDispatch(8, this, arrayOf())
            return
        }
        channelImpl.onGameInitSuccess()
    }


    /**
     * Unlike createRoleForInvoke and levelUpForInvoke, these direct overrides neither parse user
     * data nor notify the notice module.
     */
    override fun createRole() {
        if (m__m != null && m__m?.isRedirect(54) == true) {
            m__m?.invocationDispatch(54, this, arrayOf())
            return
        }
        channelImpl.createRole()
    }

    override fun levelUp() {
        if (m__m != null && m__m?.isRedirect(64) == true) {
            m__m?.invocationDispatch(64, this, arrayOf())
            return
        }
        channelImpl.levelUp()
    }

    /**
     * logout reads channelImpl.logoutType directly rather than this override, so redirecting index
     * 65 does not change its dialog choice.
     */
    override fun logoutType(): IChannelModule.LogoutType {
        if (m__m != null && m__m?.isRedirect(65) == true) {
            return m__m?.invocationDispatch(65, this, arrayOf()) as IChannelModule.LogoutType
        }
        return channelImpl.logoutType()
    }

    /**
     * exitForInvoke also reads channelImpl.exitType directly, so redirecting index 56 does not
     * alter which exit path it takes.
     */
    override fun exitType(): IChannelModule.ExitType {
        if (m__m != null && m__m?.isRedirect(56) == true) {
            return m__m?.invocationDispatch(56, this, arrayOf()) as IChannelModule.ExitType
        }
        return channelImpl.exitType()
    }

    /**
     * Pays through the channel with order data supplied by the caller. The order paths in
     * payForInvoke do not call this method.
     */
    override fun pay(
        amount: Int?,
        gameProductId: String?,
        productName: String?,
        productDesc: String?,
        expend: String?,
        orderId: String?,
        currency: String?,
        foreignSerial: String?,
        encodeOrder: String?,
        callback: IAccountModule.IPayCallback
    ) {
        if (m__m != null && m__m?.isRedirect(66) == true) {
            m__m?.invocationDispatch(
                66,
                this,
                arrayOf(
                    amount,
                    gameProductId,
                    productName,
                    productDesc,
                    expend,
                    orderId,
                    currency,
                    foreignSerial,
                    encodeOrder,
                    callback
                )
            )
            return
        }
        channelImpl.pay(
            amount,
            gameProductId,
            productName,
            productDesc,
            expend,
            orderId,
            currency,
            foreignSerial,
            encodeOrder,
            callback
        )
    }

    /**
     * Reached from exitForInvoke when the channel's exit type is neither NO_IMPLEMENT nor
     * NOT_DIALOG.
     */
    override fun exitGame(callback: IAccountModule.IExitCallback) {
        if (m__m != null && m__m?.isRedirect(55) == true) {
            m__m?.invocationDispatch(55, this, arrayOf(callback))
            return
        }
        channelImpl.exitGame(callback)
    }

    /**
     * 注册MiHoYoSDK通知
     */
    override fun registerNotifyCallback(callback: IAccountModule.IMiHoYoSDKNotifyCallback) {
        if (m__m != null && m__m?.isRedirect(67) == true) {
            m__m?.invocationDispatch(67, this, arrayOf(callback))
            return
        }
        channelImpl.registerNotifyCallback(callback)
    }

    /**
     * 设置SDK语言
     */
    override fun setLanguage(lang: String) {
        if (m__m != null && m__m?.isRedirect(68) == true) {
            m__m?.invocationDispatch(68, this, arrayOf(lang))
            return
        }
        channelImpl.setLanguage(lang)
    }

    override fun onGameExit() {
        if (m__m != null && m__m?.isRedirect(72) == true) {
            m__m?.invocationDispatch(72, this, arrayOf())
            return
        }
        channelImpl.onGameExit()
    }

    /**
     * guest转正-绑定手机
     */
    override fun guestBindPhone(callback: IAccountModule.IGuestBindCallback) {
        if (m__m != null && m__m?.isRedirect(62) == true) {
            m__m?.invocationDispatch(62, this, arrayOf(callback))
            return
        }
        channelImpl.guestBindPhone(callback)
    }

    /**
     * 获取account信息（账号id，账号名称等）
     */
    override fun getLoginData(): IAccountModule.LoginData? {
        // The BaseChannelAccountModule default builds this from SDKData's user data and returns
        // null when none is stored.
        if (m__m != null && m__m?.isRedirect(60) == true) {
            return m__m?.invocationDispatch(60, this, arrayOf()) as IAccountModule.LoginData?

        }
        return channelImpl.getLoginData()
    }

    /**
     * 邮箱绑定功能
     */
    override fun bindEmail(callback: IAccountModule.IResultCallback) {
        if (m__m != null && m__m?.isRedirect(50) == true) {
            m__m?.invocationDispatch(50, this, arrayOf(callback))
            return
        }
        channelImpl.bindEmail(callback)
    }

    /**
     * 手机绑定功能
     */
    override fun bindMobile(callback: IAccountModule.IResultCallback) {
        if (m__m != null && m__m?.isRedirect(51) == true) {
            m__m?.invocationDispatch(51, this, arrayOf(callback))
            return
        }
        channelImpl.bindMobile(callback)
    }

    /**
     * 实名认证
     */
    override fun bindRealName(callback: IAccountModule.IResultCallback) {
        if (m__m != null && m__m?.isRedirect(52) == true) {
            m__m?.invocationDispatch(52, this, arrayOf(callback))
            return
        }
        channelImpl.bindRealName(callback)
    }

    /**
     * Forwards to the channel without the tracker events or lifecycle id that login records.
     */
    override fun zennoRioLogin(callback: IAccountModule.ILoginCallback) {
        if (m__m != null && m__m?.isRedirect(53) == true) {
            m__m?.invocationDispatch(53, this, arrayOf(callback))
            return
        }
        channelImpl.zennoRioLogin(callback)
    }

    override fun getAccountId(): String {
        if (m__m != null && m__m?.isRedirect(58) == true) {
            return m__m?.invocationDispatch(58, this, arrayOf()) as String
        }
        return channelImpl.getAccountId()
    }

    override fun getAccountType(): String {
        if (m__m != null && m__m?.isRedirect(59) == true) {
            return m__m?.invocationDispatch(59, this, arrayOf()) as String
        }
        return channelImpl.getAccountType()
    }

    override fun getPassportAppId(): String {
        if (m__m != null && m__m?.isRedirect(61) == true) {
            return m__m?.invocationDispatch(61, this, arrayOf()) as String
        }
        return channelImpl.getPassportAppId()
    }

    @ComboInvokeReturn(funcName = "get_account_name")
    override fun getAccountName(): String {
        if (m__m != null && m__m?.isRedirect(23) == true) {
            return m__m?.invocationDispatch(23, this, arrayOf()) as String
        }
        return channelImpl.getAccountName()
    }

    @ComboInvokeReturn(funcName = "get_asterisk_name")
    override fun getAsteriskAccountName(): String {
        if (m__m != null && m__m?.isRedirect(24) == true) {
            return m__m?.invocationDispatch(24, this, arrayOf()) as String
        }
        return channelImpl.getAsteriskAccountName()
    }

    /**
     * Server id, role id and level come from SDKData's gameData rather than the channel.
     * setServerIdForInvoke writes the server id field.
     */
    override fun getServerId(): String {
        if (m__m != null && m__m?.isRedirect(47) == true) {
            return m__m?.invocationDispatch(47, this, arrayOf()) as String
        }
        return SDKData.getInstance().gameData.serverId
    }

    override fun getRoleId(): String {
        if (m__m != null && m__m?.isRedirect(46) == true) {
            return m__m?.invocationDispatch(46, this, arrayOf()) as String
        }
        return SDKData.getInstance().gameData.roleId
    }

    override fun getRoleLevel(): String {
        if (m__m != null && m__m?.isRedirect(48) == true) {
            return m__m?.invocationDispatch(48, this, arrayOf()) as String
        }
        return SDKData.getInstance().gameData.roleLevel
    }

    /**
     * 获得qrCode
     * @return qrCode raw data
     */
    override fun getQrCodeRawData(): HashMap<String, Any> {
        if (m__m != null && m__m?.isRedirect(71) == true) {
            return m__m?.invocationDispatch(71, this, arrayOf()) as HashMap<String, Any>
        }
        return channelImpl.getQrCodeRawData()
    }

    /**
     * 获取当前账号是否含有渠道的用户中心
     */
    @ComboInvokeReturn(funcName = "has_user_center")
    override fun hasUserCenter(): Boolean {
        // Answers from the init data's enableUserCenter flag, while opening and closing the user
        // center are left to the channel.
        if (m__m != null && m__m?.isRedirect(22) == true) {
            return m__m?.invocationDispatch(22, this, arrayOf()) as Boolean
        }
        return SDKData.getInstance().initData.enableUserCenter
    }

    /**
     * 开启渠道的用户中心
     */
    @ComboInvoke(funcName = "open_user_center")
    override fun openUserCenter() {
        if (m__m != null && m__m?.isRedirect(25) == true) {
            m__m?.invocationDispatch(25, this, arrayOf())
            return
        }
        channelImpl.openUserCenter()
    }

    /**
     * 关闭渠道的用户中心
     */
    @ComboInvoke(funcName = "close_user_center")
    override fun closeUserCenter() {
        if (m__m != null && m__m?.isRedirect(26) == true) {
            m__m?.invocationDispatch(26, this, arrayOf())
            return
        }
        channelImpl.closeUserCenter()
    }

    /**
     * 判断当前渠道是否拥有客服功能
     */
    @ComboInvokeReturn(funcName = "has_customer_service")
    override fun hasCustomerService(): Boolean {
        if (m__m != null && m__m?.isRedirect(27) == true) {
            return m__m?.invocationDispatch(27, this, arrayOf()) as Boolean
        }
        return channelImpl.hasCustomerService()
    }

    /**
     * 启动渠道的客服功能
     */
    @ComboInvoke(funcName = "open_customer_service")
    override fun openCustomerService() {
        if (m__m != null && m__m?.isRedirect(28) == true) {
            m__m?.invocationDispatch(28, this, arrayOf())
            return
        }
        channelImpl.openCustomerService()
    }


    /**
     * 判断当前渠道是否拥有扫描登录的功能
     */
    @ComboInvokeReturn(funcName = "has_scan_func")
    override fun hasScanLogin(): Boolean {
        if (m__m != null && m__m?.isRedirect(29) == true) {
            return m__m?.invocationDispatch(29, this, arrayOf()) as Boolean
        }
        return channelImpl.hasScanLogin()
    }


    @ComboInvoke(funcName = "scan_code")
    override fun openScanCode(params: String) {
        if (m__m != null && m__m?.isRedirect(30) == true) {
            m__m?.invocationDispatch(30, this, arrayOf(params))
            return
        }
        channelImpl.openScanCode(params)
    }

    /**
     * 判断渠道是否拥有社区/论坛功能
     */
    @ComboInvokeReturn(funcName = "has_forum")
    override fun hasForum(): Boolean {
        if (m__m != null && m__m?.isRedirect(19) == true) {
            return m__m?.invocationDispatch(19, this, arrayOf()) as Boolean
        }
        return channelImpl.hasForum()
    }

    /**
     * 打开论坛功能
     */
    @ComboInvoke(funcName = "open_forum")
    override fun openForum() {
        if (m__m != null && m__m?.isRedirect(20) == true) {
            m__m?.invocationDispatch(20, this, arrayOf())
            return
        }
        channelImpl.openForum()
    }

    /**
     * 用户个人信息功能
     */
    @ComboInvoke(funcName = "open_personal_info")
    override fun openPersonalInfo() {
        if (m__m != null && m__m?.isRedirect(21) == true) {
            m__m?.invocationDispatch(21, this, arrayOf())
            return
        }
        channelImpl.openPersonalInfo()
    }

    override fun invalidLoginState() {
        if (m__m != null && m__m?.isRedirect(63) == true) {
            m__m?.invocationDispatch(63, this, arrayOf())
            return
        }
        channelImpl.invalidLoginState()
    }

    /**
     * 防沉迷相关配置
     */
    override fun antiAddictionIntervalTime(): Long {
        // Passes through the channel value; the BaseChannelAccountModule default is -1.
        if (m__m != null && m__m?.isRedirect(70) == true) {
            return m__m?.invocationDispatch(70, this, arrayOf()) as Long
        }
        return channelImpl.antiAddictionIntervalTime()
    }

    /**
     * Shared by enter_game and will_enter_game. It stores role info for SDK tracing, logs
     * GAME_ENTER_GAME and updates ComboLoginManager. It then starts the anti-indulgence and
     * fatigue reminders, which the lifecycle observer stops in background and restarts in
     * foreground. It is private but still redirectable at index 49.
     */
    private fun enterGameSuccess(roleInfo: String?) {
        if (m__m != null && m__m?.isRedirect(49) == true) {
            m__m?.invocationDispatch(49, this, arrayOf(roleInfo))
            return
        }
        SDKInternalTracer.setGameRoleInfo(roleInfo)
        FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME)
        ComboLoginManager.enterGameSuccess(roleInfo)
        AntiIndulgenceManager.getInstance().start()
        FatigueRemindManager.start(ComboApplication.getContext())
    }
}
