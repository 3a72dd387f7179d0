/*
 * Decides whether the local phone one-key login is offered, and opens its screen. Phone info comes
 * from the PorteInfo cache when present; otherwise startLocalPhoneLogin asks the passport platform
 * for it with a timeout, while a pre-loading view is shown. Either way, openLocalPhoneLoginView
 * stores the info in localPhoneInfo and starts SdkActivity. Shared flags steer the checks:
 * downGrade sets needDowngrade after a failed fetch, which blocks hasOpen and the entry, and the
 * one-time manufacturer check in init sets isSpecialDevice, which changes the timeout and the
 * entry rule.
 */
package com.landaRen.sdk.platform.module.login.localphone

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.UIManager
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.bean.OneKeyLoginInfo
import com.landaren.platform.account.sdk.callback.IOneKeyLoginGetPhoneCallback
import com.landaren.platform.account.sdk.config.PorteBoxConfigManager

/**
 * The init block runs once, on the first access to this object, so the special device fields are
 * fixed for the life of the process.
 */
object LocalPhoneLoginManager {

    /**
     * Fallback timeout, passed to oneKeyLoginGetPhone when the config center value is missing, not
     * an integer, or not positive.
     */
    const val LOCAL_PHONE_LOGIN_TIMEOUT = 4
    /**
     * Read and written only through the accessors below and the field itself; this object never
     * reads it.
     */
    @JvmField
    var needBack = false
    /**
     * Set by downGrade and cleared only by resetDownGrade; while it is true, hasOpen and
     * isLocalPhoneEntryShow return false.
     */
    @JvmField
    var needDowngrade = false
    /**
     * Written by openLocalPhoneLoginView just before each screen launch, and returned by
     * getLocalPhoneInfo.
     */
    @JvmField
    var localPhoneInfo: OneKeyLoginInfo? = null
    /**
     * True only when the manufacturer config checked in init is on the black list.
     */
    private var isSpecialDevice = false
    private var specialDeviceTimeout = 0
    /**
     * Makes hasOpen send its is_enable report once per process.
     */
    private var hasOpenReported = false

    /**
     * The check runs only when passport is open. The report is sent even when no config is found,
     * in which case msg is null.
     */
    init {
        if (MDKInternal.isOpenPassport()) {
            val config = PorteBoxConfigManager.checkManufacturer()
            if (config != null && config.inBlackList) {
                isSpecialDevice = true
                specialDeviceTimeout = config.timeout
            }
            MDKKibanaReport.report(
                "onekey",
                "check_black_list",
                0,
                null,
                mapOf(
                    "stage" to "result",
                    "msg" to config?.toString()
                )
            )
        }
    }

    @JvmStatic
    fun backToLocalPhoneLogin() {
        PorteInfo.obtainOneKeyLoginInfo()?.let {
            openLocalPhoneLoginView(it, false)
        }
    }

    private fun getNetworkType(): NetworkType {
        var result = NetworkType.UNKNOWN
        // ConnectivityManager.activeNetwork needs API 23, so older devices report UNKNOWN.
        if (Build.VERSION.SDK_INT < 23) {
            return result
        }
        try {
            val cm =
                ComboApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    ?: return result
            val network = cm.activeNetwork ?: return result
            val capabilities = cm.getNetworkCapabilities(network) ?: return result
            // Cellular is checked first, so a network with both cellular and Wi-Fi transports
            // counts as MOBILE. An internet network on any other transport stays UNKNOWN.
            if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return when {
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.MOBILE
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
                    else -> result
                }
            }
        } catch (e: Exception) {

        }
        return result
    }

    /**
     * 这个是更长时间段的判断 例如当前用户没有满足条件能让一键登录弹窗的话那么这里就会返回false
     * */
    @JvmStatic
    fun hasOpen(): Boolean {
        // The first matching case wins. For example, with passport open, a downgrade in place and
        // an account present, the code is DOWN_GRADE (-2), not ALREADY_LOGIN.
        val code: CheckResult
        if (!MDKInternal.isOpenPassport()) {
            code = CheckResult.PASSPORT_CLOSE
        } else if (needDowngrade) {
            code = CheckResult.DOWN_GRADE
        } else if (MDKAccountManager.getFirstAccount(false) != null) {
            code = CheckResult.ALREADY_LOGIN
        } else if (!MDKConfig.getInstance().initConfig.isLocalPhoneLoginOpen) {
            code = CheckResult.SERVER_CONFIG_CLOSE
        } else {
            code = CheckResult.SUCCEED
        }
        // Only the first call is reported; later calls still compute the result.
        if(!hasOpenReported){
            MDKKibanaReport.report(
                    "onekey",
                    "is_enable",
                    0,
                    null,
                    mapOf(
                            "code" to code.value
                    )
            )
            hasOpenReported = true
        }
        return code == CheckResult.SUCCEED
    }

    @JvmStatic
    fun isGetPhoneSucceed(): Boolean {
        if (!MDKInternal.isOpenPassport()) {
            return false
        }
        // True means phone info is already cached, so startLocalPhoneLogin can open the screen
        // without fetching.
        return PorteInfo.obtainOneKeyLoginInfo() != null
    }

    @JvmStatic
    fun isLocalPhoneEntryShow(): Boolean {
        if (!MDKInternal.isOpenPassport()) {
            return false
        }
        if (!MDKConfig.getInstance().initConfig.isLocalPhoneLoginOpen) {
            return false
        }
        // Checked after the server config, so the down_grade report is sent only when the config
        // allows the entry.
        if (needDowngrade) {
            MDKKibanaReport.report(
                "onekey",
                "is_local_entry_show",
                0,
                null,
                mapOf(
                    "code" to "false",
                    "msg" to "down_grade"
                )
            )
            return false
        }
        // Cached phone info shows the entry without any report.
        if (isGetPhoneSucceed()) {
            return true
        }
        // On a black-listed device using cellular data, the entry is shown without phone info; the
        // fetch then happens in startLocalPhoneLogin with the device timeout.
        if (isSpecialDevice && getNetworkType() === NetworkType.MOBILE) {
            MDKKibanaReport.report(
                "onekey",
                "is_local_entry_show",
                0,
                null,
                mapOf(
                    "code" to "true",
                    "msg" to "special_device"
                )
            )
            return true
        }
        MDKKibanaReport.report(
            "onekey",
            "is_local_entry_show",
            0,
            null,
            mapOf(
                "code" to "false",
                "msg" to "no_phone_info"
            )
        )
        return false
    }

    private fun openLocalPhoneLoginView(localPhoneInfo: OneKeyLoginInfo, fromLocalPhoneEntry: Boolean) {
        // From the entry on a special device this gives BUTTON_BLACK, from the entry otherwise
        // BUTTON, and OTHER for other callers such as backToLocalPhoneLogin.
        val oneKeyViewSource = when {
            fromLocalPhoneEntry && isSpecialDevice -> LocalPhoneConstants.BUTTON_BLACK
            fromLocalPhoneEntry -> LocalPhoneConstants.BUTTON
            else -> LocalPhoneConstants.OTHER
        }
        MDKInternalTracker.traceOneKeyLogin(2, mapOf(
            "source" to oneKeyViewSource
        ))
        LocalPhoneLoginManager.localPhoneInfo = localPhoneInfo
        // The target screen is named by the model extra; CLEAR_TOP with NEW_TASK is set on the
        // launch.
        val intent = Intent(MDKConfig.getInstance().activity, SdkActivity::class.java)
        intent.putExtra("model", "com.landaRen.sdk.platform.module.login.localphone.LocalPhoneLoginActivity")
        intent.putExtra(LocalPhoneConstants.ONEKER_VIEW_SOURCE, oneKeyViewSource)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        MDKConfig.getInstance().activity.startActivity(intent)
    }

    @JvmStatic
    fun startLocalPhoneLogin(fromLocalPhoneEntry: Boolean) {
        // Cached info opens the screen at once and skips the loading view and the fetch.
        PorteInfo.obtainOneKeyLoginInfo()?.let {
            openLocalPhoneLoginView(it, fromLocalPhoneEntry)
            return
        }
        val timeout = getLocalPhoneTimeout()
        MDKKibanaReport.report(
            "onekey",
            "show_pre_loading",
            0,
            null,
            mapOf(
                "msg" to timeout
            )
        )
        // The loading view is closed in both onFailed and onSuccess.
        UIManager.showPreLoading()

        MDKInternal.passportPlatform()?.oneKeyLoginGetPhone(object : IOneKeyLoginGetPhoneCallback {
            override fun onFailed(code: Int, message: String) {
                MDKKibanaReport.report(
                    "onekey",
                    "close_pre_loading"
                )
                UIManager.closePreLoading()
                // Running downGrade first clears the cache and sets needDowngrade before the
                // fallback login UI is opened.
                downGrade(code, message)
                // Only an entry-started attempt shows the error toast and closes the login UI.
                // Every failure then opens account login when isNormal is false, and phone login
                // otherwise.
                if (fromLocalPhoneEntry) {
                    ReplaceableUIManager.showToast(MDKTools.getString("auth_login_shanyan_error"))
                    LoginManager.getInstance().closeLoginUI()
                }
                if (!MDKConfig.getInstance().initConfig.isNormal) {
                    LoginManager.getInstance().accountLogin(null)
                } else {
                    LoginManager.getInstance().phoneLogin(null)
                }

                MDKInternalTracker.traceOneKeyLogin(
                    1, mapOf(
                        "op" to getLocalPhoneTimeout(),
                        "source" to if (!fromLocalPhoneEntry || !isSpecialDevice) LocalPhoneConstants.NO_LIST else LocalPhoneConstants.BLACK_LIST,
                        "reason" to StringUtils.safeFormat("code:%s msg:%s", code, message),
                        "result" to "fail"
                    )
                )
            }

            // Unlike onFailed, this path sends no close_pre_loading report.
            override fun onSuccess(onKeyLoginInfo: OneKeyLoginInfo) {
                UIManager.closePreLoading()
                openLocalPhoneLoginView(onKeyLoginInfo, fromLocalPhoneEntry)
            }
        }, timeout)
    }

    fun downGrade(code: Int, msg: String) {
        // Clearing the cache makes isGetPhoneSucceed false, so the next startLocalPhoneLogin
        // fetches again.
        PorteInfo.resetOneKeyLoginInfo()
        needDowngrade = true
        // This code is reported with status 0 and a fixed message; any other code is reported with
        // status -1 and the code and message.
        if (code == -20065) {
            MDKKibanaReport.report("onekey", "down_grade", 0, "operator downgrade")
        } else {
            MDKKibanaReport.report(
                    "onekey",
                    "down_grade",
                    -1,
                    null,
                    mapOf(
                            "code" to code,
                            "msg" to msg
                    )
            )
        }
    }

    fun getLocalPhoneInfo(): OneKeyLoginInfo? {
        return localPhoneInfo
    }

    fun getLocalPhoneTimeout(): Int {
        // The manufacturer timeout is returned as is, without the positivity check applied to the
        // config value.
        if (isSpecialDevice()) {
            return specialDeviceTimeout
        }
        // 获取配置中心的时间
        val time = ConfigCenter.prodConfig().config["get_local_phone_timeout"]?.toString()?.toIntOrNull()
        // 如果配置时间不合法则使用默认值
        return if (time != null && time > 0) {
            time
        } else {
            LOCAL_PHONE_LOGIN_TIMEOUT
        }
    }

    fun getNeedBack(): Boolean {
        return needBack
    }

    fun getNeedDowngrade(): Boolean {
        return needDowngrade
    }

    fun isSpecialDevice(): Boolean {
        return isSpecialDevice
    }

    fun resetDownGrade() {
        // The only place in this object that clears the downgrade, so hasOpen can succeed again.
        needDowngrade = false
    }

    fun setNeedBack(value: Boolean) {
        needBack = value
    }

    /**
     * Each value is sent as the code field of the is_enable report; SUCCEED is the only result for
     * which hasOpen returns true.
     */
    enum class CheckResult(val value: Int) {
        SUCCEED(0),
        PASSPORT_CLOSE(-1),
        DOWN_GRADE(-2),
        ALREADY_LOGIN(-3),
        SERVER_CONFIG_CLOSE(-4)
    }
}
