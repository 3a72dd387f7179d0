/*
 * Adapts the channel SDK proxy to the combo account module contract as one singleton: init, login,
 * logout, pay, binding and user-center calls go to the proxy, and each proxy callback is turned
 * back into the combo callback types. realInit must run first. It hands the current activity and a
 * GameConfig to the proxy and registers notify callbacks that turn proxy events into InvokeNotify
 * events. On login, the channel uid and token go through the inherited combo login, and the verify
 * result is merged with device, channel and app ids into a ComboLoginResponseEntity. Shared state
 * lives in the SDKData and MDKConfig singletons, which this object reads and updates.
 */
package com.landaren.combo.account

import android.app.Activity
import android.app.Application

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.trace.LifecycleIdHelper
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.fatigue.FatigueRemindManager
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MiHoYoSDKProxy
import com.landaRen.sdk.platform.callback.BindCallback
import com.landaRen.sdk.platform.callback.IMiHoYoSDKNotifyCallback
import com.landaRen.sdk.platform.callback.InitCallback
import com.landaRen.sdk.platform.callback.LoginCallback
import com.landaRen.sdk.platform.callback.LogoutCallback
import com.landaRen.sdk.platform.callback.PayCallback
import com.landaRen.sdk.platform.callback.WebBindCallback
import com.landaRen.sdk.platform.config.GameConfig
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.account.antiaddiction.AntiIndulgenceManager
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.utils.APKHelper

import org.json.JSONException
import org.json.JSONObject

object MDKCNModule : BaseChannelAccountModule() {

    /**
     * Re-read from SDKConfig on every access, so callers always get the activity SDKConfig
     * currently holds rather than one captured at object creation.
     */
    private val activity: Activity
        get() = SDKConfig.getInstance().activity

    /**
     * Merges the channel token into the stored user data JSON under "open_token". Nothing happens
     * when no user data exists yet.
     */
    private fun addOpenTokenToUserData(openToken: String?) {
        if (SDKData.getInstance().userData != null) {
            try {
                val userData = SDKData.getInstance().userData
                // If the stored data is not valid JSON, the JSONException is caught below and the
                // user data is left unchanged.
                val jsonUserData = JSONObject(userData!!.data)

                // With org.json, putting a null value removes the key, so a null openToken deletes
                // any earlier "open_token" instead of writing null.
                jsonUserData.put("open_token", openToken)

                SDKData.getInstance().userData!!.data = jsonUserData.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    //返回comboSDK登录回调
    private fun comboLoginCallback(channelToken: String?, uuid: String, isGuest: Boolean, isNew: Boolean, callback: IAccountModule.ILoginCallback): ComboLoginManager.IComboLoginCallback {
        // The channel token, uid and guest/new flags are captured when the callback is built. Only
        // openId, comboToken, accountType and data come from the verify result.
        return object : ComboLoginManager.IComboLoginCallback {
            override fun onSuccess(result: PlatformApiServer.LoginVerifyEntity) {

                // Fatigue reminders start from the verify result before success is reported.
                // onGameExit stops them again.
                FatigueRemindManager.init(result.fatigueRemindEntity)

                MiHoYoSDKProxy.getInstance().showLoginSuccessTips()
                // Runs before the success callback, so the game sees user data that already
                // carries the open token.
                addOpenTokenToUserData(channelToken)
                val channelResponseEntity = IAccountModule.ChannelLoginResponseEntity(channelToken, uuid, isGuest, isNew)

                val comboResponseEntity = IAccountModule.ComboLoginResponseEntity(
                    channelResponseEntity,
                    result.openId,
                    result.comboToken,
                    SDKInfo.deviceId(),
                    SDKInfo.getChannelId(),
                    SDKInfo.getEnvInfo().getAppId(),
                    result.accountType,
                    JSONObject(result.data)
                )

                // The game callback fires before the tracker log, so tracking reflects a result
                // the caller has already received.
                callback.onSuccess("miHoYo sdk login success.", comboResponseEntity)
                FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN_SUCCESS)
            }

            /**
             * The plain error message is wrapped in a RuntimeException because the combo callback
             * expects an exception.
             */
            override fun onFailed(errCode: Int, errMessage: String) {
                callback.onFailed(errCode, RuntimeException(errMessage))
                FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN_FAILED)
            }

            override fun onCanceled() {
                callback.onCancel()
                FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_CANCEL)
            }
        }
    }

    /**
     * Pure adapter between the proxy's notify interface and the combo one. Each of the five events
     * is forwarded unchanged, with no filtering or state.
     */
    private fun miHoYoSDKNotifyCallback(callback: IAccountModule.IMiHoYoSDKNotifyCallback): IMiHoYoSDKNotifyCallback {
        return object : IMiHoYoSDKNotifyCallback {
            override fun onBindPhoneNotify(phone: String?) {
                callback.onBindPhoneNotify(phone)
            }

            override fun onAccountSwitch() {
                callback.onAccountSwitch()
            }

            override fun onRealNameNotify(realName: String?) {
                callback.onRealNameNotify(realName)
            }

            override fun onBindUserCenterNotify(accountId: String?, credential: String?, mobile: String?) {
                callback.onBindUserCenterNotify(accountId, credential, mobile)
            }

            override fun onOpenBind() {
                callback.onOpenBind()
            }
        }
    }

    /**
     * Sets the CN-area login lifecycle id before the proxy login starts, which login does not do.
     * The proxy flow itself is the same as in login.
     */
    override fun zennoRioLogin(callback: IAccountModule.ILoginCallback) {
        LifecycleIdHelper.initLoginLifecycleId(LifecycleIdHelper.AREA.CN)
        MiHoYoSDKProxy.getInstance().login(object:LoginCallback{
            override fun onSuccess(uid: String, token: String?, isGuest: Boolean, isRegist: Boolean, isZennoRio: Boolean) {
                // LoginManager is marked as a cloud-game login before the combo login starts, so
                // its state is already set when the combo result arrives.
                LoginManager.getInstance().loginWithZennoRio()
                // Example payload: {"uid":"u1","token":"t1","guest":false,"is_new_register":true}.
                // The same keys are built in login and guestBindPhone.
                val params = JSONObject()
                params.put("uid",uid)
                params.put("token",token)
                params.put("guest",isGuest)
                params.put("is_new_register",isRegist)

                // Cloud-game login always runs a full combo login, whatever isZennoRio reports.
                startComboLogin(params,comboLoginCallback(token,uid,isGuest,isRegist,callback))
            }

            override fun onFailed(code: Int, msg: String?) {
                // A null proxy message is replaced with a fixed text, so the RuntimeException
                // always has a message.
                callback.onFailed(code, RuntimeException(msg ?: "miHoYo sdk login failed"))
            }

            override fun onCancel() {
                callback.onCancel()
            }

        })
    }

    override fun isAccountBindMobile(): Boolean {
        return MiHoYoSDKProxy.getInstance().isCurrentAccountBindMobile
    }

    override fun isAccountRealName(): Boolean {
        return MiHoYoSDKProxy.getInstance().isCurrentAccountRealName
    }

    override fun login(callback: IAccountModule.ILoginCallback) {


        MiHoYoSDKProxy.getInstance().login(object : LoginCallback {
            override fun onSuccess(requestId: String, token: String?, isGuest: Boolean, isNew: Boolean, isZennoRio: Boolean) {
                // isZennoRio decides the path. Cloud-game results reuse the stored combo
                // verification, and every other login runs a full combo login with the channel
                // token.
                if (isZennoRio) {
                    //登录返回标记为云游戏登录时
                    val zennoRioResponseEntity = IAccountModule.ChannelLoginResponseEntity(token, requestId, isGuest, isNew)
                    // Cloud-game logins skip a fresh combo verification and reuse the verify
                    // entity stored by an earlier combo login. When that entity is null, a full
                    // combo login runs with the channel token instead.
                    val verifyEntity = ComboLoginManager.getLoginVerifyEntity()
                    if (verifyEntity != null) {
                        val loginInfo = IAccountModule.ComboLoginResponseEntity(
                            zennoRioResponseEntity,
                            verifyEntity.openId,
                            verifyEntity.comboToken,
                            SDKInfo.deviceId(),
                            SDKInfo.getChannelId(),
                            SDKInfo.getEnvInfo().getAppId(),
                            verifyEntity.accountType,
                            JSONObject(verifyEntity.data)
                        )

                        // With no UA module, success is reported at once and the progress view
                        // hidden. Otherwise the UA screen decides whether the login is accepted.
                        if (ComboInternal.uaInternal() == null) {
                            FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_SUCCESS)
                            callback.onSuccess("login success after cloud game login", loginInfo)

                            ProgressViewUtils.hide(SDKConfig.getInstance().activity)
                        } else {
                            // COMBO_LOGIN_SUCCESS is logged before the user accepts or refuses the
                            // UA screen, so a refused login is still logged as successful.
                            FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_SUCCESS)
                            // The UA module receives a JSON object built from this map, holding
                            // only the channel token and uid, e.g. {"token":"t1","uid":"u1"}.
                            val params = mapOf("token" to token, "uid" to requestId)
                            ComboInternal.uaInternal()?.showWithToken(GsonUtils.toString(params),object : IUAModule.IUACallback {
                                override fun onShown() {
                                    ProgressViewUtils.hide(SDKConfig.getInstance().activity)

                                }

                                override fun onAccept() {
                                    callback.onSuccess("login success after cloud game login", loginInfo)
                                    ProgressViewUtils.hide(SDKConfig.getInstance().activity)

                                }

                                // A refusal turns the login into a cancel and then logs the proxy
                                // out with a null callback, so the logout result reaches no one.
                                override fun onRefuse() {
                                    callback.onCancel()
                                    ProgressViewUtils.hide(SDKConfig.getInstance().activity)
                                    MDKCNModule.logout(null)
                                }

                                // Skipping counts the same as accepting, whatever reason is given.
                                override fun onSkip(reason: String) {
                                    callback.onSuccess("login success after cloud game login", loginInfo)
                                    ProgressViewUtils.hide(SDKConfig.getInstance().activity)
                                }


                            })
                        }
                    } else {
                        // Same payload as the non-cloud branch below, so a cloud-game login
                        // without a stored verify entity behaves like a normal login.
                        val params = JSONObject()
                        params.put("uid",requestId)
                        params.put("token",token)
                        params.put("guest",isGuest)
                        params.put("is_new_register",isNew)

                        startComboLogin(params, comboLoginCallback(token, requestId, isGuest, isNew, callback))
                    }
                } else {
                    val params = JSONObject()
                    params.put("uid",requestId)
                    params.put("token",token)
                    params.put("guest",isGuest)
                    params.put("is_new_register",isNew)

                    startComboLogin(params, comboLoginCallback(token, requestId, isGuest, isNew, callback))
                }
            }

            override fun onFailed(code: Int, message: String?) {
                callback.onFailed(code, RuntimeException(message ?: "miHoYo sdk login failed"))
            }

            override fun onCancel() {
                callback.onCancel()
            }
        })
    }

    /**
     * Logout goes to the proxy. Only on proxy success is LoginManager's cloud-game state cleared.
     * A null callback is allowed and drops both outcomes.
     */
    override fun logout(callback: IAccountModule.ILogoutCallback?) {
        MiHoYoSDKProxy.getInstance().logout(object : LogoutCallback {
            override fun onSuccess() {
                LoginManager.getInstance().logoutWithZennoRio()
                if (callback != null) {
                    callback.onSuccess("miHoYo sdk logout success.")
                }
            }

            override fun onFailed(message: String?) {
                if (callback != null) {
                    // Failures are reported with error code 0, and the proxy's message is wrapped
                    // as it is.
                    callback.onFailed(0, RuntimeException(message))
                }
            }
        })
    }

    /**
     * amount must be non-null: the `!!` throws before the proxy is called. Arguments go in the
     * proxy's own order, which differs from this method's: productName comes before gameProductId,
     * and expend is last.
     */
    override fun pay(amount: Int?, gameProductId: String?, productName: String?, productDesc: String?, expend: String?, orderId: String?, currency: String?, foreignSerial: String?, encodeOrder: String?, callback: IAccountModule.IPayCallback) {
        MiHoYoSDKProxy.getInstance().pay(amount!!, productName, gameProductId, productDesc, orderId, encodeOrder, foreignSerial, expend, object : PayCallback {
            override fun onSuccess(payType: Int, orderId: String?, payExtra: Map<String, Any>) {
                // Attribution is reported only when an attribution module exists. The currency is
                // fixed to "CNY", and a null orderId or product id becomes "". payType 1 to 3 map
                // to named types, and any other value, e.g. 0, becomes "unknown".
                ComboInternal.attributionInternal()?.reportPay(mapOf(
                        "transactionId" to (orderId ?: ""),
                        "currencyAmount" to amount.toString(),
                        "currencyType" to "CNY",
                        "paymentType" to when (payType) {
                            1 -> "Alipay"
                            2 -> "Wechat"
                            3 -> "Huabei"
                            else -> "unknown"
                        },
                        "productID" to (gameProductId ?: "")
                ))
                // Order on success: game callback, then pay trace keyed by the proxy's
                // lastOrderId, then the module report carrying the orderId this callback received.
                callback.onSuccess("miHoYo sdk pay success.", orderId, payExtra)
                MDKTracker.tracePay(payType, 9, mapOf("order_no" to MiHoYoSDKProxy.getInstance().lastOrderId))
                MDKKibanaReport.payModuleKibanaReport("pay_final_callback", mapOf("msg" to "miHoYo sdk pay success", "order" to orderId), 0)
            }

            // An unknown result is reported to the game and the module report, but no pay trace is
            // written, unlike success, failure and cancel.
            override fun onUnknown(message: String?) {
                callback.onUnknown(message)

                MDKKibanaReport.payModuleKibanaReport("pay_final_callback", mapOf("msg" to "miHoYo sdk pay onUnknown", "order" to MiHoYoSDKProxy.getInstance().lastOrderId, "desc" to message), -108)
            }

            // Every proxy pay failure reaches the game as code -999, whatever the payType. The
            // payType is kept only in the trace and report.
            override fun onFailed(payType: Int, errorMessage: String?) {
                callback.onFailure(-999, RuntimeException(errorMessage))
                MDKTracker.tracePay(payType, 10, mapOf("order_no" to MiHoYoSDKProxy.getInstance().lastOrderId))
                MDKKibanaReport.payModuleKibanaReport("pay_final_callback", mapOf("msg" to "miHoYo sdk pay failed", "order" to MiHoYoSDKProxy.getInstance().lastOrderId, "payType" to payType, "desc" to errorMessage), -107)
            }

            // Cancel is traced with the same tracker code, 10, as failure, and differs only in the
            // game callback and the report message.
            override fun onCancel(payType: Int, errorMessage: String?) {
                callback.onCancel(errorMessage)
                MDKTracker.tracePay(payType, 10, mapOf("order_no" to MiHoYoSDKProxy.getInstance().lastOrderId))
                MDKKibanaReport.payModuleKibanaReport("pay_final_callback", mapOf("msg" to "miHoYo sdk pay cancel", "order" to MiHoYoSDKProxy.getInstance().lastOrderId, "payType" to payType, "desc" to errorMessage), -108)
            }
        })
    }

    /**
     * After the proxy binds the guest, combo login verification runs again with the bound
     * account's aid and token and guest set to false. Success is reported only once that
     * verification passes.
     */
    override fun guestBindPhone(callback: IAccountModule.IGuestBindCallback) {

        MiHoYoSDKProxy.getInstance().bind(object : BindCallback {
            override fun onSuccess(guestId: String, aid: String, token: String) {
                val loginParams = JSONObject()
                loginParams.put("uid", aid)
                loginParams.put("token", token)
                loginParams.put("guest", false)

                comboLoginVerify(loginParams, object : ComboLoginManager.IComboLoginVerifyCallback {
                    override fun onSuccess(entity: PlatformApiServer.LoginVerifyEntity) {
                        callback.onSuccess("miHoYo sdk guest bind phone success.")
                    }

                    override fun onFailed(errCode: Int, errMessage: String) {
                        callback.onFailed(errCode, RuntimeException(errMessage))
                        // On verification failure, the game first receives the error and then a
                        // re-login alert. Closing it or pressing back only dismisses it.
                        CommonUIManager.showDefaultAlert(PlatformTools.getString("combo_re_login"), PlatformTools.getString("combo_platform_ensure"), true, object : CommonUIManager.IAlertAction {
                            override fun onCloseButtonClick(json: JSONObject?, callback: INormalCallback?) {
                                ReplaceableUIManager.closeUserInterface("Common.Alert")
                            }

                            override fun onBackPressed() {
                                ReplaceableUIManager.closeUserInterface("Common.Alert")
                            }

                            // Confirming reports a further -999 to the bind callback (not
                            // normalCallback), sends a logout notification and clears the combo
                            // login state before closing the alert.
                            override fun onConfirmButtonClick(json: JSONObject?, normalCallback: INormalCallback?) {
                                callback.onFailed(-999, RuntimeException(""))
                                InvokeNotify.notify("logout", "支付时绑定刷新combo token失败")
                                ComboLoginManager.logoutSuccess()
                                ReplaceableUIManager.closeUserInterface("Common.Alert")
                            }

                        })
                    }
                })
            }

            override fun onFailed(message: String) {
                callback.onFailed(-999, RuntimeException(message))
            }
        })
    }

    /**
     * Falls back from MDKConfig to the current passport account. For example, a null config id
     * with current uid "123" gives "123", and both null give "".
     */
    override fun getAccountId(): String {
            return MDKConfig.getInstance().accountId?:MDKAccountManager.getCurrentAccount()?.uid ?: ""
        }

    override val accountName: String
        get() = MiHoYoSDKProxy.getInstance().accountName

    /**
     * Same fallback chain as getAccountId. The passport account type is converted to a string, and
     * "" is returned when neither source has a value.
     */
    override fun getAccountType(): String {
            return MDKConfig.getInstance().accountType ?: MDKAccountManager.getCurrentAccount()?.type?.toString() ?: ""
        }

    override val asteriskAccountName: String
        get() = MiHoYoSDKProxy.getInstance().desenAccountName
    override val bindState: String
        get() = MiHoYoSDKProxy.getInstance().userState
    override val passportAppId: String
        get() = PassportBridge.getAppId()

    /**
     * Each web bind entry point opens the proxy page and passes its result string to the combo
     * callback as it is, null included.
     */
    override fun bindMobile(callback: IAccountModule.IResultCallback) {
        MiHoYoSDKProxy.getInstance().openBindMobileWeb(object : WebBindCallback{
            override fun onResult(op: String?) {
                callback.onResult(op)
            }

        })
    }

    override fun bindEmail(callback: IAccountModule.IResultCallback) {
        MiHoYoSDKProxy.getInstance().openBindEmailWeb(object : WebBindCallback{
            override fun onResult(op: String?) {
                callback.onResult(op)
            }

        })
    }

    override fun verifyEmail(callback: IAccountModule.IResultCallback) {
        MiHoYoSDKProxy.getInstance().openVerifyEmailWeb(object : WebBindCallback{
            override fun onResult(op: String?) {
                callback.onResult(op)
            }

        })
    }

    override fun bindRealName(callback: IAccountModule.IResultCallback) {
        MiHoYoSDKProxy.getInstance().openRealNameWeb(object : WebBindCallback{
            override fun onResult(op: String?) {
                callback.onResult(op)
            }

        })
    }

    /**
     * The proxy reports role switching through a LogoutCallback. Failures reach the game as -999.
     */
    override fun switchRole(callback: IAccountModule.ISwitchRoleCallback) {
        MiHoYoSDKProxy.getInstance().switchRole(object : LogoutCallback {
            override fun onFailed(message: String) {
                callback.onFailed(-999, RuntimeException(message))
            }

            override fun onSuccess() {
                callback.onSuccess("miHoYo sdk switch role success.")
            }

        })
    }

    override fun createRole() {
    }

    override fun levelUp() {
    }

    override fun hasScanLogin(): Boolean {
        // Scan login needs QR enabled in init data and is turned off only for guests on channel 1.
        // For example, qrEnabled with channel 1 and guest true gives false, and with channel 2 it
        // gives true.
        return SDKData.getInstance().initData.qrEnabled && !(SDKInfo.getChannelId() == 1 && SDKData.getInstance().userData?.getDataByKey("guest") == true)
    }

    override fun openScanCode(params: String) {
        QRManager.getInstance().open(params)
    }

    /**
     * Clears the stored account first, then raises onAccountSwitch on each callback LoginManager
     * holds, so listeners see the account already cleared.
     */
    override fun invalidLoginState() {
        MDKConfig.getInstance().clearCurrentAccount()
        LoginManager.getInstance().notifyCallbacks.forEach {
            it.onAccountSwitch()
        }
    }

    override fun openUserCenter() {
        MiHoYoSDKProxy.getInstance().openUserCenter()
    }

    override fun closeUserCenter() {
    }

    override fun openPersonalInfo() {
        MiHoYoSDKProxy.getInstance().openPersonalInfo()
    }

    /**
     * No customer service or forum here: the flags return false and the open calls do nothing. The
     * user center is the one panel offered.
     */
    override fun hasCustomerService(): Boolean {
        return false
    }

    override fun openCustomerService() {
    }

    /**
     * Role data is not kept by this module, so each role getter returns an empty string.
     */
    override val roleId: String
        get() = ""
    override val roleLevel: String
        get() = ""
    override val serverId: String
        get() = ""

    /**
     * Gives the proxy the current activity, then fills GameConfig from channel params, runtime
     * config and SDKInfo before init. The config must be complete before init is called.
     */
    override fun realInit(callback: IAccountModule.IAccountModuleInitCallback) {

        MiHoYoSDKProxy.getInstance().setActivity(activity)
        val params = SDKData.getInstance().channelParams
        val config = GameConfig()
        config.setGameKey(params.gameBiz)
        config.setAppKey(params.cpAppKey)
        config.setTaptapClientId(ConfigCenter.runtimeConfig().load("taptap_client_id"))
        config.setBBSAuthKey(ConfigCenter.runtimeConfig().bbsAuthKey())
        config.setGameResourceName(SDKInfo.game())
        config.setComboId(SDKInfo.getEnvInfo().getAppId().toString())
        config.setDeviceId(SDKInfo.deviceId())
        // On success, initFinish is called before the game callback. The auth-support tracker
        // event is logged only when auth login is enabled, with is_bbs 1 or 0 from the APK check.
        MiHoYoSDKProxy.getInstance().init(activity, config, object : InitCallback {
            override fun onSuccess() {
                MiHoYoSDKProxy.getInstance().initFinish()
                callback.onSuccess("miHoYo sdk init success.")
                MDKConfig.getInstance().run {
                    if (initConfig.isAuthLoginEnable) {
                        FrameworkTracker.log(FrameworkTracker.BBS_SUPPORT, mapOf("is_bbs" to if (APKHelper.isMYSSupported(ComboApplication.getContext())) 1 else 0))
                    }
                }
            }

            override fun onFailed(message: String) {
                callback.onFailed(-999, RuntimeException(message))
            }
        })


        // Registered right after the init call, not inside onSuccess, so the notify callbacks
        // exist even if init fails.
        registerNotifyCallback(object : IAccountModule.IMiHoYoSDKNotifyCallback {
            override fun onBindPhoneNotify(phone: String?) {
                InvokeNotify.notify("bind_mobile_account", phone ?: "")
            }

            // A proxy-side account switch is announced as a logout before the combo login state is
            // cleared.
            override fun onAccountSwitch() {
                InvokeNotify.notify("logout", "miHoYo sdk主动切换账号")
                ComboLoginManager.logoutSuccess()
            }

            override fun onRealNameNotify(realName: String?) {
                InvokeNotify.notify("real_name_account", realName ?: "")
            }

            // User-center bind notifications are accepted but not forwarded.
            override fun onBindUserCenterNotify(accountId: String?, credential: String?, mobile: String?) {
            }

            override fun onOpenBind() {
                InvokeNotify.notify("guest_bind_uid")
            }
        })
    }

    /**
     * Exit needs no dialog: it succeeds at once, which matches the NOT_DIALOG exit type below.
     */
    override fun exitGame(callback: IAccountModule.IExitCallback) {
        callback.onSuccess("exit success.")
    }

    override fun exitType(): IChannelModule.ExitType {
        return IChannelModule.ExitType.EXIT_TYPE_NOT_DIALOG
    }

    override fun setLanguage(lang: String) {

    }

    override fun logoutType(): IChannelModule.LogoutType {
        return IChannelModule.LogoutType.LOGOUT_TYPE_NOT_DIALOG
    }

    override fun onGameEnter(userId: String, region: String) {
        // The proxy takes region before userId, the reverse of this method's parameters.
        MiHoYoSDKProxy.getInstance().onEnterGame(region, userId)
    }

    override fun onGameInitStart() {

    }

    override fun onGameInitSuccess() {
    }

    /**
     * Stops the anti-indulgence timer and the fatigue reminders started by a successful combo
     * login.
     */
    override fun onGameExit() {
        AntiIndulgenceManager.instance.stop()
        FatigueRemindManager.stop()
    }

    override fun extensionCreateOrderParams(): MutableMap<String, Any>? {
        // Null means this channel adds no extra parameters when an order is created.
        return null
    }

    override fun registerNotifyCallback(callback: IAccountModule.IMiHoYoSDKNotifyCallback) {
        LoginManager.getInstance().registerMiHoYoNotifyCallback(miHoYoSDKNotifyCallback(callback))
    }

    override fun openForum() {
    }

    override fun hasUserCenter(): Boolean {
        return true
    }

    override fun hasForum(): Boolean {
        return false
    }

    override fun checkAntiAddiction(callback: ICNChannelModule.IAntiAddictionCallback) {
        // There is no channel-side check, so success is reported at once with an empty JSON
        // object.
        callback.onSuccess(JSONObject())
    }

    override fun init(context: Application) {
    }
    override fun setAccount(token: String?, uid: String?, ticket: String?) {

        // The proxy's auto-login values are set only when StringUtils.isEmpty does not report the
        // token, uid and ticket as empty.
        if (!StringUtils.isEmpty(token, uid, ticket)) {
            MiHoYoSDKProxy.getInstance().setAutoLoginTokenAndUid(token, uid, ticket)
        }
    }

    override fun setEnvironment(env: Int) {
        MiHoYoSDKProxy.getInstance().setEnv()
    }
}
