/*
 * Builds and shows a consent dialog for the user agreement and privacy policy, with an optional
 * telecom-operator link, under the UI key "Login.AgreeAlert". Each public entry first registers a
 * default UI event that opens AgreeAlertActivity. It then formats a notice string from localized
 * resources and passes it to showAgreeAlert. That method registers six elements on the event, each
 * wired to one IAgreeAlertAction handler, and then shows the UI. Agreeing closes the dialog and
 * runs the caller's action on the main thread 200 ms later; disagreeing or pressing back only
 * closes it.
 */
package com.landaRen.sdk.platform.common.utils

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.common.view.AgreeAlertActivity
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import org.json.JSONObject

object AgreeAlertManager {
    /**
     * Optional redirector checked at the start of every method; when it is set and isRedirect
     * returns true for that method's index, the arguments go to invocationDispatch and the local
     * body is skipped.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /*
     * <p>注册UI 事件，在调用 showAgreeAlert 之前必须调用</p>
     */
    private fun registerUIEvent() {
        // Index 4 belongs to this method; it passes this as receiver and no arguments.
        m__m?.let { runtime ->
            if (runtime.isRedirect(4)) {
                runtime.invocationDispatch(4, this, EmptyArray.EMPTY)
                return
            }
        }
        // The event runs with IUILifecycle.NONE and opens the dialog activity itself from show().
        // Each call creates and registers a fresh event object, and all three public entries call
        // it before showing.
        val uiEvent = object : BaseActivityComboUIEvent<IUILifecycle>(
                "Login.AgreeAlert") {

            override fun getLifecyclePresenter(): IUILifecycle {
                return IUILifecycle.NONE
            }

            override fun show() {
                //启动 Activity
                val context = ComboApplication.getCurrentActivity()
                val intent = Intent(context, AgreeAlertActivity::class.java)
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, so the start succeeds whatever getCurrentActivity
                // returns.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(context, intent)
            }

            override fun closeActivity(activity: Activity) {
                activity.finish()
            }
        }
        ReplaceableUIManager.registerDefaultInterfaceImpl(uiEvent)
    }

    private fun showAgreeAlert(
            notice: String, telecomName: String?, telecomUrl: String?, passedAction: () -> Unit
    ) {
        // Index 3; the four arguments are dispatched in declaration order.
        m__m?.let { runtime ->
            if (runtime.isRedirect(3)) {
                runtime.invocationDispatch(3, this, arrayOf(notice, telecomName, telecomUrl, passedAction))
                return
            }
        }
        // Gathers every reaction of the dialog in one object; the element click lambdas below and
        // the back listener only forward to it.
        val action = object : IAgreeAlertAction {
            override fun onLeftButtonClick(
                    elementData: JSONObject?,
                    callback: INormalCallback?
            ) {
                ReplaceableUIManager.closeUserInterface("Login.AgreeAlert")
            }

            override fun onRightButtonClick(
                    elementData: JSONObject?, callback: INormalCallback?
            ) {
                ReplaceableUIManager.closeUserInterface("Login.AgreeAlert")
                // The accepted action runs on the main thread 200 ms after the close request, not
                // inside the click callback. Callers can therefore invoke this from any thread.
                Handler(Looper.getMainLooper()).postDelayed({
                    passedAction.invoke()
                }, 200)
            }

            override fun onAgreementClick(
                    elementData: JSONObject?, callback: INormalCallback?
            ) {
                WebManager.getInstance()
                        .load(MdkDomain.userAgreement, "", null, 2, MDKTools.getString("user_agreement"), false)
            }

            override fun onPrivacyClick(elementData: JSONObject?, callback: INormalCallback?) {
                WebManager.getInstance()
                        .load(MdkDomain.privacyAgreement, "", null, 2, MDKTools.getString("privacy"), false)
            }

            override fun onTelecomClick(
                    elementData: JSONObject?, callback: INormalCallback?
            ) {
                // A null telecomUrl loads an empty string. The link is hidden when no operator
                // name is given, so this normally runs only alongside a name.
                WebManager.getInstance()
                        .load(telecomUrl ?: "", "", null, 2, "", false)
            }

            override fun onBackPressed() {
                ReplaceableUIManager.closeUserInterface("Login.AgreeAlert")
            }
        }
        val alertEvent = ReplaceableUIManager.getInterfaceEvent("Login.AgreeAlert")
        // Routes the activity's back press to action.onBackPressed, which closes the dialog
        // without running passedAction.
        alertEvent.registerActivityLikeListener(object : DefaultActivityLikeListener() {
            override fun onBackPressed() {
                action.onBackPressed()
            }
        })
        // The notice element has a no-op click handler, so it only displays the already formatted
        // text.
        val noticeElement = ComboElementFactory.baseElement(
                "Login.AgreeAlert.Notice",
                { _: JSONObject, _: INormalCallback? ->
                },
                notice,
                true,
                null
        )
        alertEvent.elementsManager().registerElement(noticeElement)
        val leftBtnElement = ComboElementFactory.baseElement(
                "Login.AgreeAlert.LeftButton",
                { jsonObject: JSONObject, callback: INormalCallback? ->
                    action.onLeftButtonClick(jsonObject, callback)
                },
                MDKTools.getString("disagree"),
                true,
                null
        )
        alertEvent.elementsManager().registerElement(leftBtnElement)
        val rightBtnElement = ComboElementFactory.baseElement(
                "Login.AgreeAlert.RightButton",
                { jsonObject: JSONObject, callback: INormalCallback? ->
                    action.onRightButtonClick(jsonObject, callback)
                },
                MDKTools.getString("agree"),
                true,
                null
        )
        alertEvent.elementsManager().registerElement(rightBtnElement)
        val agreementElement = ComboElementFactory.baseElement(
                "Login.AgreeAlert.UserAgreementHyperLink",
                { jsonObject: JSONObject, callback: INormalCallback? ->
                    action.onAgreementClick(jsonObject, callback)
                },
                MDKTools.getString("user_agreement_notice_ua"),
                true,
                null
        )
        alertEvent.elementsManager().registerElement(agreementElement)
        val privacyElement = ComboElementFactory.baseElement(
                "Login.AgreeAlert.UserPrivacyHyperLink",
                { jsonObject: JSONObject, callback: INormalCallback? ->
                    action.onPrivacyClick(jsonObject, callback)
                },
                MDKTools.getString("user_agreement_notice_privacy"),
                true,
                null
        )
        alertEvent.elementsManager().registerElement(privacyElement)
        // Hides the telecom link when the name is null or "". The element is still registered with
        // "" text, so the default and register flows, which pass null, get an invisible link.
        val isVisualTelecom = !telecomName.isNullOrEmpty()
        val telecomElement = ComboElementFactory.baseElement(
                "Login.AgreeAlert.TelecomHyperLink",
                { jsonObject: JSONObject, callback: INormalCallback? ->
                    action.onTelecomClick(jsonObject, callback)
                },
                telecomName ?: "",
                isVisualTelecom,
                null
        )
        alertEvent.elementsManager().registerElement(telecomElement)
        // Runs after all six elements are registered, so the UI sees the full set when it opens.
        ReplaceableUIManager.showUserInterface("Login.AgreeAlert")
    }

    /*
     * <p>显示默认的协议弹窗，含 ua 协议、隐私协议，不含运营商</p>
     */
    @JvmStatic
    fun showDefaultAgreeAlert(passedAction: () -> Unit) {
        // Static entries dispatch with a null receiver; index 0 is this method.
        m__m?.let { runtime ->
            if (runtime.isRedirect(0)) {
                runtime.invocationDispatch(
                        0, null, arrayOf(passedAction)
                )
                return
            }
        }
        registerUIEvent()
        // Fills the two link labels into the alert template and passes no operator name or URL, so
        // the telecom link stays hidden.
        val notice = StringUtils.safeFormat(
                MDKTools.getString("user_agreement_alert_content"),
                MDKTools.getString("user_agreement_notice_ua"),
                MDKTools.getString("user_agreement_notice_privacy")
        )
        showAgreeAlert(
                notice, null, null, passedAction
        )
    }

    /*
     * <p>显示带有运营商的协议一键登录弹窗</p>
     */
    @JvmStatic
    fun showOneKeyAgreeAlert(
            telecomName: String?, telecomLink: String?, passedAction: () -> Unit
    ) {
        // Index 2; name, link and action are dispatched in that order.
        m__m?.let { runtime ->
            if (runtime.isRedirect(2)) {
                runtime.invocationDispatch(
                        2, null, arrayOf(telecomName, telecomLink, passedAction)
                )
                return
            }
        }
        registerUIEvent()
        val rawNotice = MDKTools.getString("user_agreement_alert_content_isp")
        // Stays null for a null or empty name. A name such as "X" becomes the auth_login_protocol
        // template filled with "X", and that same text is used both inside the notice and as the
        // link label.
        val formattedTelecomName =
                if (telecomName.isNullOrEmpty()) null else StringUtils.safeFormat(
                        MDKTools.getString("auth_login_protocol"), telecomName
                )
        // The ISP template takes three values: agreement label, privacy label, then the formatted
        // operator text, which may be null here.
        val notice = StringUtils.safeFormat(
                rawNotice,
                MDKTools.getString("user_agreement_notice_ua"),
                MDKTools.getString("user_agreement_notice_privacy"),
                formattedTelecomName
        )
        showAgreeAlert(
                notice, formattedTelecomName, telecomLink, passedAction
        )
    }

    @JvmStatic
    fun showRegisterAgreeAlert(passedAction: () -> Unit) {
        // Index 1; only the action is dispatched.
        m__m?.let { runtime ->
            if (runtime.isRedirect(1)) {
                runtime.invocationDispatch(
                        1, null, arrayOf(passedAction)
                )
                return
            }
        }
        registerUIEvent()
        // Same flow as the default alert, but uses the register-specific template for the notice.
        val notice = StringUtils.safeFormat(
                MDKTools.getString("user_agreement_alert_content_register"),
                MDKTools.getString("user_agreement_notice_ua"),
                MDKTools.getString("user_agreement_notice_privacy")
        )
        showAgreeAlert(
                notice, null, null, passedAction
        )
    }

    /**
     * Handlers behind the dialog elements. The left and right buttons map to disagree and agree.
     * Three link clicks open web pages. onBackPressed is called by the activity listener, not by
     * an element.
     */
    interface IAgreeAlertAction {
        fun onLeftButtonClick(elementData: JSONObject?, callback: INormalCallback?)

        fun onRightButtonClick(elementData: JSONObject?, callback: INormalCallback?)

        fun onAgreementClick(elementData: JSONObject?, callback: INormalCallback?)

        fun onPrivacyClick(elementData: JSONObject?, callback: INormalCallback?)

        fun onTelecomClick(elementData: JSONObject?, callback: INormalCallback?)

        fun onBackPressed()
    }
}
