/*
 * Runs the safety check that comes before a real-name change, using a code sent by email or phone
 * or a web page of other ways. openEmailVerify and openPhoneVerify each build a presenter and hand
 * open the calls that send and check a code. open registers a replaceable screen, binds one action
 * to each button, and shows the screen. Outcomes reach the caller's ISafetyVerifyListener, while
 * the web path reports back through verifyOtherSuccess or verifyOtherTicketInvalid into the single
 * stored VerifyOtherCallback.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.app.Activity
import android.content.Intent
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.torvinor.openapi.ComboApplication
import org.json.JSONObject
import kotlin.jvm.JvmStatic

object SafetyVerifyManager {
    interface VerifyOtherCallback {
        fun onSuccess()
        fun onTicketInvalid(message: String?)
    }

    /**
     * Only one callback is held. Each openVerifyOtherWeb call replaces it, and it is never
     * cleared, so later web results still reach the last one set.
     */
    private var verifyOtherCallback: VerifyOtherCallback? = null
    const val MESSAGE_KEY = "verify_other_msg"

    @JvmStatic
    fun openVerifyOtherWeb(ticket: String, callback: VerifyOtherCallback) {
        // The ticket fills the format slot of the web address.
        val url = String.format(MdkDomain.webVerifyOther, ticket)
        verifyOtherCallback = callback
        WebManager.getInstance().load(url, null, null, 7, "", false)
    }

    @JvmStatic
    fun verifyOtherSuccess() {
        // Does nothing when no web check has been opened yet.
        verifyOtherCallback?.onSuccess()
    }

    @JvmStatic
    fun verifyOtherTicketInvalid(message: String?) {
        verifyOtherCallback?.onTicketInvalid(message)
    }

    /** What the safety check before a real-name change tells the screen that opened it. */
    interface ISafetyVerifyListener {
        fun onSucess()
        fun onTicketExpired()
        fun onVerifyOtherInvalid(message: String)
    }

    private const val EMAIL_VERIFY = "Login.ModifyRealNameEmailVerify"
    private const val PHONE_VERIFY = "Login.ModifyRealNamePhoneVerify"

    /** The safety check by a code sent to the account's email. */
    @JvmStatic
    fun openEmailVerify(config: VerifyConfig, listener: ISafetyVerifyListener) {
        val presenter = ModifyRealNameEmailVerifyPresenter(EMAIL_VERIFY)
        // From the email check, the switch button closes it and opens the phone check. The phone
        // check does the reverse, so the user can move back and forth between them.
        open(EMAIL_VERIFY, ModifyRealNameEmailVerifyActivity::class.java.name, config, presenter, listener,
            { presenter.emailCaptcha(config.ticket, config.email, config.entity.account.name ?: "", it) },
            { code, callback -> presenter.verifyEmailCaptcha(config.ticket, code, callback) },
            "PhoneVerifyButton") { openPhoneVerify(config, listener) }
    }

    /** The safety check by a code sent to the account's phone. */
    @JvmStatic
    fun openPhoneVerify(config: VerifyConfig, listener: ISafetyVerifyListener) {
        val presenter = ModifyRealNamePhoneVerifyPresenter(PHONE_VERIFY)
        open(PHONE_VERIFY, ModifyRealNamePhoneVerifyActivity::class.java.name, config, presenter, listener,
            { presenter.phoneCaptcha(config.ticket, config.mobile, config.entity.account.name ?: "", it) },
            { code, callback -> presenter.verifyMobileCaptcha(config.ticket, code, callback) },
            "EmailVerifyButton") { openEmailVerify(config, listener) }
    }

    /**
     * Registers the check screen [id] with its buttons and shows it: a passed check, or one passed on the web
     * page of the other ways, closes it and tells [listener]; an expired ticket closes it too.
     */
    private fun open(
        id: String, model: String, config: VerifyConfig, presenter: BaseInterfacePresenter,
        listener: ISafetyVerifyListener, sendCaptcha: (ModifyRealNameService.VerifyCallback) -> Unit,
        verify: (String, ModifyRealNameService.VerifyCallback) -> Unit, switchButton: String, switch: () -> Unit
    ) {
        val event = object : BaseActivityComboUIEvent<BaseInterfacePresenter>(id) {
            override fun getLifecyclePresenter(): BaseInterfacePresenter = presenter

            override fun show() {
                val activity = ComboApplication.getCurrentActivity()
                val intent = Intent(activity, SdkActivity::class.java)
                intent.putExtra("model", model)
                intent.putExtra("entity", config)
                // With CLEAR_TOP, if an SdkActivity is already in the task, the activities above
                // it are closed.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                activity.startActivity(intent)
            }

            override fun closeActivity(activity: Activity) {
                activity.finish()
            }
        }
        val manager = ReplaceableUIManager.registerDefaultInterfaceImpl(event)
        val close = { ReplaceableUIManager.closeUserInterface(id) }
        // Builds the outcome handler for a code request. Given a captcha callback (the send-code
        // path), success only reports to that callback and the screen stays open. Given null (the
        // verify path), success closes the screen and tells the listener. onFailed reaches only
        // the callback, so a failed verify changes nothing here, while an expired ticket closes
        // the screen on either path.
        val result = { captchaCallback: INormalCallback? ->
            object : ModifyRealNameService.VerifyCallback {
                override fun onSuccess() {
                    if (captchaCallback != null) {
                        captchaCallback.onSuccess("")
                    } else {
                        close()
                        listener.onSucess()
                    }
                }

                override fun onFailed() {
                    captchaCallback?.onFailed(-1, Exception("verify failed"))
                }

                override fun onTicketExpired() {
                    close()
                    listener.onTicketExpired()
                }
            }
        }
        // Each entry becomes an element named "$id.$name", e.g.
        // "Login.ModifyRealNameEmailVerify.VerifyButton". The verify action reads the entered code
        // from the "captcha" field of the JSON it receives.
        val buttons = mapOf<String, (JSONObject, INormalCallback?) -> Unit>(
            "BackButton" to { _, _ -> close() },
            "VerifyButton" to { json, _ -> verify(json.optString("captcha"), result(null)) },
            "GetCaptchaButton" to { _, callback -> sendCaptcha(result(callback ?: EMPTY_CALLBACK)) },
            switchButton to { _, _ -> close(); switch() },
            "OtherVerifyButton" to { _, _ ->
                openVerifyOtherWeb(config.ticket, object : VerifyOtherCallback {
                    // A pass on the web page ends the check the same way as a passed code.
                    override fun onSuccess() {
                        close()
                        listener.onSucess()
                    }

                    override fun onTicketInvalid(message: String?) {
                        close()
                        listener.onVerifyOtherInvalid(message ?: "")
                    }
                })
            }
        )
        buttons.forEach { (name, action) ->
            manager.registerElement(ComboElementFactory.baseElement("$id.$name", action, "", true, null))
        }
        // The screen is shown only after every button element is registered, so each button is
        // bound when it appears.
        ReplaceableUIManager.showUserInterface(id)
    }

    /**
     * Used when the send-code button passes no callback, so result still receives a non-null one
     * and sending a code never takes the close-and-succeed path.
     */
    private val EMPTY_CALLBACK = object : INormalCallback {
        override fun onSuccess(result: String) {}

        override fun onFailed(result: Int, exception: Exception) {}
    }
}
