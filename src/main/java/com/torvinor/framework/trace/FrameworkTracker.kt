/*
 * Defines nine numbered MainTraceEvent stages, and log sends one of them to Tracer with the
 * current account type and id.
 */
package com.torvinor.framework.trace

import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.IAccountModule

import app.trace.event.ActionInfo
import app.trace.event.Tracer

import kotlin.jvm.JvmStatic

internal object FrameworkTracker {
    class MainTraceEvent(stage: Int) :
        ActionInfo(100, "main", 0, stage)

    val COMBO_INIT = MainTraceEvent(1)
    val GAME_CALL_LOGIN = MainTraceEvent(2)
    @JvmStatic
    val USER_CHANNEL_LOGIN = MainTraceEvent(3)
    @JvmStatic
    val USER_CHANNEL_LOGIN_SUCCESS = MainTraceEvent(4)
    @JvmStatic
    val USER_CHANNEL_LOGIN_FAILED = MainTraceEvent(5)
    val COMBO_LOGIN = MainTraceEvent(6)
    val COMBO_LOGIN_SUCCESS = MainTraceEvent(7)
    val COMBO_LOGIN_FAILED = MainTraceEvent(8)
    val GAME_ENTER_GAME = MainTraceEvent(9)


    @JvmStatic
    fun log(event: MainTraceEvent) {
        /**
         * With no account module, both values fall back to empty strings.
         */
        val accountType = MHYCombo.accountModule()?.getAccountType() ?: ""
        val accountId = MHYCombo.accountModule()?.getAccountId() ?: ""
        Tracer.trackEvent(
            event,
            "",
            accountType,
            accountId
        )
    }
}
