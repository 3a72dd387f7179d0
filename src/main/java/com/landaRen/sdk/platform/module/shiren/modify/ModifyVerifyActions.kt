/*
 * Supplies the verify screen's views and click handlers. Each handler runs a captcha send or a
 * check. Depending on which VerifyCallback or VerifyOtherCallback method fires, it leaves the
 * screen open or closes the hosting Activity with a result. The email and mobile factories bind a
 * VerifyConfig's ticket, address and account name into lambdas. These lambdas are shaped like the
 * Props listeners that ensureClick and captchaClick call, so those handlers need not know which
 * channel is used.
 */
package com.landaRen.sdk.platform.module.shiren.modify

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameService
import com.landaRen.sdk.platform.module.realname.modify.SafetyVerifyManager
import com.landaRen.support.utils.ToastUtils
import com.landaRen.support.view.TimeClickListener

/**
 * The views and click handlers the real-name verify step (ModifyVerifyLayout) is built from. A passed check
 * finishes the step with RESULT_OK; an expired ticket with RESULT_CANCELED; a refused other-way check with
 * RESULT_VERIFY_OTHER_INVALID and the server's message under "verify_other_msg".
 */
internal fun createEnterGameButton(context: Context) = MainStyleButton(context).apply {
    text = MDKTools.getString("ensure")
}

internal fun createVerifyModeHintView(context: Context) = TextView(context).apply {
    setTextColor(Color.parseColor("#666666"))
    gravity = Gravity.CENTER
}

/**
 * setResult runs before finish so the result reaches the Activity that started this one; only the
 * other-way refusal passes data.
 */
private fun finishStep(activity: Activity, result: Int, data: Intent? = null) {
    activity.setResult(result, data)
    activity.finish()
}

internal fun ensureClick(layout: ModifyVerifyLayout, props: ModifyVerifyLayout.Props) = View.OnClickListener {
    val code = layout.mCaptchaInput?.text
    // A missing input view or empty text only shows the hint, and no check request is sent.
    if (code.isNullOrEmpty()) {
        ToastUtils.show(layout.context, props.emptyCaptchaHint)
        return@OnClickListener
    }
    // The layout's context must be an Activity, or this cast throws.
    val activity = layout.context as Activity
    props.ensureClickListener(code, object : ModifyRealNameService.VerifyCallback {
        override fun onSuccess() = finishStep(activity, Activity.RESULT_OK)
        // A failed check keeps the screen open so the user can try another code.
        override fun onFailed() {}
        override fun onTicketExpired() = finishStep(activity, Activity.RESULT_CANCELED)
    })
}

internal fun captchaClick(layout: ModifyVerifyLayout, props: ModifyVerifyLayout.Props) = object : TimeClickListener() {
    override fun onSingleClick(v: View?) {
        props.captchaClickListener(object : ModifyRealNameService.VerifyCallback {
            override fun onSuccess() {
                ToastUtils.show(layout.context, props.captchaSuccessHint)
                // The countdown starts only after the send succeeded, so a failed send does not
                // start it.
                layout.startTime()
            }

            override fun onFailed() {}
            override fun onTicketExpired() = finishStep(layout.context as Activity, Activity.RESULT_CANCELED)
        })
    }
}

/**
 * A null account name is sent as an empty string.
 */
internal fun emailCaptchaClick(config: ModifyVerifyActivity.VerifyConfig, context: Activity): (ModifyRealNameService.VerifyCallback) -> Unit =
    { ModifyRealNameService.emailCaptcha(context, config.ticket, config.email, config.entity.account.name ?: "", it) }

/**
 * The check sends only the ticket and the typed code, not the address.
 */
internal fun emailEnsureClick(config: ModifyVerifyActivity.VerifyConfig, context: Activity): (String, ModifyRealNameService.VerifyCallback) -> Unit =
    { code, callback -> ModifyRealNameService.verifyEmailCaptcha(context, config.ticket, code, callback) }

internal fun mobileCaptchaClick(config: ModifyVerifyActivity.VerifyConfig, context: Activity): (ModifyRealNameService.VerifyCallback) -> Unit =
    { ModifyRealNameService.phoneCaptcha(context, config.ticket, config.mobile, config.entity.account.name ?: "", it) }

internal fun mobileEnsureClick(config: ModifyVerifyActivity.VerifyConfig, context: Activity): (String, ModifyRealNameService.VerifyCallback) -> Unit =
    { code, callback -> ModifyRealNameService.verifyMobileCaptcha(context, config.ticket, code, callback) }

internal fun otherWayClick(layout: ModifyVerifyLayout) = View.OnClickListener {
    val activity = layout.context as Activity
    // The other-way check runs in a web page opened with the ticket; a refusal's message, possibly
    // null, is passed back unchanged.
    SafetyVerifyManager.openVerifyOtherWeb(layout.config.ticket, object : SafetyVerifyManager.VerifyOtherCallback {
        override fun onSuccess() = finishStep(activity, Activity.RESULT_OK)
        override fun onTicketInvalid(message: String?) = finishStep(activity, ModifyVerifyActivity.RESULT_VERIFY_OTHER_INVALID,
            Intent().putExtra(SafetyVerifyManager.MESSAGE_KEY, message))
    })
}
