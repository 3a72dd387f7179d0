/*
 * Reports TapTap login stages to MDKInternalTracker under one fixed first code. Each event gets
 * its own second code, and failures also pass a fail_reason string from FailReason.
 */
package com.landaRen.sdk.platform.module.login.third

import com.landaRen.sdk.platform.module.trace.MDKInternalTracker

object TapTapTracker {

    fun traceReveal() {
        MDKInternalTracker.traceLogin(4, 1)
    }

    fun traceLoginSucceed() {
        MDKInternalTracker.traceLogin(4, 6)
    }

    fun traceLoginFailed(reason: FailReason) {
        MDKInternalTracker.traceLogin(4, 7, hashMapOf("fail_reason" to reason.reason))
    }

    enum class FailReason(val reason: String) {
        REASON_SDK_FAIL("sdk_fail"),
        REASON_SKIP_BIND("skip_bind"),
        REASON_THIRD_FAIL("third_fail");
    }
}
