/*
 * Wraps platform results as JSON with "ret", "msg" and an optional "data", then hands them to
 * FrameworkHandler under fixed callback keys such as "login_login", "login_pay" or "login_logout".
 * Login, pay and init results also go to kibanaReport first. Every string built by getResultJson
 * with a nonzero ret is also sent to analysisReport as "error". Logout-type results with ret 0
 * tear down session state first: anti-indulgence and fatigue timers stop and SDKData's user and
 * game data are cleared, so the game gets its callback only after the state is gone. A single
 * shared instance comes from the holder object.
 */
package com.torvinor.module.platform

import android.text.TextUtils

import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.ai.AntiIndulgenceManager
import com.torvinor.module.platform.module.ai.AntiIndulgenceManagerV2
import com.torvinor.module.platform.module.fatigue.FatigueRemindManager
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.support.base.H
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.ComboInternal

import org.json.JSONObject

class CallbackManager {

    companion object {

        /**
         * Made when CallbackManagerHolder is first loaded; the field and getInstance return the
         * same object for Java callers.
         */
        @JvmField val instance = CallbackManagerHolder.holder
        @JvmStatic fun getInstance() = instance
    }

    object CallbackManagerHolder {
        val holder = CallbackManager()
    }

    /**
     * Example: ret 1, msg "fail" and no data give JSON holding ret 1 and msg "fail" with no "data"
     * key; that string is reported as a failure before it is returned.
     */
    private fun getResultJson(ret: Int, msg: String, data: Any? = null): String {
        val map = HashMap<String, Any>()
        map["ret"] = ret
        map["msg"] = msg
        data?.let {
            map["data"] = it
        }
        val result = GsonUtils.toString(map)

        checkFailCallbackReport(result)

        return result
    }

    /**
     * Parses the JSON string again; optInt returns 0 for a missing "ret", so only an explicit
     * nonzero value is reported, with the whole JSON string sent as "msg".
     */
    private fun checkFailCallbackReport(result: String?) {
        if (TextUtils.isEmpty(result)) {
            return
        }

        val jsonResult = JSONObject(result)
        if (jsonResult.optInt("ret") != 0) {
            val map = mapOf(
                    "ret" to jsonResult.optInt("ret").toString(),
                    "msg" to result
            )
            PlatformTools.analysisReport("error", map)
        }
    }

    /**
     * Both callLoginResult overloads and callLoginWithAccountResult report "login" as func_name;
     * they differ only in the callback key and in whether data is sent.
     */
    fun callLoginResult(ret: Int, msg: String) {
        PlatformTools.kibanaReport(mapOf(
                "type" to "login_callback",
                "func_name" to "login",
                "code" to ret,
                "msg" to msg))
        FrameworkHandler.instance.callback("login_login", getResultJson(ret, msg))
    }

    fun callLoginWithAccountResult(ret: Int, msg: String, data: Map<String, Any?>? = null) {
        PlatformTools.kibanaReport(mapOf(
                "type" to "login_callback",
                "func_name" to "login",
                "code" to ret,
                "msg" to msg,
                "data" to data))
        FrameworkHandler.instance.callback("login_login_with_account", getResultJson(ret, msg, data))
    }

    /**
     * A two-argument call goes to the overload above, because Kotlin prefers the candidate that
     * needs no default arguments; this one's kibana map always has a "data" entry, which may be
     * null.
     */
    fun callLoginResult(ret: Int, msg: String, data: Map<String, Any?>? = null) {
        PlatformTools.kibanaReport(mapOf(
                "type" to "login_callback",
                "func_name" to "login",
                "code" to ret,
                "msg" to msg,
                "data" to data))
        FrameworkHandler.instance.callback("login_login", getResultJson(ret, msg, data))
    }

    fun callPayResult(ret: Int, msg: String) {
        PlatformTools.kibanaReport(mapOf(
                "type" to "pay_callback",
                "func_name" to "pay",
                "code" to ret,
                "msg" to msg))
        FrameworkHandler.instance.callback("login_pay", getResultJson(ret, msg))
    }

    /**
     * As with login, a call without data goes to the overload above.
     */
    fun callPayResult(ret: Int, msg: String, data: Map<String, Any>? = null) {
        PlatformTools.kibanaReport(mapOf(
                "type" to "pay_callback",
                "func_name" to "pay",
                "code" to ret,
                "msg" to msg,
                "data" to data))
        FrameworkHandler.instance.callback("login_pay", getResultJson(ret, msg, data))
    }

    /**
     * H.isOversea() picks between the V2 manager and the first one.
     */
    private fun stopAnti() {
        if (H.isOversea()) {
            AntiIndulgenceManagerV2.getInstance().stop()
        } else {
            AntiIndulgenceManager.getInstance().stop()
        }
    }

    /**
     * Only ret 0 clears anything: first the "notice" module is told about the logout, then the
     * timers stop, then game data is cleared; user data is kept, so a role switch keeps the
     * account.
     */
    private fun clearRole(ret: Int) {
        if (ret == 0) {
            FrameworkHandler.instance.moduleCall("login", "notice", "logout", "")
            stopAnti()
            FatigueRemindManager.stop()

            SDKData.getInstance().gameData.clear()
        }
    }

    /**
     * The hide call runs for any ret, but the role and user state are cleared only on success.
     */
    private fun clearUser(ret: Int) {
        ComboInternal.uaInternal()?.hide()

        if (ret == 0) {
            clearRole(ret)
            SDKData.getInstance().userData = null
        }
    }

    /**
     * For any ret the callback is sent last, after clean-up, so listeners see the state as it is
     * after the logout.
     */
    fun callLogoutResult(ret: Int, msg: String) {
        clearUser(ret)
        //退出登录后隐藏角色切换相关ui
        ComboInternal.uaInternal()?.hide()

        if (ret == 0) {

            FrameworkHandler.instance.moduleCall("login", "notice", "logout", "")

            if (H.isOversea()) {
                AntiIndulgenceManagerV2.getInstance().stop()
            } else {
                AntiIndulgenceManager.getInstance().stop()
            }
            FatigueRemindManager.stop()

            SDKData.getInstance().userData = null
            SDKData.getInstance().gameData.clear()
        }
        FrameworkHandler.instance.callback("login_logout", getResultJson(ret, msg))
    }

    /**
     * Same clearing as callLogoutResult on success, but reported under its own key.
     */
    fun callLogoutWithoutConfirm(ret: Int, msg: String) {
        clearUser(ret)
        FrameworkHandler.instance.callback("login_logout_without_confirm", getResultJson(ret, msg))
    }

    /**
     * On success it stops the timers and clears game data but leaves userData set.
     */
    fun callSwitchRoleResult(ret: Int, msg: String) {
        clearRole(ret)
        FrameworkHandler.instance.callback("login_switch_role", getResultJson(ret, msg))
    }

    fun callWillEnterGameResult(ret: Int, msg: String, data: Map<String, Any>? = null) {
        FrameworkHandler.instance.callback("login_will_enter_game", getResultJson(ret, msg, data))
    }

    /**
     * Passing a bare null picks the Map overload, since Map is more specific than Any.
     */
    fun callNotifyResult(funcName: String, ret: Int, msg: String) {
        callNotifyResult(funcName, ret, msg, null)
    }

    fun callNotifyResult(funcName: String, ret: Int, msg: String, data: Map<String, Any>? = null) {
        // Only this key with ret 0 clears state; unlike callLogoutResult, it neither sends the
        // "notice" logout call nor hides the uaInternal UI.
        if (funcName == "login_notify_logout" && ret == 0) {
            if (H.isOversea()) {
                AntiIndulgenceManagerV2.getInstance().stop()
            } else {
                AntiIndulgenceManager.getInstance().stop()
            }
            FatigueRemindManager.stop()

            SDKData.getInstance().userData = null
            SDKData.getInstance().gameData.clear()
        }
        FrameworkHandler.instance.callback(funcName, getResultJson(ret, msg, data))
    }

    /**
     * Same clean-up as the Map overload, for data of any type, such as a list or a string.
     */
    fun callNotifyResult(funcName: String, ret: Int, msg: String, data: Any? = null) {
        if (funcName == "login_notify_logout" && ret == 0) {
            if (H.isOversea()) {
                AntiIndulgenceManagerV2.getInstance().stop()
            } else {
                AntiIndulgenceManager.getInstance().stop()
            }
            FatigueRemindManager.stop()

            SDKData.getInstance().userData = null
            SDKData.getInstance().gameData.clear()
        }
        FrameworkHandler.instance.callback(funcName, getResultJson(ret, msg, data))
    }

    /**
     * Builds the same JSON shape as getResultJson but skips the failure report, so a nonzero ret
     * here is never sent to analysisReport.
     */
    fun callOtherResult(funcName: String, ret: Int, msg: String, data: Any? = null) {
        val map = HashMap<String, Any>()
        map["ret"] = ret
        map["msg"] = msg
        data?.let {
            map["data"] = it
        }
        FrameworkHandler.instance.callback(funcName, GsonUtils.toString(map))
    }

    /**
     * Forwards the string unchanged, null included, with no wrapping and no reporting.
     */
    fun callOtherResult(funcName: String, data: String?) {
        FrameworkHandler.instance.callback(funcName, data)
    }

    /**
     * Exit and price-tier results go through getResultJson, so failures are reported, but they get
     * no kibana entry.
     */
    fun callExitResult(ret: Int, msg: String) {
        FrameworkHandler.instance.callback("login_exit", getResultJson(ret, msg))
    }

    fun callPriceTierResult(ret: Int, msg: String, data: Any? = null) {
        FrameworkHandler.instance.callback("login_get_price_tier", getResultJson(ret, msg, data))
    }

    /**
     * Init is reported to kibana before the callback, as login and pay are.
     */
    fun callInitResult(ret: Int, msg: String) {
        PlatformTools.kibanaReport(mapOf(
                "type" to "init_callback",
                "func_name" to "init",
                "code" to ret,
                "msg" to msg))
        FrameworkHandler.instance.callback("login_init", getResultJson(ret, msg))
    }

}
