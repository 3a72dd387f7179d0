/*
 * Builds function-call event records and sends them to KibanaDataReport, attaching account and
 * role context held in shared companion state. setAccount, setRole and setConfig must run before
 * report for their values to appear in or filter later records.
 */
package com.torvinor.support.base.utils

import android.text.TextUtils

import com.torvinor.support.base.KibanaDataReport
import com.torvinor.support.constants.Keys

class ComboDataReportUtils {
    companion object {
        const val ACTION_CALLBACK = "callback"
        const val ACTION_INVOKE = "invoke"
        const val ACTION_INVOKE_RETURN = "invokeReturn"
        /**
         * Process-wide state read by every report call; a null or empty map is left out of the
         * payload.
         */
        var accountInfo: Map<String, Any>? = mutableMapOf()
        var roleInfo: String? = ""
        var blackList: List<String> = mutableListOf()

        fun setAccount(data: Map<String, Any>?) {
            accountInfo = data
        }

        fun setRole(data: String?) {
            roleInfo = data
        }

        /**
         * Expects config[REPORT_BLACK_LIST] to be a map whose "key" entry is a list; any other
         * shape returns early and keeps the previous blacklist.
         */
        fun setConfig(config: Map<String, Any>) {
            val blackListConfig = config[Keys.REPORT_BLACK_LIST]
            if (blackListConfig == null || blackListConfig !is Map<*, *>) {
                return
            }
            val result = blackListConfig["key"]
            if (result !is List<*>) {
                return
            }
            blackList = result as List<String>
        }

        fun report(action: String, funcName: String, params: String? = null, result: String? = null) {
            if (blackList.contains(funcName)) {
                return
            }
            // For example, report(ACTION_INVOKE, "login") with no params, the default empty
            // account and empty role sends only function=login and action=invoke.
            val kibanaParam = mutableMapOf<String, Any?>(
                "function" to funcName,
                "action" to action
            )
            if (params != null) {
                kibanaParam["parameters"] = params
            }
            if (result != null) {
                kibanaParam["result"] = result
            }
            accountInfo?.let {
                if (it.isNotEmpty()) {
                    kibanaParam["account"] = it
                }
            }
            // TextUtils.isEmpty treats both null and "" as empty, so role is added only when
            // non-empty text was set.
            if (!TextUtils.isEmpty(roleInfo)) {
                kibanaParam["role"] = roleInfo
            }
            KibanaDataReport.getInstance().report(kibanaParam)
        }
    }
}
