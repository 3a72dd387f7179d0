/*
 * Sends login-by-auth events to the internal tracker, each under its own pair of fixed codes with
 * a map of string parameters. A null ticket is sent as an empty string. The constants are the
 * values callers pass as the source or as the fail reason.
 */
package com.landaRen.sdk.platform.module.login.auth

import com.landaRen.sdk.platform.module.trace.MDKInternalTracker

internal object AuthTracker {
    /**
     * These are the values meant for the sourceType parameter.
     */
    val SOURCE_VIEW_ACCOUNT: String = "account"
    val SOURCE_VIEW_CAPTCHA: String = "code"
    val SOURCE_VIEW_AUTH: String = "auth"

    /**
     * These are the values meant for the reason parameter of loginFailed.
     */
    val FAIL_REASON_NOT_INSTALL: String = "no_lab"
    val FAIL_REASON_PULL: String = "pull_lab_fail"
    val FAIL_REASON_TOKEN_REQUEST: String = "token_fail"
    val FAIL_REASON_CANCEL: String = "cancel"

    fun clickAuth(sourceType: String) {
        MDKInternalTracker.traceLogin(10, 5, hashMapOf("source" to sourceType))
    }

    fun tokenRequest(ticket: String?, sourceType: String) {
        MDKInternalTracker.traceLogin(10, 8, hashMapOf("ticket" to (ticket ?: ""), "source" to sourceType))
    }

    fun loginSucceed(ticket: String?, sourceType: String) {
        MDKInternalTracker.traceLogin(10, 6, hashMapOf("ticket" to (ticket ?: ""), "source" to sourceType))
    }

    fun loginFailed(ticket: String?, sourceType: String, reason: String) {
        // This is the only event that also carries a fail_reason entry.
        MDKInternalTracker.traceLogin(10, 7, hashMapOf("ticket" to (ticket ?: ""), "source" to sourceType, "fail_reason" to reason))
    }
}
