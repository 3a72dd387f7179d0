/*
 * Builds tracking events for SDK function calls, their returns, callbacks and notifications, and
 * sends each one as a map to KibanaDataReport. Every public method passes its data to
 * reportInternal. That method drops the event during global auto test or when the function name is
 * blacklisted, and otherwise adds the logged-in account as JSON and the stored role info. Each
 * method first checks runtimeDirector with its own index from 0 to 7, and when that index is
 * redirected it hands the call to invocationDispatch instead of running its body.
 */
package com.landaren.combo

import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.trace.KibanaDataReport
import app.runtime.EmptyArray
import org.json.JSONObject

/**
 * 行为埋点
 */
object SDKInternalTracer {
    /**
     * When set and isRedirect is true for a method's index, that method's work goes to
     * invocationDispatch; while null, every method runs its own body.
     */
    @JvmField
    var runtimeDirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? = null
    private const val TAG_EVENT = "event"
    private const val TAG_MODULE = "module"
    private const val TAG_PARAM = "combo_param"
    private const val TAG_INDEX = "combo_index"
    private const val TAG_RESULT = "combo_result"
    private const val TAG_CALLBACK = "combo_callback"
    private const val TAG_ACCOUNT = "combo_account"
    private const val TAG_ROLE_INFO = "combo_role"
    /**
     * Holds the last value given to setGameRoleInfo and is attached as combo_role to every later
     * report while it is non-null.
     */
    private var roleInfo: String? = null
    /**
     * Events with these function names are dropped; a null funcName is not in the list, so it is
     * still reported.
     */
    private val reportBlackList = listOf(
        "report_report_event",
        "download_update_progress",
        "h5log_upload",
        "login_has_scan_func"
    )


    /**
     * Returns login data as JSON with open_id, account_type, data and guest, or null when there is
     * no login data; is_new_register is added only when isNewAccount is non-null.
     */
    private fun getAccountInfo(): String? {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(
                7)
        ) {
            return runtimeDirector!!.invocationDispatch(7, this,
                EmptyArray.EMPTY) as String?
        }
        return ComboInternal.accountChannelInternal().getLoginData()?.let {
            val obj = JSONObject()
            obj.put("open_id", it.openId)
            obj.put("account_type", it.accountType)
            obj.put("data", it.data)
            obj.put("guest", it.guest)
            it.isNewAccount?.let { b ->
                obj.put("is_new_register", b)
            }
            obj.toString()
        }

    }

    /**
     * Fixed keys are written before the extra pairs, so an extra with the same key overrides them;
     * for example, an extra keyed "module" replaces actionName.
     */
    private fun reportInternal(
        actionName: String,
        funcName: String?,
        invokeParams: String? = null,
        vararg extra: Pair<String, Any?>,
    ) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(
                6)
        ) {
            // The extra pairs go to the dispatcher as one array element, not spread into separate
            // arguments.
            runtimeDirector!!.invocationDispatch(6, this, arrayOf(
                actionName,
                funcName,
                invokeParams,
                extra))
            return
        }
        // A null launchInternal counts as not auto test, so reporting continues.
        if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            return
        }
        if (reportBlackList.contains(funcName)) {
            return
        }
        val param = HashMap<String, Any?>()
        param[TAG_MODULE] = actionName
        param[TAG_EVENT] = funcName
        invokeParams?.run {
            param[TAG_PARAM] = invokeParams
        }
        // A missing account or role leaves its key out of the map instead of storing null.
        getAccountInfo()?.run {
            param[TAG_ACCOUNT] = this
        }
        roleInfo?.run {
            param[TAG_ROLE_INFO] = this
        }
        extra.forEach {
            param[it.first] = it.second
        }
        KibanaDataReport.getInstance().report(param)
    }

    fun reportCallback(index: Int, funcName: String, callback: String) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(
                4)
        ) {
            runtimeDirector!!.invocationDispatch(4, this, arrayOf(
                index,
                funcName,
                callback))
            return
        }
        // Sets no combo_param; the index and callback text are carried only as extra pairs.
        reportInternal("callback",
            funcName,
            extra = arrayOf(TAG_INDEX to index, TAG_CALLBACK to callback))
    }

    fun reportInvoke(index: Int, funcName: String, invokeParams: String) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(
                2)
        ) {
            runtimeDirector!!.invocationDispatch(2, this, arrayOf(
                index,
                funcName,
                invokeParams))
            return
        }
        reportInternal("function", funcName, invokeParams, TAG_INDEX to index)
    }

    fun reportInvokeReturn(funcName: String?, invokeParams: String?, result: String?) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(
                5)
        ) {
            runtimeDirector!!.invocationDispatch(5, this, arrayOf(
                funcName,
                invokeParams,
                result))
            return
        }
        // A null result still writes the combo_result key, with a null value.
        reportInternal("function",
            funcName,
            invokeParams,
            TAG_RESULT to result)
    }

    fun reportNotify(notifyParam: String) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(
                3)
        ) {
            runtimeDirector!!.invocationDispatch(3, this, arrayOf(notifyParam))
            return
        }
        // Uses "notify" as both module and event, and sends the payload as combo_param.
        reportInternal("notify", "notify", notifyParam)
    }


    fun setGameRoleInfo(roleInfo: String?) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(
                1)
        ) {
            runtimeDirector!!.invocationDispatch(1, this, arrayOf(roleInfo))
            return
        }
        // Only reports made after this call use the new value; passing null stops role info from
        // being included.
        this.roleInfo = roleInfo
    }

    /**
     * Has no local work; only the redirect at index 0 can give it behaviour.
     */
    fun init() {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(
                0)
        ) {
            runtimeDirector!!.invocationDispatch(0, this, EmptyArray.EMPTY)
            return
        }
    }
}
