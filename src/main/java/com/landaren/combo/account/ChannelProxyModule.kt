/*
 * Wraps a channel adapter that is loaded by reflection, and passes account, payment, community and
 * lifecycle calls to it. The adapter reports results asynchronously. So login, logout, exit, pay,
 * init and notify first store the caller's callback in both ChannelCallBackDispatch and
 * CallbackManager, and only then call the adapter. Startup needs two steps in order: init hooks
 * the activity and application observers and then calls appOnCreate and init, and realInit later
 * registers its callbacks before it reflectively invokes gameInit. Many account queries are fixed
 * answers that the adapter is never asked about.
 */
package com.landaren.combo.account

import android.app.Application
import android.text.TextUtils
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.utils.ClassUtils
import com.torvinor.module.platform.CallbackManager
import com.torvinor.module.platform.PlatformSimpleCallback
import com.torvinor.module.platform.PlatformTemp
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.trace.MDKTracker
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.framework.LifecycleObservable
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import org.json.JSONObject
import java.util.Observable
import java.util.Observer

@Deprecated(message = "逻辑迁移到CNChannelPlatform")
class ChannelProxyModule constructor(className: String) : BaseChannelAccountModule() {

    /**
     * Set once in the constructor and never reassigned, so every forwarded call reaches the same
     * adapter singleton.
     */
    var channelImpl: PlatformTemp

    init {

        // the adapter class exposes a static getInstance() returning its singleton
        val aClass = Class.forName(className)
        // Loading or invoking fails with a reflection exception if the class or method is missing,
        // and a ClassCastException is thrown if the result is not a PlatformTemp; the argument
        // passed to invoke is ignored for a static method.
        channelImpl = aClass.getMethod("getInstance")
            .invoke(aClass) as PlatformTemp
    }

    private fun getChannelName(): String {


        // The adapter's account name wins when it is non-empty, then the stored user openId, then
        // "". For example, a null accountName and openId "u123" give "u123".
        return if (channelImpl.accountName.isNullOrEmpty())
            (if (SDKData.getInstance().userData?.openId == null) "" else SDKData.getInstance().userData?.openId) ?: ""
        else channelImpl.accountName ?: ""


    }


    override fun exitType(): IChannelModule.ExitType {
        // Unknown codes fall back to the open-dialog type, the same result as 202.
        return when (channelImpl.exitType) {
            200 -> IChannelModule.ExitType.EXIT_TYPE_NO_IMPLEMENT
            201 -> IChannelModule.ExitType.EXIT_TYPE_NOT_DIALOG
            202 -> IChannelModule.ExitType.EXIT_TYPE_OPEN_DIALOG
            else -> IChannelModule.ExitType.EXIT_TYPE_OPEN_DIALOG
        }
    }

    override fun hasForum(): Boolean {

        return channelImpl.hasForum()
    }

    override fun hasUserCenter(): Boolean {


        return channelImpl.hasUserCenter()
    }

    override fun hasCustomerService(): Boolean {
        return channelImpl.hasCustomerService()
    }

    override fun hasScanLogin(): Boolean {
        val sdkData = SDKData.getInstance()
        // Scan login needs qrEnabled. The guest flag only matters on channel 1, and it is compared
        // with true, so a missing or non-Boolean value counts as not a guest.
        if (sdkData.initData.qrEnabled) {
            // on channel 1 guest accounts cannot use scan login
            if (SDKInfo.channelId != 1) {
                return true
            }
            if (sdkData.userData?.getDataByKey("guest") != true) {
                return true
            }
        }
        return false
    }

    override fun init(context: Application) {
        // Only the five statuses below are forwarded to the adapter; any other status is ignored.
        LifecycleManager.registerActivityObserver(object : Observer {
            override fun update(observable: Observable?, status: Any?) {
                when (status) {
                    ActivityStatus.ON_RESUME -> channelImpl.onResume()
                    ActivityStatus.ON_PAUSE -> channelImpl.onPause()
                    ActivityStatus.ON_STOP -> channelImpl.onStop()
                    ActivityStatus.ON_DESTROY -> channelImpl.onDestroy()
                    ActivityStatus.ON_ACTIVITY_RESULT -> {
                        // The request code, result code and intent come from the status object
                        // itself, and the call is skipped when no result data is attached.
                        val activityResultData = (status as ActivityStatus).activityResultData
                        if (activityResultData != null) {
                            channelImpl.onActivityResult(
                                activityResultData.requestCode,
                                activityResultData.resultCode,
                                activityResultData.data
                            )
                        }
                    }
                }
            }
        })
        LifecycleObservable.registerApplicationObserver(object : LifecycleObservable.ApplicationLifecycleCallback {
            override fun onBackground() {
                channelImpl.onAppBackground()
            }

            override fun onForeground() {
                channelImpl.onAppForward()
            }
        })
        // The observers are registered before appOnCreate and init, so lifecycle events raised
        // while the adapter starts are already forwarded.
        channelImpl.appOnCreate(context)
        channelImpl.init()
    }

    override fun getAccountName(): String {
        // Unlike getChannelName, this has no openId fallback: a null or empty adapter name gives
        // "".
        return if (channelImpl.accountName != null) channelImpl.accountName ?: "" else ""
    }

    override fun getAsteriskAccountName(): String {
        // The flag is true for every non-empty name, so this truncates names longer than six
        // characters, for example "playername" gives "player...".
        return parseAsteriskName(getChannelName(), !TextUtils.isEmpty(getChannelName()))
    }

    /**
     * Nickname mode keeps at most six characters plus "...". Otherwise the first and last
     * characters stay and the middle becomes one star per character, capped at four: "abcd" gives
     * "a**d", "abcdefgh" gives "a****h", and names of two or fewer characters come back unchanged.
     */
    private fun parseAsteriskName(accountName: String, isNickName: Boolean): String {

        val str = accountName
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        return if (isNickName) {
            if (str.length > 6) str.substring(0, 6) + "..." else str
        } else if (str.length <= 2) {
            str
        } else {
            val firstStar = str.substring(0, 1)
            val endStar = str.substring(str.length - 1)
            val noStar = str.substring(1, str.length - 1)
            val star = StringBuilder()
            if (noStar.length <= 4) for (i in 0 until noStar.length) star.append("*") else star.append(
                "****"
            )
            "$firstStar$star$endStar"
        }
    }

    override fun zennoRioLogin(callback: IAccountModule.ILoginCallback) {
        TODO("Not yet implemented")
    }

    override fun createRole() {
        // The adapter receives the game data currently held in SDKData, so role info must be
        // stored there before this call.
        channelImpl.onCreateRole(SDKData.getInstance().gameData)
    }

    override fun exitGame(callback: IAccountModule.IExitCallback) {

        // Both registries hold the callback before exit() runs, so the adapter's result can be
        // delivered however it reports.
        ChannelCallBackDispatch.setExitCallback(callback)
        CallbackManager.getInstance().setExitCallback(callback)
        channelImpl.exit()

    }

    override fun levelUp() {
        channelImpl.onLevelUp(SDKData.getInstance().gameData)
    }

    override fun login(callback: IAccountModule.ILoginCallback) {

        ChannelCallBackDispatch.setLoginCallback(callback)
        // The wrapper logs a tracker event for success or failure and then delegates. A cancel is
        // swallowed, so the caller gets no callback in that case.
        CallbackManager.getInstance().setLoginCallback(object : IAccountModule.ILoginCallback {
            override fun onFailed(code: Int, e: Exception) {
                FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN_FAILED)
                callback.onFailed(code, e)
            }

            override fun onSuccess(message: String, entity: IAccountModule.ComboLoginResponseEntity) {
                FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN_SUCCESS)
                callback.onSuccess(message, entity)
            }

            override fun onCancel() {

            }
        })
        channelImpl.login()

    }

    override fun logout(callback: IAccountModule.ILogoutCallback?) {

        // A null callback is stored as given.
        ChannelCallBackDispatch.setLogoutCallback(callback)
        CallbackManager.getInstance().setLogoutCallback(callback)
        channelImpl.logout()

    }

    override fun logoutType(): IChannelModule.LogoutType {
        // Codes outside 100 to 104 are treated like 104, the open-dialog type.
        return when (channelImpl.logoutType) {
            100 -> IChannelModule.LogoutType.LOGOUT_NOT_LOGIN
            101 -> IChannelModule.LogoutType.LOGOUT_OPEN_LOGIN
            102 -> IChannelModule.LogoutType.LOGOUT_TYPE_NO_IMPLEMENT
            103 -> IChannelModule.LogoutType.LOGOUT_TYPE_NOT_DIALOG
            104 -> IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG
            else -> IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG
        }
    }

    override fun openCustomerService() {

        channelImpl.openCustomerService()

    }

    override fun openForum() {
        channelImpl.openForum()

    }

    override fun openScanCode(params: String) {
        // Scan-code opening goes to QRManager, not to the channel adapter.
        QRManager.getInstance().open(params)
    }

    override fun openUserCenter() {
        channelImpl.openUserCenter()

    }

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


        ChannelCallBackDispatch.setPayCallback(callback)
        CallbackManager.getInstance().setPayCallback(callback)
        // The pay trace is logged before the adapter is invoked, so it records the attempt
        // whatever the outcome.
        MDKTracker.tracePay(0, 12)
        // All order fields pass through unchanged, nulls included, together with the current game
        // data.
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
            SDKData.getInstance().gameData
        )

    }

    override fun realInit(callback: IAccountModule.IAccountModuleInitCallback) {

        ChannelCallBackDispatch.setInitCallback(callback)
        CallbackManager.getInstance().setInitCallback(callback)
        // On an account switch, a logout notification is broadcast and the login manager is told
        // that logout succeeded; the other notifications are ignored.
        registerNotifyCallback(object : IAccountModule.IMiHoYoSDKNotifyCallback {
            override fun onAccountSwitch() {
                InvokeNotify.notify("logout", "miHoYo sdk主动切换账号")
                ComboLoginManager.logoutSuccess()
            }

            override fun onBindPhoneNotify(uname: String?) {
            }

            override fun onBindUserCenterNotify(sdkuid: String?, channelUserName: String?, channelUserID: String?) {

            }

            override fun onOpenBind() {
            }

            override fun onRealNameNotify(realUname: String?) {
            }

        })

        // gameInit is invoked by name with null arguments, after the callbacks above are in place
        // so its result can be delivered.
        ClassUtils.invoke(channelImpl, "gameInit", null)

    }

    override fun registerNotifyCallback(callback: IAccountModule.IMiHoYoSDKNotifyCallback) {

        ChannelCallBackDispatch.setNotifyCallback(callback)
        CallbackManager.getInstance().setNotifyCallback(callback)
    }


    override fun switchRole(callback: IAccountModule.ISwitchRoleCallback) {
        // Unless the logout type is open dialog, which is also the result for unknown codes, the
        // adapter logs out. Success is reported right away without waiting for the logout result.
        if (logoutType() != IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG) {
            channelImpl.logout()
        }
        callback.onSuccess("channel switch role success")
    }

    override fun bindEmail(callback: IAccountModule.IResultCallback) {

    }

    override fun bindMobile(callback: IAccountModule.IResultCallback) {
    }

    override fun bindRealName(callback: IAccountModule.IResultCallback) {
    }

    override fun closeUserCenter() {
    }

    /**
     * The account, role and server queries here return fixed empty strings; isAccountRealName
     * always answers true and isAccountBindMobile false.
     */
    override fun getAccountId(): String {
        return ""
    }


    override fun getAccountType(): String {
        return ""
    }


    override fun getBindState(): String {
        return ""
    }


    override fun getPassportAppId(): String {
        return ""
    }

    override fun getRoleId(): String {
        return ""

    }


    override fun getRoleLevel(): String {
        return ""

    }


    override fun getServerId(): String {
        return ""
    }

    override fun guestBindPhone(callback: IAccountModule.IGuestBindCallback) {
    }

    override fun invalidLoginState() {

    }

    override fun isAccountBindMobile(): Boolean {
        return false
    }

    override fun isAccountRealName(): Boolean {
        return true
    }

    override fun onGameExit() {
    }

    override fun onGameInitStart() {

    }

    override fun onGameInitSuccess() {

    }

    override fun setAccount(token: String?, userId: String?, userName: String?) {

    }

    override fun setEnvironment(env: Int) {
        // The integer environment is passed as its decimal string, for example 2 becomes "2".
        channelImpl.setEnv(env.toString())
    }

    override fun setLanguage(lang: String) {

    }

    override fun verifyEmail(callback: IAccountModule.IResultCallback) {
    }

    override fun checkAntiAddiction(callback: ICNChannelModule.IAntiAddictionCallback){
        // Each map entry is copied into a JSONObject, and a null map yields an empty object. Any
        // failure becomes code -999 with an empty RuntimeException, and the adapter's failure
        // payload is dropped.
        channelImpl.getAiData(object : PlatformSimpleCallback<Map<String, Any>?, Any?> {
            override fun onSuccess(t: Map<String, Any>?) {
                val jsonObject = JSONObject()
                t?.forEach {
                    jsonObject.put(it.key, it.value)
                }
                callback.onSuccess(jsonObject)
            }

            override fun onFailed(u: Any?) {
                callback.onFailed(-999, RuntimeException())
            }

        })
    }

    override fun onGameEnter(userId: String, region: String) {
        // userId and region are not used; the adapter receives only the stored game data.
        channelImpl.onEnterGame(SDKData.getInstance().gameData)
    }

    override fun extensionCreateOrderParams(): Map<String, Any>? {

        // The adapter's extra order parameters are returned as is and may be null.
        return channelImpl.createOrderSpecialInfo

    }
}
