/*
 * Decides whether the authorization login entry and page may be shown, opens that page, and runs a
 * login that hands off to the MYS app and waits for its answer. The two show checks test config,
 * sub-channel and the installed app, and each sends its outcome to Kibana on its first call.
 * openMYSAuth registers a local broadcast receiver first and then launches the app, either through
 * the passport platform or through a custom-scheme deep link. A result broadcast on
 * AUTH_BROADCAST_ACTION is handled 200 ms later by the passport path or the mdk path, chosen again
 * through MDKInternal.isOpenPassport(). The receiver field is shared state: each openMYSAuth
 * replaces it and stopMYSAuthReceiver unregisters it.
 */
package com.landaRen.sdk.platform.module.login.auth

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.ApkUtils
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaRen.support.utils.ToastUtils
import com.landaren.combo.trace.KibanaDataReport
import com.landaren.combo.utils.APKHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.sdk.callback.ILoginCallback
import app.runtime.EmptyArray
import kotlin.jvm.JvmStatic

/**
 * Every member first asks runtimeDirector whether its index is redirected, and if so returns
 * invocationDispatch's result instead of running its own body.
 */
object AuthLoginManager {
    /**
     * While this is null, every guarded body runs as written; the enum and the anonymous callbacks
     * check their own or this field with their own indexes.
     */
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * The action of the IntentFilter in startMYSAuthReceiver; a local broadcast reaches the
     * receiver only with this action, carrying result_code, ticket and nick_name extras.
     */
    val AUTH_BROADCAST_ACTION: String = "mdk.auth.broadcast.action"
        get() {
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector?.invocationDispatch(0, this, EmptyArray.EMPTY) as String
            }
            return field
        }

    /**
     * Reads go through redirect index 1 and writes through index 2; without redirection it acts as
     * a plain field.
     */
    var needBack: Boolean = false
        get() {
            if (runtimeDirector?.isRedirect(1) == true) {
                return runtimeDirector?.invocationDispatch(1, this, EmptyArray.EMPTY) as Boolean
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(2) == true) {
                runtimeDirector?.invocationDispatch(2, this, arrayOf(value))
                return
            }
            field = value
        }

    /**
     * Make only the first call of hasAuthLoginEntry and of hasAuthLoginView report; later calls
     * skip the report even if the outcome has changed.
     */
    private var showEntryReported = false
    private var showViewReported = false

    private var receiver: BroadcastReceiver? = null

    // 允许显示的子渠道id
    private val showMYSEntryChannelSet = setOf(1, 2)
    /**
     * The page allows only sub-channel 2, narrower than the entry set {1, 2}, so on sub-channel 1
     * the entry check can pass while hasAuthLoginView returns false with ChannelId.
     */
    private val showMYSViewChannelSet = setOf(2)

    /**
     * Code sent as "code" in the show reports: 0 when every check passes, otherwise the negative
     * value of the first check that failed.
     */
    enum class FailType(private val value: Int) {
        Succeed(0), AuthKey(-1), ChannelId(-2), ServerConfig(-3), MYSSupport(-4), AlreadyLogin(-5);

        // Uses the enum's own companion runtimeDirector, index 0, not the outer object's field.
        fun getValue(): Int {
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector?.invocationDispatch(0, this, EmptyArray.EMPTY) as Int
            }
            return value
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * 是否显示米游社授权登录入口
     */
    @JvmStatic
    fun hasAuthLoginEntry(): Boolean {
        if (runtimeDirector?.isRedirect(4) == true) {
            return runtimeDirector?.invocationDispatch(4, null, EmptyArray.EMPTY) as Boolean
        }

        // Checks run in order and the first failure wins; for example sub-channel 3 with a
        // non-empty key gives ChannelId with msg "3", and the server flag is never read.
        var failType = FailType.Succeed
        var msg = ""

        // The safe call makes this true only for a non-null empty key; a null gameConfig or null
        // bbsAuthKey does not fail here.
        if (MDKConfig.getInstance().gameConfig?.bbsAuthKey?.isEmpty() == true) {
            failType = FailType.AuthKey
        } else if (SDKInfo.subChannelId() !in showMYSEntryChannelSet) {
            failType = FailType.ChannelId
            msg = SDKInfo.subChannelId().toString()
        } else if (!MDKConfig.getInstance().initConfig.isAuthLoginEnable) {
            failType = FailType.ServerConfig
        }

        // 上报埋点
        if (!showEntryReported) {
            MDKKibanaReport.report("mys_auth", "is_show_entry", map = hashMapOf("code" to failType.getValue(), "msg" to msg))
            showEntryReported = true
        }
        // The report above is sent before returning, so the first call always reports whether or
        // not the entry is shown.
        return failType == FailType.Succeed
    }

    /**
     * 是否显示米游社授权登录页面
     */
    @JvmStatic
    fun hasAuthLoginView(): Boolean {
        if (runtimeDirector?.isRedirect(3) == true) {
            return runtimeDirector?.invocationDispatch(3, null, EmptyArray.EMPTY) as Boolean
        }
        var failType = FailType.Succeed
        var msg = ""
        // The order matters: an existing account returns AlreadyLogin before any config check, so
        // an empty key goes unreported while someone is logged in; the app support test runs last.
        when {
            MDKAccountManager.getFirstAccount(true) != null -> failType = FailType.AlreadyLogin
            MDKConfig.getInstance().gameConfig?.bbsAuthKey?.isEmpty() == true -> failType = FailType.AuthKey
            SDKInfo.subChannelId() !in showMYSViewChannelSet -> {
                failType = FailType.ChannelId
                msg = SDKInfo.subChannelId().toString()
            }
            MDKConfig.getInstance().initConfig.isAuthLoginEnable.not() -> failType = FailType.ServerConfig
            !APKHelper.isMYSSupported(ComboApplication.getContext()) -> {
                failType = FailType.MYSSupport
                // For MYSSupport the report's msg carries the cached app version in place of a
                // channel id.
                msg = APKHelper.cachedMYSVersion
            }
        }

        // 上报埋点
        if (!showViewReported) {
            MDKKibanaReport.report("mys_auth", "is_show_view", map = hashMapOf("code" to failType.getValue(), "msg" to msg))
            showViewReported = true
        }
        return failType == FailType.Succeed
    }

    // 打开授权登录页
    @JvmStatic
    fun openAuthLoginView() {
        if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector?.invocationDispatch(5, null, EmptyArray.EMPTY)
            return
        }
        // The page is hosted by SdkActivity, which gets the page class name in the "model" extra;
        // CLEAR_TOP reuses an SdkActivity already in the task and clears activities above it.
        val intent = Intent(MDKConfig.getInstance().activity, SdkActivity::class.java).apply {
            putExtra("model", "com.landaRen.sdk.platform.module.login.auth.AuthLoginActivity")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        MDKConfig.getInstance().activity.startActivity(intent)
    }

    /**
     * 打开米游社的授权登录页面
     * @param activity 指定一个Activity
     */
    fun openMYSAuth(
        activity: Activity,
        sourceType: String,
        authInvoke: (code: String?, nickName: String?) -> Unit
    ) {
        // Past the redirect check, the receiver is registered before the launch so the result
        // broadcast cannot arrive first; a failed launch leaves it registered until the next
        // openMYSAuth or stopMYSAuthReceiver.
        if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector?.invocationDispatch(6, this, arrayOf(activity, sourceType, authInvoke))
            return
        }
        // 先启动广播
        startMYSAuthReceiver(sourceType, authInvoke)

        // 打开的方法
        if (MDKInternal.isOpenPassport()) {
            // authInvoke is used only on the mdk path; the passport path finishes the login itself
            // through loginByAuthTicket.
            passportOpenMYSAuth(activity, sourceType)
        } else {
            mdkOpenMYSAuth(activity, sourceType)
        }
    }

    /**
     * mdk打开米游社进行登录
     */
    private fun mdkOpenMYSAuth(activity: Activity, sourceType: String) {
        if (runtimeDirector?.isRedirect(8) == true) {
            runtimeDirector?.invocationDispatch(
                8,
                this,
                arrayOf(activity, sourceType)
            )
            return
        }
        // Uses the same support test as hasAuthLoginView; when it fails nothing is launched, and
        // the failure is reported with an empty ticket.
        val mysIsInstalled = APKHelper.isMYSSupported(ComboApplication.getContext())
        if (!mysIsInstalled) {
            ToastUtils.show(MDKTools.getString("login_mys_uninstall"))

            //上报数据
            MDKKibanaReport.report("mys_auth", "open_mys", map = hashMapOf("msg" to APKHelper.cachedMYSVersion))
            AuthTracker.loginFailed("", sourceType, AuthTracker.FAIL_REASON_NOT_INSTALL)
            return
        }
        // 启动米游社授权
        val info = activity.applicationInfo
        val appName = activity.packageManager.getApplicationLabel(info)
        val authKey = MDKConfig.getInstance().gameConfig.bbsAuthKey
        val appSign = ApkUtils.getSignature(activity)
        // The host is "auth", which is what isValidAuthLink checks; the link carries the auth key,
        // app label, package name and signature.
        val uri = Uri.parse("mihoyobbs://auth?auth_key=$authKey&app_name=$appName&pkg_name=${activity.packageName}&app_sign=${appSign}")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // ActivityNotFoundException means no app handles the link and is treated as not installed
        // with code -1; any other exception is code -2 and FAIL_REASON_PULL.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.e("mys not found", e)
            ToastUtils.show(MDKTools.getString("login_mys_uninstall"))

            //上报数据
            MDKKibanaReport.report("mys_auth", "open_mys", -1, map = hashMapOf("code" to -1, "msg" to e.message))
            AuthTracker.loginFailed("", sourceType, AuthTracker.FAIL_REASON_NOT_INSTALL)
        } catch (e: Exception) {
            LogUtils.e("mys open failed", e)
            ToastUtils.show(MDKTools.getString("login_mys_open_fail"))

            //上报数据
            MDKKibanaReport.report("mys_auth", "open_mys", -1, map = hashMapOf("code" to -2, "msg" to e.message))
            AuthTracker.loginFailed("", sourceType, AuthTracker.FAIL_REASON_PULL)
        }
    }

    /**
     * passport调起米游社远程授权
     */
    private fun passportOpenMYSAuth(activity: Activity, sourceType: String) {
        if (runtimeDirector?.isRedirect(7) == true) {
            runtimeDirector?.invocationDispatch(
                7,
                this,
                arrayOf(activity, sourceType)
            )
            return
        }
        // A null signature is sent as ""; if passportPlatform() is null the call is skipped and
        // failCode is null.
        val failCode = MDKInternal.passportPlatform()?.openMYSAuth(
            activity,
            MDKConfig.getInstance().gameConfig.bbsAuthKey,
            activity.packageName,
            ApkUtils.getSignature(activity) ?: "",
            APKHelper.MYS_PACKAGE_NAME,
            APKHelper.getMYSSupportVersion()
        )
        // Only these two codes show a toast and report a failure; any other value, null included,
        // falls through silently.
        when (failCode) {
            -20071 -> {
                ToastUtils.show(MDKTools.getString("login_mys_uninstall"))
                AuthTracker.loginFailed("", sourceType, AuthTracker.FAIL_REASON_NOT_INSTALL)
            }
            -20072 -> {
                ToastUtils.show(MDKTools.getString("login_mys_open_fail"))
                AuthTracker.loginFailed("", sourceType, AuthTracker.FAIL_REASON_PULL)
            }
        }
    }

    /**
     * mdk广播接收米游社远程授权
     */
    private fun mdkReceiveAuthResult(
        intent: Intent,
        sourceType: String,
        authInvoke: (code: String?, nickName: String?) -> Unit
    ) {
        if (runtimeDirector?.isRedirect(12) == true) {
            runtimeDirector?.invocationDispatch(12, this, arrayOf(intent, sourceType, authInvoke))
            return
        }
        // 获取ticket
        val resultCode = intent.getStringExtra("result_code")
        val ticket = intent.getStringExtra("ticket")
        val nickName = intent.getStringExtra("nick_name")

        // Sent before the decision, so every result that arrives is logged with its raw
        // result_code, null included.
        KibanaDataReport.getInstance().report(
            hashMapOf(
                "module" to "auth_login",
                "function" to "receive_intent",
                "msg" to resultCode
            )
        )
        if (resultCode == "0") {
            authInvoke(ticket, nickName)
        } else {
            ToastUtils.show(MDKTools.getString("login_cancel"))
            AuthTracker.loginFailed(ticket, sourceType, AuthTracker.FAIL_REASON_CANCEL)
        }
    }

    /**
     * passport广播接收米游社远程授权
     */
    private fun passportReceiveAuthResult(intent: Intent, sourceType: String) {
        if (runtimeDirector?.isRedirect(13) == true) {
            runtimeDirector?.invocationDispatch(13, this, arrayOf(intent, sourceType))
            return
        }
        // 获取ticket
        val resultCode = intent.getStringExtra("result_code")
        val ticket = intent.getStringExtra("ticket")
        val nickName = intent.getStringExtra("nick_name")

        // The passport platform decides what counts as confirmed; a confirmed result trades the
        // ticket for an account on the current activity.
        if (MDKInternal.passportPlatform()?.isAuthConfirmed(resultCode) == true) {
            MDKInternal.passportPlatform()?.loginByAuthTicket(ComboApplication.getCurrentActivity(), ticket, nickName, object : ILoginCallback {
                // onAuthLoginEnd and onClose pass on to the interface's default behaviour;
                // onCancel does nothing past its redirect check.
                override fun onAuthLoginEnd(account: com.landaren.platform.account.sdk.bean.Account?) {
                    if (runtimeDirector?.isRedirect(3) == true) {
                        runtimeDirector?.invocationDispatch(3, this, arrayOf(account))
                        return
                    }
                    super.onAuthLoginEnd(account)
                }

                override fun onCancel(code: Int) {
                    if (runtimeDirector?.isRedirect(0) == true) {
                        runtimeDirector?.invocationDispatch(0, this, arrayOf(code))
                        return
                    }
                }

                override fun onClose(code: Int) {
                    if (runtimeDirector?.isRedirect(4) == true) {
                        runtimeDirector?.invocationDispatch(4, this, arrayOf(code))
                        return
                    }
                    super.onClose(code)
                }

                override fun onFailed(code: Int, msg: String) {
                    if (runtimeDirector?.isRedirect(1) == true) {
                        runtimeDirector?.invocationDispatch(1, this, arrayOf(code, msg))
                        return
                    }
                    // The toast text is built from the passport error code and message; the ticket
                    // stays in the failure report.
                    ReplaceableUIManager.showToast(PassportBridge.toastMessage(code, msg))
                    AuthTracker.loginFailed(ticket, sourceType, AuthTracker.FAIL_REASON_TOKEN_REQUEST)
                }

                override fun onSuccess(account: com.landaren.platform.account.sdk.bean.Account?) {
                    if (runtimeDirector?.isRedirect(2) == true) {
                        runtimeDirector?.invocationDispatch(2, this, arrayOf(account))
                        return
                    }
                    // In the real-person branch, loginResult is not called from this callback; of
                    // the two lambdas given to passportRealPeron, one finishes the SDK activity
                    // and the other reopens the login UI.
                    AuthTracker.loginSucceed(ticket, sourceType)

                    // 登录成功后进行实名认证
                    if (account?.needRealPerson == true) {
                        RealPersonManager.passportRealPeron(
                            {
                                ComboApplication.finishCurrentSDKActivity()
                            },
                            {
                                LoginManager.getInstance().showLoginUI()
                            }
                        )
                    } else {
                        // The SDK activity is finished before the account's aid and token go to
                        // LoginManager; a null account passes nulls.
                        ComboApplication.finishCurrentSDKActivity()
                        LoginManager.getInstance().loginResult(account?.aid, account?.tokenStr, false)
                    }
                }
            })
        } else {
            ToastUtils.show(MDKTools.getString("login_cancel"))
            AuthTracker.loginFailed(ticket, sourceType, AuthTracker.FAIL_REASON_CANCEL)
        }
    }

    /**
     * Only the host is checked, so any scheme with host "auth" passes, and a null uri gives false.
     */
    fun isValidAuthLink(uri: Uri?): Boolean {
        if (runtimeDirector?.isRedirect(9) == true) {
            return runtimeDirector?.invocationDispatch(9, this, arrayOf(uri)) as Boolean
        }
        return uri?.host == "auth"
    }

    // 用于接收拉起授权登录后授权结果的广播
    private fun startMYSAuthReceiver(
        sourceType: String,
        authInvoke: (code: String?, nickName: String?) -> Unit
    ) {
        if (runtimeDirector?.isRedirect(10) == true) {
            runtimeDirector?.invocationDispatch(10, this, arrayOf(sourceType, authInvoke))
            return
        }
        // Unregistering the old receiver keeps one live receiver; otherwise it would also handle
        // the next broadcast with its old sourceType and callback.
        if (receiver != null) {
            // 先注销旧的接收器
            LocalBroadcastManager.getInstance(ComboApplication.getContext())
                .unregisterReceiver(receiver!!)
        }
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                if (runtimeDirector?.isRedirect(0) == true) {
                    runtimeDirector?.invocationDispatch(0, this, arrayOf(context, intent))
                    return
                }
                // 延迟200毫秒后再处理授权结果
                Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                    override fun run() {
                        if (runtimeDirector?.isRedirect(0) == true) {
                            runtimeDirector?.invocationDispatch(0, this, EmptyArray.EMPTY)
                            return
                        }
                        if (MDKInternal.isOpenPassport()) {
                            passportReceiveAuthResult(intent, sourceType)
                        } else {
                            mdkReceiveAuthResult(intent, sourceType, authInvoke)
                        }
                    }

                }, 200)
            }
        }
        // Registered through LocalBroadcastManager, so only broadcasts sent in this process
        // through LocalBroadcastManager with AUTH_BROADCAST_ACTION reach it.
        LocalBroadcastManager.getInstance(ComboApplication.getContext())
            .registerReceiver(receiver!!, IntentFilter(AUTH_BROADCAST_ACTION))
    }

    // 关闭广播
    fun stopMYSAuthReceiver() {
        if (runtimeDirector?.isRedirect(11) == true) {
            runtimeDirector?.invocationDispatch(11, this, EmptyArray.EMPTY)
            return
        }
        // The field keeps its reference after unregistering, so a repeat call or a later
        // startMYSAuthReceiver passes the same object to unregisterReceiver again.
        if (receiver != null) {
            // 注销接收器
            LocalBroadcastManager.getInstance(ComboApplication.getContext())
                .unregisterReceiver(receiver!!)
        }
    }
}
