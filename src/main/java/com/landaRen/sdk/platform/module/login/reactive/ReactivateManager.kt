/*
 * Shows the account reactivation interface, registered under the tag Login.Reactivation, either
 * for the SDK's own login flow or for a passport caller that supplies a listener. The navigate
 * overloads put optional mac_key, kid, code and back_model values into an Intent and pass it to
 * open. open builds a presenter, a UI event that launches SdkActivity, and three elements, then
 * shows the interface. backLoginView maps the saved back_model class name to the login screen to
 * reopen after cancel. Each top-level method first hands its call to m__m when that director
 * redirects its index.
 */
package com.landaRen.sdk.platform.module.login.reactive

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.ui.IPorteReactivateEventListener

internal object ReactivateManager {
    /**
     * Director checked at the start of each method; when it is set and redirects that method's
     * index, it receives the call and its arguments, and the local body is skipped.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Reopens the screen named by className. The guest phone-bind activity maps to the
     * Login.PhoneBind interface, and the account and phone login activities map to their
     * LoginManager flows. Null or any other name goes to the general login UI.
     */
    internal fun backLoginView(className: String?) {

        val runtime = m__m
        if (runtime != null && runtime.isRedirect(6)) {
            runtime.invocationDispatch(
                6,
                this,
                arrayOf(className)
            )
            return
        }

        when (className) {
            "com.landaRen.sdk.platform.module.bind.NewGuestBindPhoneActivity" -> {
                ReplaceableUIManager.showUserInterface("Login.PhoneBind")
            }
            "com.landaRen.sdk.platform.module.login.NewAccountLoginActivity" -> {
                LoginManager.getInstance().accountLogin(null)
            }
            "com.landaRen.sdk.platform.module.login.NewPhoneLoginActivity" -> {
                LoginManager.getInstance().phoneLogin(null)
            }
            else -> {
                LoginManager.getInstance().showLoginUI()
            }
        }
    }

    private fun open(extra: Intent?) {

        val runtime = m__m
        if (runtime != null && runtime.isRedirect(5)) {
            runtime.invocationDispatch(5, this, arrayOf(extra))
            return
        }

        // Null when open is called without an Intent, which then routes cancel to the general
        // login UI.
        val backClassName = extra?.getStringExtra("back_model")
        val tag = "Login.Reactivation"
        // One presenter is created per call and returned by getLifecyclePresenter, so the confirm
        // handler reaches the same instance the event exposes.
        val presenter = NewReactivatePresenter(tag)
        val reactivateEvent = object :
            BaseActivityComboUIEvent<NewReactivatePresenter>(tag) {
            override fun show() {

                // Launches SdkActivity; the model extra carries the reactivation activity class
                // name.
                val intent = Intent(ComboApplication.getCurrentActivity(), SdkActivity::class.java)
                intent.putExtra("model", "com.landaRen.sdk.platform.module.login.reactive.NewReactivateActivity")
                // Copies the caller's extras (mac_key, kid, code, back_model when present) into
                // the launch Intent so they reach that activity.
                if (extra != null) {
                    intent.putExtras(extra)
                }
                // CLEAR_TOP finishes any activities above an existing SdkActivity in its task
                // instead of stacking another copy on top.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                ComboApplication.getCurrentActivity().startActivity(intent)
            }

            /**
             * 方便控制Activity的
             */
            override fun closeActivity(activity: Activity) {

                activity.finish()
            }

            override fun getLifecyclePresenter(): NewReactivatePresenter {
                return presenter
            }
        }
        // registerDefaultInterfaceImpl binds the event to the tag and returns the manager on which
        // the three elements below are registered before the interface is shown.
        val elementsManager: IElementsManager =
            ReplaceableUIManager.registerDefaultInterfaceImpl(reactivateEvent)
        // Cancel closes the interface, records the close, then returns to the screen named by
        // back_model through backLoginView.
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.Reactivation.CancelButton", { _, _ ->
                    ReplaceableUIManager.closeUserInterface(tag)
                    MDKInternalTracker.trace(MDKInternalTracker.ACTIVE_CLOSE)
                    backLoginView(backClassName)
                },
                "",
                true,
                null
            )
        )
        // The message element only supplies text; its click handler does nothing.
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.Reactivation.Message", { _, _ ->

                },
                MDKTools.getString("reactivate_accoun_notice_cn"),
                true,
                null
            )
        )
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.Reactivation.ConfirmButton", { _, _ ->
                    val macKey = extra?.getStringExtra("mac_key")
                    val kid = extra?.getStringExtra("kid")
                    reactivateEvent.getLifecyclePresenter().reactivate(macKey, kid)
                },
                MDKTools.getString("reactivate_account"),
                true,
                null
            )
        )
        // Shown only after all three elements are registered; the reveal trace follows.
        ReplaceableUIManager.showUserInterface(tag)
        MDKInternalTracker.trace(MDKInternalTracker.ACTIVE_REVEAL)
    }

    /**
     * Opens with no Intent, so confirm sends null mac_key and kid, and cancel falls back to the
     * general login UI.
     */
    fun navigate() {
        val runtime = m__m
        if (runtime != null && runtime.isRedirect(0)) {
            runtime.invocationDispatch(0, this, arrayOf<Any?>())
            return
        }

        open(null)
    }

    fun navigate(backClassName: String?) {

        val runtime = m__m
        if (runtime != null && runtime.isRedirect(1)) {
            runtime.invocationDispatch(
                1,
                this,
                arrayOf(backClassName)
            )
            return
        }

        val intent = Intent()
        // TextUtils.isEmpty treats null and "" alike, so back_model is stored only for a non-empty
        // name.
        if (!TextUtils.isEmpty(backClassName)) {
            intent.putExtra("back_model", backClassName)
        }
        open(intent)
    }

    fun navigate(macKey: String?, kid: String?, backClassName: String?) {
        val runtime = m__m
        if (runtime != null && runtime.isRedirect(3)) {
            runtime.invocationDispatch(
                3,
                this,
                arrayOf(macKey, kid, backClassName)
            )
            return
        }

        val intent = Intent()
        // Only an exactly empty macKey skips both keys; a null macKey still stores mac_key and
        // kid, and kid is stored whatever its value. For example, navigate("", "k", null) stores
        // neither key.
        if (macKey != "") {
            intent.putExtra("mac_key", macKey)
            intent.putExtra("kid", kid)
        }
        if (!TextUtils.isEmpty(backClassName)) {
            intent.putExtra("back_model", backClassName)
        }
        open(intent)
    }

    fun navigate(code: String, backClassName: String?) {

        val runtime = m__m
        if (runtime != null && runtime.isRedirect(2)) {
            runtime.invocationDispatch(
                2,
                this,
                arrayOf(code, backClassName)
            )
            return
        }

        val intent = Intent()
        // code is not read by open itself; it reaches the activity only through the extras copied
        // in show.
        intent.putExtra("code", code)
        if (!TextUtils.isEmpty(backClassName)) {
            intent.putExtra("back_model", backClassName)
        }
        open(intent)
    }

    /**
     * Shows the same reactivation interface for a passport caller, reporting through listener
     * instead of the presenter; no extras are copied into the launch Intent.
     */
    fun passportOpenReactivateView(
        loginType: LoginType,
        listener: IPorteReactivateEventListener
    ) {

        val runtime = m__m
        if (runtime != null && runtime.isRedirect(4)) {
            runtime.invocationDispatch(
                4,
                this,
                arrayOf(loginType, listener)
            )
            return
        }

        val tag = "Login.Reactivation"
        val presenter = NewReactivatePresenter(tag)
        val reactivateEvent = object :
            BaseActivityComboUIEvent<NewReactivatePresenter>(tag) {
            override fun show() {

                val intent = Intent(ComboApplication.getCurrentActivity(), SdkActivity::class.java)
                intent.putExtra("model", "com.landaRen.sdk.platform.module.login.reactive.NewReactivateActivity")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                ComboApplication.getCurrentActivity().startActivity(intent)
            }

            /**
             * 方便控制Activity的
             */
            override fun closeActivity(activity: Activity) {

                activity.finish()
            }

            override fun getLifecyclePresenter(): NewReactivatePresenter {

                return presenter
            }
        }
        val elementsManager: IElementsManager =
            ReplaceableUIManager.registerDefaultInterfaceImpl(reactivateEvent)
        // Unlike open, cancel notifies the listener before closing and does not route back to a
        // login screen.
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.Reactivation.CancelButton", { _, _ ->
                    MDKInternalTracker.trace(MDKInternalTracker.ACTIVE_CLOSE)
                    listener.onCancel()
                    ReplaceableUIManager.closeUserInterface(tag)
                },
                "",
                true,
                null
            )
        )
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.Reactivation.Message", { _, _ ->

                },
                MDKTools.getString("reactivate_accoun_notice_cn"),
                true,
                null
            )
        )
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.Reactivation.ConfirmButton", { _, _ ->
                    listener.onReactivate(PassportReactivateCallback(loginType))
                },
                MDKTools.getString("reactivate_account"),
                true,
                null
            )
        )
        ReplaceableUIManager.showUserInterface(tag)
        MDKInternalTracker.trace(MDKInternalTracker.ACTIVE_REVEAL)
    }
}
