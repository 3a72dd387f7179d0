/*
 * Builds and shows the "Login.ModifyRealName" screen and handles leaving it. open pairs a
 * presenter with an activity-backed UI event and registers ten named elements under that key. It
 * then shows the screen and records a trace. The confirm button sends the typed name and ID, with
 * the login entity, to the presenter's verify. The back button calls showConfirm, which either
 * returns to login with a failed real-name callback or just closes the dialog.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.app.Activity
import android.content.Intent
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

object ModifyRealNameManager {

    fun open(entity: PhoneLoginEntity) {
        // The UI event captures this one instance and returns it as its lifecycle presenter, so
        // the confirm button's verify runs on the same object.
        val presenter =  NewModifyRealNamePresenter(
            "Login.ModifyRealName"
        )
        // The screen key must match the one passed to showUserInterface and closeUserInterface
        // later, or those calls will not reach this screen.
        val uiEvent = object :
            BaseActivityComboUIEvent<NewModifyRealNamePresenter>(
                "Login.ModifyRealName"
            ) {
            override fun getLifecyclePresenter(): NewModifyRealNamePresenter {
                return presenter
            }

            // Launches the shared SdkActivity, and its "model" extra names the activity class to
            // host, so renaming that class breaks this string.
            override fun show() {
                val intent = Intent(
                    ComboApplication.getCurrentActivity(),
                    SdkActivity::class.java
                )
                intent.putExtra(
                    "model",
                    "com.landaRen.sdk.platform.module.realname.modify.NewModifyRealNameActivity"
                )
                intent.putExtra("entity", entity)
                // With CLEAR_TOP, if SdkActivity is already in the task, the activities above it
                // are removed instead of a second copy being stacked.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                ComboApplication.getCurrentActivity().startActivity(intent)
                ModifyRealNameService.setTraceType(2)
            }

            override fun closeActivity(activity: Activity) {
                activity.finish()
            }
        }
        // The returned manager takes the elements below, and every one is registered before
        // showUserInterface is called.
        val manager =
            ReplaceableUIManager.registerDefaultInterfaceImpl(uiEvent)

        // Reads "name" and "identity" from the element's JSON. optString gives "" for a missing
        // key, so verify can receive empty strings.
        val confirmBtn =
            ComboElementFactory.baseElement(
                "Login.ModifyRealName.ConfirmButton",
                { jsonObject: JSONObject, _: INormalCallback? ->
                    try {
                        val name = jsonObject.optString("name")
                        val identity = jsonObject.optString("identity")
                        (uiEvent.getLifecyclePresenter() as NewModifyRealNamePresenter).verify(
                            entity,
                            name,
                            identity
                        )
                    } catch (e: Exception) {
                        // Any exception from parsing or verify is printed and swallowed, so the
                        // tap fails quietly instead of crashing.
                        e.printStackTrace()
                    }
                }, MDKTools.getString("realname_button_finish"),
                true, null
            )
        manager.registerElement(confirmBtn)
        // The back button's element action goes to BackBtnElement, which opens the confirmation
        // dialog in showConfirm.
        val backBtn =
            ComboElementFactory.baseElement(
                "Login.ModifyRealName.BackButton",
                BackBtnElement, "",
                true, null
            )
        manager.registerElement(backBtn)
        val helpBtn =
            ComboElementFactory.baseElement(
                "Login.ModifyRealName.HelpButton",
                HelpBtnElement, "",
                true, null
            )
        manager.registerElement(helpBtn)
        val title =
            ComboElementFactory.baseElement(
                "Login.ModifyRealName.Title", TitleElement,
                MDKTools.getString("title_realname"),
                true, null
            )
        manager.registerElement(title)
        val notice =
            ComboElementFactory.baseElement(
                "Login.ModifyRealName.Notice",
                NoticeElement, MDKTools.getString("realname_notice"),
                true, null
            )
        manager.registerElement(notice)
        val promptHint =
            ComboElementFactory.baseElement(
                "Login.ModifyRealName.PromptHint",
                PromptHint, MDKTools.getString("second_real_name_hint"),
                true, null
            )
        manager.registerElement(promptHint)
        val nameTip =
            ComboElementFactory.baseElement(
                "Login.ModifyRealName.NameTip",
                NameTipElement, MDKTools.getString("realname_account_notice"),
                true, null
            )
        manager.registerElement(nameTip)
        val idTip =
            ComboElementFactory.baseElement(
                "Login.ModifyRealName.IDTip",
                IdTipElement, MDKTools.getString("realname_number_notice"),
                true, null
            )
        manager.registerElement(idTip)
        // Only the two input elements get a localized string as the last argument; every other
        // element passes null.
        val name =
            ComboElementFactory.baseElement(
                "Login.ModifyRealName.NameInput",
                NameInputElement, "",
                true, MDKTools.getString("realname_account")
            )
        manager.registerElement(name)
        val idInput =
            ComboElementFactory.baseElement(
                "Login.ModifyRealName.IDInput",
                IdInputElement, "", true, MDKTools.getString("realname_number")
            )
        manager.registerElement(idInput)
        // Shows the screen assembled above and triggers the UI event's show, which starts the
        // activity.
        ReplaceableUIManager.showUserInterface("Login.ModifyRealName")
        // Recorded right after the show request, whether or not the activity has finished
        // starting.
        MDKInternalTracker.traceRealName(
            2,
            1
        )
    }

    //修改实名返回
    internal fun showConfirm() {
        // The string is a format template; safeFormat puts the localized "login" text into it to
        // form the dialog message.
        val sendCount = MDKTools.getString("realname_close_notice")
        val sureStr = StringUtils.safeFormat(sendCount, MDKTools.getString("login"))
        val backStr = MDKTools.getString("ensure_back")
        val returnStr = MDKTools.getString("realname_continue")
        // Arguments are the message, then the left (leave) and right (continue) button labels,
        // matching the handlers below.
        CommonUIManager.showDefaultConfirm(
            sureStr, backStr, returnStr,
            object : CommonUIManager.IConfirmAction {
                // Leaving reports a failed real-name result, closes the dialog, shows the login
                // UI, and closes this screen last, so the login UI is up before the screen goes.
                override fun onLeftButtonClick(
                    jsonObject: JSONObject?, iNormalCallback: INormalCallback?
                ) {
                    RealNameManager.getInstance().callback(false)
                    ReplaceableUIManager.closeUserInterface("Common.Confirm")
                    LoginManager.getInstance().showLoginUI()
                    ReplaceableUIManager.closeUserInterface("Login.ModifyRealName")
                }

                // Continuing only closes the dialog and leaves the form and its input in place.
                override fun onRightButtonClick(
                    jsonObject: JSONObject?, iNormalCallback: INormalCallback?
                ) {
                    ReplaceableUIManager.closeUserInterface("Common.Confirm")
                }

                // System back acts like continue: it closes just the dialog.
                override fun onBackPressed() {
                    ReplaceableUIManager.closeUserInterface("Common.Confirm")
                }
            })
    }
}
