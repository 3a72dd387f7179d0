/*
 * Runs Android runtime-permission requests behind an in-app explanatory alert and reports the
 * outcome to a caller callback. A request first checks whether the single permission, or every
 * entry of a compat list, is already granted. If not, the param is stored in a shared map keyed by
 * request code, an alert is shown, and confirming it starts the platform request. The host
 * Activity must forward onRequestPermissionsResult and onActivityResult to this class; both look
 * up the stored param, and a permanent denial leads to a second alert that opens the app's
 * settings page before the final check. Each stored entry is removed when its success or failure
 * is delivered.
 */
package com.torvinor.framework.utils

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import com.torvinor.framework.view.PermissionViewUtils
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class PermissionUtils {
    /**
     * requestCode is the key in the shared map, so two pending requests with the same code replace
     * each other. A non-empty compatPermission takes precedence over permission both when
     * requesting and when rechecking in onActivityResult.
     */
    class RequestPermissionParam @JvmOverloads constructor(
        var requestCode: Int,
        var permission: String?,
        var callback: RequestPermissionResultCallback?,
        var tipsUIParam: TipsUIParam?,
        var gotoSettingUIParam: GotoSettingUIParam?,
        val compatPermission: List<String>? = null
    )

    /**
     * For a stored request, one of these runs when the entry is removed. On API below 23, on
     * already-granted permissions or on invalid input, they are called directly without anything
     * being stored.
     */
    interface RequestPermissionResultCallback {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * Alert 提示 UI 相关参数
     *
     * @param tipsText       提示文本
     * @param buttonText    按钮文案
     */
    class TipsUIParam @JvmOverloads constructor(
        var tipsText: String?,
        var buttonText: String? = MultiLangManager.getString("tips_button_confirm")
    )

    /**
     * 跳转到设置 Alert 提示 UI 相关参数
     *
     * @property titleText 主文案
     * @property tipsText 提示文本
     * @property cancelButtonText 按钮文案
     * @property confirmButtonText 按钮文案
     */
    class GotoSettingUIParam(
        var titleText: String?,
        var tipsText: String?,
        var cancelButtonText: String? = MultiLangManager.getString("file_upload_setting_cancel"),
        var confirmButtonText: String? = MultiLangManager.getString("file_upload_setting_confirm")
    ) {
        /**
         * 跳转到设置 Alert 提示 UI 相关参数
         *
         * @param titleText 主文案
         * @param tipsText 提示文本
         */
        constructor(titleText: String?, tipsText: String?) : this(
            titleText = titleText,
            tipsText = tipsText,
            cancelButtonText = MultiLangManager.getString("file_upload_setting_cancel"),
            confirmButtonText = MultiLangManager.getString("file_upload_setting_confirm")
        )

        /**
         * 跳转到设置 Alert 提示 UI 相关参数
         *
         * @param titleText 主文案
         * @param tipsText 提示文本
         * @param buttonText 按钮文案
         * @param isCancelButton 传入的按钮文案是否为取消文案
         */
        constructor(
            titleText: String?,
            tipsText: String?,
            buttonText: String?,
            isCancelButton: Boolean
        ) : this(
            titleText = titleText,
            tipsText = tipsText,
            cancelButtonText = if (isCancelButton) buttonText else MultiLangManager.getString("file_upload_setting_cancel"),
            confirmButtonText = if (isCancelButton) MultiLangManager.getString("file_upload_setting_confirm") else buttonText
        )
    }

    /**
     * All request state lives here and is process-wide, so requests from different Activities
     * share one request-code space.
     */
    companion object {
        /**
         * An entry is put here only when an explanatory alert is about to be shown. It stays until
         * onSuccess or onFailure removes it, and it is what lets the result handlers tell their
         * own requests from others.
         */
        private val map: ConcurrentMap<Int, RequestPermissionParam> = ConcurrentHashMap()

        /**
         * 请求权限。需要在 Activity 的 onRequestPermissionsResult api 中调用[onRequestPermissionsResult]，参考代码如下
         *
         * override fun onRequestPermissionsResult(
         *         requestCode: Int,
         *         permissions: Array<String>,
         *         grantResults: IntArray
         *     ) {
         *         super.onRequestPermissionsResult(requestCode, permissions, grantResults)
         *         PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
         *     }
         */
        fun requestPermission(activity: Activity?, param: RequestPermissionParam?) {
            // A null param yields a null list, which counts as empty, so it goes to
            // requestOriginalPermission; that path then returns without any callback.
            if (!param?.compatPermission.isNullOrEmpty()) {
                requestCompatPermissions(activity, param)
            } else {
                requestOriginalPermission(activity, param)
            }
        }

        /**
         * 请求兼容的权限列表。需要在 Activity 的 onActivityResult api 中调用[onActivityResult]，参考代码如下
         *
         * override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
         *         super.onActivityResult(requestCode, resultCode, data)
         *         PermissionUtils.onActivityResult(this, requestCode, resultCode, data)
         *     }
         */
        private fun requestCompatPermissions(activity: Activity?, param: RequestPermissionParam?) {
            // Below API 23, permissions are granted at install time, so success is reported
            // without showing anything.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                /* SDK < 23 */
                param?.callback?.onSuccess()
                return
            }
            val compatPermissionList = param?.compatPermission
            if (
                activity == null ||
                param == null ||
                compatPermissionList.isNullOrEmpty()
            ) {
                // A null activity or an empty list reports failure. With a null param, no callback
                // can be reached.
                param?.callback?.onFailure()
                return
            }

            /* 如果权限已经同意 */
            if (checkMultiPermission(activity, compatPermissionList)) {
                param.callback?.onSuccess()
                return
            }

            val requestCode = param.requestCode
            // Stored before the alert appears, because the alert actions, the permission result
            // and the settings result all find the request only through this entry.
            map[requestCode] = param
            /* 构造弹窗 */
            val action = object : PermissionViewUtils.IAlertAction {
                override fun onBackPressed() {
                    ReplaceableUIManager.closeUserInterface("Common.Alert")
                    // Dismissing the alert counts as a refusal: the entry is removed and onFailure
                    // runs, and no system dialog is shown.
                    onFailure(param.requestCode)
                }

                override fun onCloseButtonClick(jsonObject: JSONObject?, callback: INormalCallback?) {
                    ReplaceableUIManager.closeUserInterface("Common.Alert")
                    onFailure(param.requestCode)
                }

                override fun onConfirmButtonClick(jsonObject: JSONObject?, callback: INormalCallback?) {
                    ReplaceableUIManager.closeUserInterface("Common.Alert")
                    // The system dialog's answer comes back through onRequestPermissionsResult
                    // under the same requestCode, where the stored entry is still waiting.
                    requestSelfPermissions(activity, compatPermissionList, requestCode = param.requestCode)
                }
            }
            // Missing tips or button text is shown as an empty string rather than skipping the
            // alert.
            PermissionViewUtils.showPermissionAlert(
                tipsText = param.tipsUIParam?.tipsText ?: "",
                buttonText = param.tipsUIParam?.buttonText ?: "",
                isCloseButtonVisible = true,
                action = action
            )
        }

        /**
         * 请求原生单个权限。需要在 Activity 的 onActivityResult api 中调用[onActivityResult]，参考代码如下
         *
         * override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
         *         super.onActivityResult(requestCode, resultCode, data)
         *         PermissionUtils.onActivityResult(this, requestCode, resultCode, data)
         *     }
         */
        private fun requestOriginalPermission(activity: Activity?, param: RequestPermissionParam?) {
            // Same flow as the compat path, but for the single permission string.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                /* SDK < 23 */
                param?.callback?.onSuccess()
                return
            }
            val permission = param?.permission
            if (
                activity == null ||
                param == null ||
                permission == null
            ) {
                param?.callback?.onFailure()
                return
            }

            /* 如果权限已经同意 */
            if (PermissionUtils.checkSelfPermission(activity, permission)) {
                param.callback?.onSuccess()
                return
            }

            val requestCode = param.requestCode
            map[requestCode] = param
            /* 构造弹窗 */
            val action = object : PermissionViewUtils.IAlertAction {
                override fun onBackPressed() {
                    ReplaceableUIManager.closeUserInterface("Common.Alert")
                    onFailure(param.requestCode)
                }

                override fun onCloseButtonClick(jsonObject: JSONObject?, callback: INormalCallback?) {
                    ReplaceableUIManager.closeUserInterface("Common.Alert")
                    onFailure(param.requestCode)
                }

                override fun onConfirmButtonClick(jsonObject: JSONObject?, callback: INormalCallback?) {
                    ReplaceableUIManager.closeUserInterface("Common.Alert")
                    // param.permission is read at click time, and listOfNotNull turns it into a
                    // one-element list for requestSelfPermissions.
                    requestSelfPermissions(activity, listOfNotNull(param.permission), requestCode = param.requestCode)
                }
            }
            PermissionViewUtils.showPermissionAlert(
                tipsText = param.tipsUIParam?.tipsText ?: "",
                buttonText = param.tipsUIParam?.buttonText ?: "",
                isCloseButtonVisible = true,
                action = action
            )
        }

        /**
         * 检查是否同时拥有多个权限。如果其中一个权限不满足，那么会返回 false
         */
        fun checkMultiPermission(
            activity: Activity?,
            permissionList: List<String>?
        ): Boolean {
            // The same pre-23 rule as the request paths: everything counts as granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                /* SDK < 23 */
                return true
            }
            if (
                activity == null ||
                permissionList.isNullOrEmpty()
            ) {
                // A null or empty list counts as not granted, so requestCompatPermissions goes on
                // to show its alert only for a real list.
                return false
            }

            // Stops at the first missing grant. For example, with [CAMERA, RECORD_AUDIO] and only
            // CAMERA granted, the loop returns false on the second item.
            for (item in permissionList) {
                if (activity.checkSelfPermission(item) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            return true
        }

        /**
         * 检查权限是否已经存在
         */
        fun checkSelfPermission(
            activity: Activity?,
            permission: String?,
        ): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                /* SDK < 23 */
                return true
            }

            // A null activity or permission yields false rather than throwing.
            return activity != null && permission != null && activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        }

        @RequiresApi(Build.VERSION_CODES.S)
        fun hasAlarmPermission(context: Context): Boolean {
            // Only API levels S through TIRAMISU are actually checked. Every level outside that
            // range returns true without asking AlarmManager.
            if (Build.VERSION.SDK_INT !in Build.VERSION_CODES.S..Build.VERSION_CODES.TIRAMISU) {
                return true
            }
            // If the alarm service is unavailable, the null cast result makes this return false.
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            return alarmManager?.canScheduleExactAlarms() ?: false
        }

        /**
         * 请求权限。
         */
        fun requestSelfPermissions(
            activity: Activity?,
            permissionList: List<String>?,
            requestCode: Int
        ) {
            // Below API 23 this is a no-op, and no result callback will arrive.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                /* SDK < 23 */
                return
            }

            if (
                activity == null ||
                permissionList.isNullOrEmpty()
            ) {
                // With nothing to request, nothing is sent, so a stored entry for this code stays
                // until another result or alert action removes it.
                return
            }

            val permissions: Array<out String> = permissionList.toTypedArray()
            // The platform answers asynchronously through the Activity's
            // onRequestPermissionsResult with this requestCode.
            activity.requestPermissions(permissions, requestCode)
        }

        /**
         * 权限回调处理。需要在 Activity 的 onRequestPermissionsResult api 中调用
         *
         * override fun onRequestPermissionsResult(
         *         requestCode: Int,
         *         permissions: Array<String>,
         *         grantResults: IntArray
         *     ) {
         *         super.onRequestPermissionsResult(requestCode, permissions, grantResults)
         *         PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
         *     }
         */
        fun onRequestPermissionsResult(
            activity: Activity?,
            requestCode: Int,
            permissions: Array<out String>?,
            grantResults: IntArray?
        ) {
            // Results for request codes this class did not store are left entirely to the
            // Activity.
            if (map[requestCode] == null) {
                /* 本地没有回调信息，不处理，以原生为主 */
                return
            }

             if (
                 grantResults == null ||
                 permissions.isNullOrEmpty() ||
                 activity == null
             ) {
                 // Missing result data or a missing Activity is treated as a denial.
                 onFailure(requestCode)
                 return
             }
             // Only the first grant result decides the outcome. For a multi-permission request,
             // the remaining entries are not consulted here.
             if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                 /* 权限同意 */
                 onSuccess(requestCode)
             } else {
                 // After a denial, a false rationale flag is taken to mean the user will not be
                 // asked again, so the settings route is offered instead of failing immediately.
                 if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                     /* 权限永久拒绝 */
                     gotoSetting(activity, requestCode)
                 } else {
                     /* 权限已拒绝 */
                     onFailure(requestCode)
                 }
             }
        }

        /**
         * Keeps the stored entry while the alert and the settings screen are open. The final
         * outcome then comes from onActivityResult, or from onFailure if the alert is dismissed.
         */
        private fun gotoSetting(activity: Activity, requestCode: Int) {
            if (map[requestCode] == null) {
                /* 本地没有回调信息，不处理，以原生为主 */
                return
            }
            /* 构造弹窗 */
            val action = object : PermissionViewUtils.IAlertAction {
                // Back or close on this alert ends the request as a failure and removes the entry.
                override fun onBackPressed() {
                    ReplaceableUIManager.closeUserInterface("Common.Alert")
                    onFailure(requestCode)
                }

                override fun onCloseButtonClick(jsonObject: JSONObject?, callback: INormalCallback?) {
                    ReplaceableUIManager.closeUserInterface("Common.Alert")
                    onFailure(requestCode)
                }

                override fun onConfirmButtonClick(jsonObject: JSONObject?, callback: INormalCallback?) {
                    ReplaceableUIManager.closeUserInterface("Common.Alert")
                    // Builds an intent for this app's own details page in system settings,
                    // identified by a package URI made from the Activity's package name.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.data = Uri.fromParts("package", activity.packageName, null)
                    // Reuses requestCode so that onActivityResult can find the same stored entry
                    // when the user returns.
                    activity.startActivityForResult(intent, requestCode)
                }
            }
            // Only gotoSettingUIParam's tipsText and confirmButtonText are passed on. Its
            // titleText and cancelButtonText are not used by this alert.
            PermissionViewUtils.showPermissionAlert(
                tipsText = map[requestCode]?.gotoSettingUIParam?.tipsText ?: "",
                buttonText = map[requestCode]?.gotoSettingUIParam?.confirmButtonText ?: "",
                isCloseButtonVisible = true,
                action = action
            )
        }

        /**
         * 统一权限回调。在[gotoSetting]有使用。需要在 Activity 的 onActivityResult api 中调用
         *
         * override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
         *         super.onActivityResult(requestCode, resultCode, data)
         *         PermissionUtils.onActivityResult(this, requestCode, resultCode, data)
         *     }
         */
        fun onActivityResult(
            activity: Activity?,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ) {
            // The settings screen's resultCode and data carry no permission state, so the outcome
            // is read again from the stored compat permission list, or the single permission.
            if (map[requestCode] == null) {
                /* 本地没有回调信息，不处理，以原生为主 */
                return
            }
            // Read after the null check above, so a present entry is expected here.
            val param = map[requestCode]
            // Uses the same compat-list-first rule as requestPermission, so the recheck covers
            // what was originally asked for.
            val granted = if (!param?.compatPermission.isNullOrEmpty()) checkMultiPermission(activity, param?.compatPermission) else checkSelfPermission(activity, param?.permission)
            // A null Activity also reports failure, even though checkSelfPermission would already
            // return false for it on API 23 and above.
            if (activity != null && granted) {
                onSuccess(requestCode)
            } else {
                onFailure(requestCode)
            }
        }

        /**
         * The entry is removed before the callback runs, so a callback that reuses the same
         * requestCode for a new request keeps its new entry.
         */
        private fun onSuccess(requestCode: Int) {
            map.remove(requestCode)?.callback?.onSuccess()
        }

        /**
         * Removal before the callback means the outcome is delivered at most once per entry; later
         * results with this requestCode find no entry and are ignored.
         */
        private fun onFailure(requestCode: Int) {
            map.remove(requestCode)?.callback?.onFailure()
        }
    }
}
