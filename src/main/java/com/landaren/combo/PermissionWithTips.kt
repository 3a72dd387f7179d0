/*
 * Runs a runtime permission request for one permission at a time. While the system prompt is up it
 * shows an explanatory tips dialog, and it offers a settings dialog when the permission is denied
 * and no rationale can be shown. requestPermission stores each RequestPermissionParam in the
 * shared map under its request code. The host activity must forward onRequestPermissionsResult and
 * onActivityResult here, so that the entry can be found, its tips dialog dismissed and its
 * callback run. onSuccess and onFailure both remove the entry, and both result handlers ignore
 * codes with no entry. Below API 23 the request reports success at once.
 */
package com.landaren.combo

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.landaren.combo.dialog.TipsDialog
import com.landaren.combo.dialog.TwoButtonDialog
import com.landaren.combo.language.MultiLangManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class PermissionWithTips {
    /**
     * Holds one pending request: its code, permission, callback and dialog texts, plus the
     * TipsDialog that requestPermission creates so a result handler can dismiss it later.
     */
    class RequestPermissionParam(
        private var requestCode: Int,
        private var permission: String?,
        private var callback: RequestPermissionResultCallback?,
        private var tipsUIParam: TipsUIParam,
        private var gotoSettingUIParam: GotoSettingUIParam?
    ) {
        /**
         * Stays null unless requestPermission finds the permission missing.
         */
        private var tipsDialog: TipsDialog? = null

        fun getRequestCode(): Int {
            return requestCode
        }

        fun setRequestCode(requestCode: Int) {
            this.requestCode = requestCode
        }

        fun getPermission(): String? {
            return permission
        }

        fun setPermission(permission: String?) {
            this.permission = permission
        }

        fun getCallback(): RequestPermissionResultCallback? {
            return callback
        }

        fun setCallback(callback: RequestPermissionResultCallback?) {
            this.callback = callback
        }

        fun getTipsUIParam(): TipsUIParam {
            return tipsUIParam
        }

        fun setTipsUIParam(tipsUIParam: TipsUIParam) {
            this.tipsUIParam = tipsUIParam
        }

        fun getGotoSettingUIParam(): GotoSettingUIParam? {
            return gotoSettingUIParam
        }

        fun setGotoSettingUIParam(gotoSettingUIParam: GotoSettingUIParam?) {
            this.gotoSettingUIParam = gotoSettingUIParam
        }

        fun getTipsDialog(): TipsDialog? {
            return tipsDialog
        }

        fun setTipsDialog(tipsDialog: TipsDialog?) {
            this.tipsDialog = tipsDialog
        }
    }

    /**
     * onSuccess also runs immediately when the permission is already granted or the device is
     * below API 23, and onFailure runs when the activity or permission is null.
     */
    interface RequestPermissionResultCallback {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * gotoSetting passes these to TwoButtonDialog as the message, the left (cancel) button text
     * and the right (confirm) button text.
     */
    class GotoSettingUIParam(
        private var tipsText: String?,
        private var cancelButtonText: String?,
        private var confirmButtonText: String?
    ) {

        /**
         * Both buttons get their localized default texts.
         */
        constructor(tipsText: String?) : this(
            tipsText,
            MultiLangManager.getString("file_upload_setting_cancel"),
            MultiLangManager.getString("file_upload_setting_confirm")
        )

        /**
         * isCancelButton picks which button gets the custom text, and the other keeps its default.
         * For example, ("msg", "Later", true) gives cancel "Later" and the default confirm text.
         */
        constructor(tipsText: String?, buttonText: String?, isCancelButton: Boolean) : this(
            tipsText,
            if (isCancelButton) buttonText else MultiLangManager.getString("file_upload_setting_cancel"),
            if (isCancelButton) MultiLangManager.getString("file_upload_setting_confirm") else buttonText
        )

        fun getTipsText(): String? {
            return tipsText
        }

        fun setTipsText(tipsText: String?) {
            this.tipsText = tipsText
        }

        fun getCancelButtonText(): String? {
            return cancelButtonText
        }

        fun setCancelButtonText(cancelButtonText: String?) {
            this.cancelButtonText = cancelButtonText
        }

        fun getConfirmButtonText(): String? {
            return confirmButtonText
        }

        fun setConfirmButtonText(confirmButtonText: String?) {
            this.confirmButtonText = confirmButtonText
        }
    }

    /**
     * Text shown in the TipsDialog while the system prompt is open.
     */
    class TipsUIParam(private var tipsText: String) {
        fun getTipsText(): String {
            return tipsText
        }

        fun setTipsText(tipsText: String) {
            this.tipsText = tipsText
        }
    }

    companion object {

        /**
         * Shared by every activity and keyed by request code, so a second pending request with the
         * same code overwrites the earlier entry.
         */
        @JvmField
        val map: ConcurrentMap<Int, RequestPermissionParam> = ConcurrentHashMap()

        fun requestPermission(
            activity: Activity?,
            param: RequestPermissionParam?
        ) {
            // Before Marshmallow, permissions are granted at install, so this path shows no dialog
            // and creates no map entry.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                param?.getCallback()?.onSuccess()
                return
            }

            // A null activity or permission reports failure, as long as param itself is not null.
            if (activity != null && param?.getPermission() != null) {
                // 检查权限
                if (checkSelfPermission(activity, param.getPermission())) {
                    // The permission is already granted, so nothing is stored.
                    param.getCallback()?.onSuccess()
                } else {
                    // 存储ui参数
                    map[param.getRequestCode()] = param
                    // 展示提示的对话框
                    param.setTipsDialog(TipsDialog(activity, param.getTipsUIParam().getTipsText()))
                    // The param was stored first so the result handlers can find it by code. The
                    // dialog stays open until onSuccess or onFailure dismisses it.
                    param.getTipsDialog()?.show()
                    // 去申请权限
                    requestSelfPermissions(
                        activity,
                        listOf(param.getPermission()!!),
                        param.getRequestCode()
                    )
                }
            } else {
                param?.getCallback()?.onFailure()
            }
        }

        /**
         * Does nothing for a null activity or an empty list. The result arrives in the activity's
         * onRequestPermissionsResult with the same requestCode.
         */
        private fun requestSelfPermissions(activity: Activity?, list: List<String>?, requestCode: Int) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return
            }
            if (activity != null && !list.isNullOrEmpty()) {
                activity.requestPermissions(list.toTypedArray(), requestCode)
            }
        }

        /**
         * Returns true below API 23, and false when either argument is null.
         */
        fun checkSelfPermission(activity: Activity?, permission: String?):Boolean{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true
            }
            return activity != null && permission != null &&
                activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        }


        /**
         * Codes with no map entry return early, so requests made elsewhere pass through untouched.
         */
        fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {

            if(map[requestCode] == null) return

            // Android delivers empty arrays when a request is interrupted, and that case counts as
            // failure here.
            if (grantResults == null || grantResults.isEmpty() || permissions.isNullOrEmpty() || activity == null) {
                onFailure(requestCode)
                return
            }
            // 这里强取数组中第一个元素，是希望每次只申请一个权限
            val curGrantResult = grantResults[0]
            if (curGrantResult == PackageManager.PERMISSION_GRANTED) {
                onSuccess(requestCode)
            } else {
                // A denial with no rationale to show usually means the system will not prompt
                // again, so the settings dialog is offered. The entry and the tips dialog stay in
                // place until that dialog or the return from settings finishes the request.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                    // 去开启设置
                    gotoSetting(activity, requestCode)
                } else {
                    // Denied, but the system can still ask again, so this is a plain failure.
                    onFailure(requestCode)
                }
            }

        }

        /**
         * @param requestCode 要在静态列表中删除条目
         */
        internal fun onFailure(requestCode: Int) {
            // The entry is read before it is removed so its dialog and callback are still
            // reachable. Being internal, this can also end a request from elsewhere in the module.
            map[requestCode]?.getTipsDialog()?.dismiss()
            map[requestCode]?.getCallback()?.onFailure()
            map.remove(requestCode)
        }

        /**
         * Same sequence as onFailure, but it runs the success callback.
         */
        private fun onSuccess(requestCode: Int) {
            map[requestCode]?.getTipsDialog()?.dismiss()
            map[requestCode]?.getCallback()?.onSuccess()
            map.remove(requestCode)
        }

        private fun gotoSetting(activity: Activity, requestCode: Int) {
            if(map[requestCode] == null)return

            // Assigned after construction so the listener below can dismiss the dialog it belongs
            // to.
            var dialog: TwoButtonDialog? = null
            val tempDialog = TwoButtonDialog(
                activity, object : TwoButtonDialog.OnClickListener {
                    override fun onLeftButtonClick() {
                        // The left button shows the cancel text.
                        onFailure(requestCode)
                        dialog?.dismiss()
                    }

                    override fun onRightButtonClick() {
                        // The entry stays in the map so onActivityResult can settle the request
                        // when the settings screen returns with this requestCode.
                        openNotificationSettingForResult(activity, requestCode)
                        dialog?.dismiss()
                    }

                }, "", map[requestCode]?.getGotoSettingUIParam()?.getTipsText(),
                map[requestCode]?.getGotoSettingUIParam()?.getCancelButtonText(),
                map[requestCode]?.getGotoSettingUIParam()?.getConfirmButtonText()
            )
            dialog = tempDialog
            // Outside taps are ignored, but the back key cancels, and the cancel listener then
            // fails the request.
            tempDialog.setCanceledOnTouchOutside(false)
            tempDialog.setCancelable(true)
            tempDialog.setOnCancelListener {
                onFailure(requestCode)
            }
            tempDialog.show()
        }

        @Suppress("DEPRECATION")
        internal fun openNotificationSettingForResult(activity: Activity, requestCode: Int) {
            // Opens the app's notification settings screen for a result, so the permission is
            // rechecked on return.
            val intent = Intent()
            val context = activity.applicationContext
            val packageName = context.applicationContext.packageName
            val uid = context.applicationInfo.uid
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, uid)
            } else {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                // Below O, the package and uid go under literal extra keys instead of Settings
                // constants.
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", uid)
            }
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * resultCode and data are ignored. The settings screen returns no grant result, so the
         * permission is rechecked to choose between success and failure.
         */
        fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
            if(map[requestCode] == null) return
            // 从设置页返回后重新检查权限
            if (activity == null || !checkSelfPermission(activity,map[requestCode]?.getPermission())) {
                onFailure(requestCode)
            } else {
                onSuccess(requestCode)
            }
        }
    }


}
