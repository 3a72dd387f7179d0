package com.landaRen.sdk.platform.module.realname.modify

import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.module.web.WebManager
import kotlin.jvm.JvmStatic

object SafetyVerifyManager {
    interface VerifyOtherCallback {
        fun onSuccess()
        fun onTicketInvalid(message: String?)
    }

    private var verifyOtherCallback: VerifyOtherCallback? = null
    const val MESSAGE_KEY = "verify_other_msg"

    @JvmStatic
    fun openVerifyOtherWeb(ticket: String, callback: VerifyOtherCallback) {
        // The ticket is substituted into the webVerifyOther URL template, so it must fit the
        // template's format slot.
        val url = String.format(MdkDomain.webVerifyOther, ticket)
        // Only one callback is kept: a second call replaces the first, and the earlier caller is
        // never notified.
        verifyOtherCallback = callback
        WebManager.getInstance().load(url, null, null, 7, "", false)
    }

    @JvmStatic
    fun verifyOtherSuccess() {
        // Does nothing if openVerifyOtherWeb has not been called yet.
        verifyOtherCallback?.onSuccess()
    }

    @JvmStatic
    fun verifyOtherTicketInvalid(message: String?) {
        verifyOtherCallback?.onTicketInvalid(message)
    }
}
