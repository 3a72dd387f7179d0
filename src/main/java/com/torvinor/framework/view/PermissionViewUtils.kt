/*
 * Shows a permission alert through the replaceable UI system. showPermissionAlert registers a
 * default "Common.Alert" screen that opens AlertActivity. showAlertUI then looks up that same
 * event, attaches a back-press listener and four elements, and asks for the screen to be shown.
 * User actions are passed on to the caller's IAlertAction.
 */
package com.torvinor.framework.view

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.AlertActivity
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

/**
 * 提供权限弹窗相关工具类
 */
object PermissionViewUtils {

    fun showPermissionAlert(notice: String, confirmBtnText: String, visible: Boolean, action: IAlertAction) {
        // This event type string must equal the key used in showAlertUI, because both the lookup
        // and the show call go by that key.
        val alertActivity = object : BaseActivityComboUIEvent<IUILifecycle>(defaultEventType = "Common.Alert") {
            override fun closeActivity(activity: Activity) {
                activity.finish()
            }

            override fun show() {
                val currentActivity = ComboApplication.getCurrentActivity()
                val intent = Intent(currentActivity, AlertActivity::class.java)
                // FLAG_ACTIVITY_NEW_TASK lets the launch work even when the context passed in is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(currentActivity, intent)
            }

            override fun getLifecyclePresenter(): IUILifecycle = IUILifecycle.NONE
        }
        // 注册SDK默认使用的界面
        ReplaceableUIManager.registerDefaultInterfaceImpl(alertActivity)
        showAlertUI(notice, confirmBtnText, visible, action)
    }

    private fun showAlertUI(notice: String, confirmBtnText: String, visible: Boolean, action: IAlertAction) {
        // 获取界面事件
        ReplaceableUIManager.getInterfaceEvent("Common.Alert").also { resultEvent ->
            resultEvent.registerActivityLikeListener(object : DefaultActivityLikeListener() {
                override fun onBackPressed() {
                    action.onBackPressed()
                }
            })
            // 内容
            ComboElementFactory.baseElement("Common.Alert.Notice", onClick = { _, renderCallback ->
            }, data = notice, visible = true, null).also {
                resultEvent.elementsManager().registerElement(it)
            }

            // 关闭按钮
            ComboElementFactory.baseElement("Common.Alert.CloseButton", onClick = { jsonObject, callback ->
                action.onCloseButtonClick(jsonObject, callback)
            }, data = "", visible = visible, null).also {
                resultEvent.elementsManager().registerElement(it)
            }

            // 确认按钮
            ComboElementFactory.baseElement("Common.Alert.ConfirmButton", onClick = { jsonObject, renderCallback: INormalCallback? ->
                action.onConfirmButtonClick(jsonObject, renderCallback)
            }, data = confirmBtnText, visible = true, null).also {
                resultEvent.elementsManager().registerElement(it)
            }


            //选择按钮
            ComboElementFactory.baseElement("Common.Alert.CheckBox", onClick = { _, renderCallback: INormalCallback? ->
            }, data = "", visible = false, null).also {
                resultEvent.elementsManager().registerElement(it)
            }
            // 显示
            ReplaceableUIManager.showUserInterface("Common.Alert")
        }

    }

    interface IAlertAction {
        fun onBackPressed()
        fun onCloseButtonClick(args: JSONObject?, renderCallback: INormalCallback?)
        fun onConfirmButtonClick(args: JSONObject?, renderCallback: INormalCallback?)
    }
}
