/*
 * Defines the default alert, confirm, toast and loading-toast interfaces, registers them with
 * ReplaceableUIManager under fixed names, and fills them with content before they are shown. Each
 * show function follows the same order. It may register a default implementation, then fetches the
 * interface event by name and attaches a back-press listener. It then registers the notice, button
 * and checkbox elements, whose handlers forward to the caller's action object, and finally calls
 * showUserInterface. registerCommonUIEvents registers only the toast and loading toast. The alert
 * and confirm defaults are registered again each time a showDefault function is called.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.AlertActivity
import com.landaren.combo.ConfirmActivity
import com.landaren.combo.dialog.ProgressDialog
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.DefaultElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaRen.support.utils.ToastUtils
import org.json.JSONException
import org.json.JSONObject

object CommonUIManager {

    /**
     * Registers the activity-based "Common.Alert" implementation. show starts AlertActivity from
     * the current activity and returns without doing anything if there is none.
     */
    private fun registerDefaultAlertEvent() {
        val uiEvent = object : BaseActivityComboUIEvent<CommonPresenter>("Common.Alert") {
            override fun getLifecyclePresenter(): CommonPresenter {
                // The presenter is built from this event's own interfaceId, so every show gets a
                // fresh presenter bound to "Common.Alert".
                return CommonPresenter(interfaceId)
            }

            override fun closeActivity(activity: Activity) {
                activity.finish()
            }

            override fun show() {
                val context = ComboApplication.getCurrentActivity() ?: return
                val intent = Intent(context, AlertActivity::class.java)
                // CLEAR_TOP is the difference from the otherwise identical event in
                // showCoverAlert, which launches with NEW_TASK only.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(context, intent)
            }

        }
        ReplaceableUIManager.registerDefaultInterfaceImpl(uiEvent)
    }

    /**
     * Same shape as the alert registration, but it launches ConfirmActivity; the let block skips
     * the launch when there is no current activity.
     */
    private fun registerDefaultConfirmEvent() {
        val uiEvent = object : BaseActivityComboUIEvent<CommonPresenter>("Common.Confirm") {

            override fun getLifecyclePresenter(): CommonPresenter {
                return CommonPresenter(interfaceId)
            }

            override fun closeActivity(activity: Activity) {
                activity.finish()
            }

            override fun show() {
                ComboApplication.getCurrentActivity()?.let {
                    val i = Intent(it, ConfirmActivity::class.java)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(it, i)
                }
            }
        }
        ReplaceableUIManager.registerDefaultInterfaceImpl(uiEvent)
    }

    private fun registerLoadingToastUIEvent() {
        val uiEvent = object :
            AbstractComboUIEvent<IUILifecycle>("Common.LoadingToast", DefaultElementsManager("Common.LoadingToast")) {

            // Holds the dialog created by the latest show so close can dismiss it; it is null
            // before the first show and after every close.
            var dismissDialog: ProgressDialog? = null

            override fun getLifecyclePresenter(): IUILifecycle {
                return IUILifecycle.NONE
            }

            override fun show() {
                try {
                    // Dismissing any earlier dialog first keeps repeated show calls from stacking
                    // dialogs; failures are only logged, so a new dialog is still created.
                    dismissDialog?.dismiss()
                } catch (e: Exception) {
                    LogUtils.e(e.stackTraceToString())
                }
                ComboApplication.getCurrentActivity()?.let {
                    dismissDialog = ProgressDialog(it)
                    // An empty or null notice text falls back to the localized
                    // "phone_message_request" string, because TextUtils.isEmpty is true for both.
                    val msg = findElementById("Common.LoadingToast.Notice").text
                    dismissDialog?.setLoadingText(
                        if (TextUtils.isEmpty(msg)) {
                            MultiLangManager.getString("phone_message_request")
                        } else {
                            msg
                        }
                    )
                    dismissDialog?.show()
                }
            }

            override fun close() {
                try {
                    // Dismisses only a dialog that is still showing; any exception is logged
                    // rather than propagated.
                    if (dismissDialog != null && dismissDialog?.isShowing == true) {
                        dismissDialog?.dismiss()
                    }
                } catch (e: Exception) {
                    LogUtils.e(e.stackTraceToString())
                }
                // Cleared even when dismiss threw, so the next show starts from a clean state.
                dismissDialog = null
            }

        }
        ReplaceableUIManager.registerDefaultInterfaceImpl(uiEvent)
        // Fetched by name after registration so the back-press listener attaches to the loading
        // toast; pressing back closes it through closeToastWithLoading.
        ReplaceableUIManager.getInterfaceEvent("Common.LoadingToast")
            .registerActivityLikeListener(object : DefaultActivityLikeListener() {
                override fun onBackPressed() {
                    ReplaceableUIManager.closeToastWithLoading()
                }
            })
    }

    private fun registerToastUIEvent() {
        val uiEvent = object :
            AbstractComboUIEvent<IUILifecycle>("Common.Toast", DefaultElementsManager("Common.Toast")) {


            override fun getLifecyclePresenter(): IUILifecycle {
                return IUILifecycle.NONE
            }

            override fun show() {
                // The toast text comes entirely from the "Common.Toast.Notice" element, and close
                // has nothing to release.
                val message = findElementById("Common.Toast.Notice").text
                ToastUtils.show(message)
            }

            override fun close() {
            }
        }
        ReplaceableUIManager.registerDefaultInterfaceImpl(uiEvent)
    }

    /**
     * Call this once before using the toast or loading toast; alert and confirm need no call here
     * because their show paths register them.
     */
    fun registerCommonUIEvents() {
        registerToastUIEvent()
        registerLoadingToastUIEvent()
    }

    /**
     * The alert elements' handlers pass their JSON params and callback to these methods unchanged.
     */
    interface IAlertAction {
        fun onBackPressed()
        fun onCloseButtonClick(params: JSONObject?, callback: INormalCallback?)
        fun onConfirmButtonClick(params: JSONObject?, callback: INormalCallback?)
    }

    interface IConfirmAction {
        fun onBackPressed()
        fun onLeftButtonClick(params: JSONObject?, callback: INormalCallback?)
        fun onRightButtonClick(params: JSONObject?, callback: INormalCallback?)
    }

    /**
     * Receives the boolean read from the "checked" key of the checkbox element's params.
     */
    interface ICheckBoxAction {
        fun checkBoxStatueChange(checked: Boolean)
    }

    /**
     * 可以自定义替换默认实现组件
     */
    fun showAlertUI(notice: String, confirmBtnText: String, closeBtnShow: Boolean, action: IAlertAction) {
        // Delegates with empty checkbox text, the checkbox hidden and no checkbox action, so only
        // the notice, close and confirm elements matter.
        showAlertWithCheckBoxUI(
            notice,
            confirmBtnText,
            "",
            closeBtnShow,
            false,
            action,
        )
    }

    /**
     * Uses whatever implementation is currently registered under "Common.Alert"; it registers the
     * four elements and then shows the interface.
     */
    fun showAlertWithCheckBoxUI(
        notice: String,
        confirmBtnText: String,
        checkboxText: String,
        closeBtnShow: Boolean,
        checkBoxShow: Boolean,
        alterAction: IAlertAction,
        checkBoxAction: ICheckBoxAction? = null,
    ) {
        val interfaceName = "Common.Alert"
        val interfaceEvent = ReplaceableUIManager.getInterfaceEvent(interfaceName)

        // Back presses on the alert are forwarded to the caller's action; the listener is added on
        // every call.
        interfaceEvent.registerActivityLikeListener(object : DefaultActivityLikeListener() {
            override fun onBackPressed() {
                alterAction.onBackPressed()
            }
        })

        // The notice element has a no-op handler and is always shown; the fourth argument is the
        // show flag, as the close button and checkbox pass their own flags there.
        val noticeElement = ComboElementFactory.baseElement(
            "$interfaceName.Notice",
            { _, _ -> },
            notice,
            true,
            null
        )
        interfaceEvent.elementsManager().registerElement(noticeElement)

        // The close button carries no text; whether it is shown depends only on closeBtnShow.
        val closeElement = ComboElementFactory.baseElement(
            "$interfaceName.CloseButton",
            { jsonObject, callback -> alterAction.onCloseButtonClick(jsonObject, callback) },
            "",
            closeBtnShow,
            null
        )
        interfaceEvent.elementsManager().registerElement(closeElement)

        val confirmElement = ComboElementFactory.baseElement(
            "$interfaceName.ConfirmButton",
            { jsonObject, callback -> alterAction.onConfirmButtonClick(jsonObject, callback) },
            confirmBtnText,
            true,
            null
        )
        interfaceEvent.elementsManager().registerElement(confirmElement)

        // The checkbox handler reads "checked" from its params, copies it into the element's
        // isChecked and then notifies checkBoxAction. For example, {"checked":true} sets isChecked
        // to true and calls checkBoxStatueChange(true). A missing or non-boolean key throws
        // JSONException, which is swallowed, leaving both the state and the callback untouched.
        val checkboxElement = ComboElementFactory.baseElement(
            "$interfaceName.CheckBox",
            { param, _ ->
                try {
                    val value = param.getBoolean("checked")
                    val value2 = interfaceEvent.elementsManager().getElement("$interfaceName.CheckBox")
                    value2.isChecked = value
                    checkBoxAction?.checkBoxStatueChange(value)
                } catch (e: JSONException) {
                }
            },
            checkboxText,
            checkBoxShow,
            null
        )
        interfaceEvent.elementsManager().registerElement(checkboxElement)

        // Shown only after every element is registered, so the interface opens with its complete
        // content.
        ReplaceableUIManager.showUserInterface(interfaceName)
    }

    /**
     * Builds the confirm interface the same way: a notice and two buttons, all always shown, with
     * clicks forwarded to the action object.
     */
    fun showConfirmUI(
        notice: String,
        leftBtnText: String,
        rightBtnText: String,
        action: IConfirmAction
    ) {
        val interfaceName = "Common.Confirm"
        val interfaceEvent = ReplaceableUIManager.getInterfaceEvent(interfaceName)

        interfaceEvent.registerActivityLikeListener(object : DefaultActivityLikeListener() {
            override fun onBackPressed() {
                action.onBackPressed()
            }
        })

        val noticeElement = ComboElementFactory.baseElement(
            "$interfaceName.Notice",
            { _, _ -> },
            notice,
            true,
            null
        )
        interfaceEvent.elementsManager().registerElement(noticeElement)

        val leftBtnElement = ComboElementFactory.baseElement(
            "$interfaceName.LeftButton",
            { jsonObject, callback -> action.onLeftButtonClick(jsonObject, callback) },
            leftBtnText,
            true,
            null
        )
        interfaceEvent.elementsManager().registerElement(leftBtnElement)

        val rightBtnElement = ComboElementFactory.baseElement(
            "$interfaceName.RightButton",
            { jsonObject, callback -> action.onRightButtonClick(jsonObject, callback) },
            rightBtnText,
            true,
            null
        )
        interfaceEvent.elementsManager().registerElement(rightBtnElement)

        ReplaceableUIManager.showUserInterface(interfaceName)
    }

    /**
     * Registers an alert implementation that launches with NEW_TASK but without CLEAR_TOP, then
     * shows through showAlertUI. The showDefault alert paths call registerDefaultAlertEvent each
     * time, so they register the CLEAR_TOP variant again before showing.
     */
    fun showCoverAlert(
        notice: String,
        confirmBtnText: String,
        closeBtnShow: Boolean,
        action: IAlertAction,
    ) {
        val uiEvent = object : BaseActivityComboUIEvent<CommonPresenter>("Common.Alert") {

            override fun getLifecyclePresenter(): CommonPresenter {
                return CommonPresenter(interfaceId)
            }

            override fun closeActivity(activity: Activity) {
                activity.finish()
            }

            override fun show() {
                val context = ComboApplication.getCurrentActivity() ?: return
                val intent = Intent(context, AlertActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(context, intent)
            }
        }
        ReplaceableUIManager.registerDefaultInterfaceImpl(uiEvent)
        showAlertUI(notice, confirmBtnText, closeBtnShow, action)
    }

    /**
     * The convenience alert shows the close button, and back, close and confirm all just close
     * "Common.Alert".
     */
    fun showDefaultAlert(notice: String, confirmBtnText: String) {
        showDefaultAlert(notice,
            confirmBtnText,
            true,
            object : IAlertAction {
                override fun onBackPressed() {
                    ReplaceableUIManager.closeUserInterface("Common.Alert")
                }

                override fun onCloseButtonClick(params: JSONObject?, callback: INormalCallback?) {
                    ReplaceableUIManager.closeUserInterface("Common.Alert")
                }

                override fun onConfirmButtonClick(params: JSONObject?, callback: INormalCallback?) {
                    ReplaceableUIManager.closeUserInterface("Common.Alert")
                }

            })
    }

    /**
     * 带checkbox的弹窗
     */
    fun showDefaultAlterWithCheckbox(
        notice: String,
        confirmBtnText: String,
        checkboxText: String,
        closeBtnShow: Boolean,
        alterAction: IAlertAction,
    ) {
        // Registers the default alert before showing, with the checkbox forced visible. No
        // checkBoxAction is passed, so a checkbox change only updates the element's isChecked.
        registerDefaultAlertEvent()
        showAlertWithCheckBoxUI(
            notice,
            confirmBtnText,
            checkboxText,
            closeBtnShow,
            true,
            alterAction
        )
    }

    fun showDefaultConfirm(
        notice: String,
        leftBtnText: String,
        rightBtnText: String,
        action: IConfirmAction
    ) {
        // Registration must come before showConfirmUI so that getInterfaceEvent finds the
        // ConfirmActivity-based implementation.
        registerDefaultConfirmEvent()
        showConfirmUI(notice, leftBtnText, rightBtnText, action)
    }

    fun showDefaultAlert(
        notice: String,
        confirmBtnText: String,
        closeBtnShow: Boolean,
        action: IAlertAction
    ) {
        // Re-registers the default alert on every call, which replaces a cover alert registered
        // earlier by showCoverAlert before this alert is shown.
        registerDefaultAlertEvent()
        showAlertUI(notice, confirmBtnText, closeBtnShow, action)
    }
}
