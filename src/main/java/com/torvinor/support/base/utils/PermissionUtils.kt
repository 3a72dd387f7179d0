/*
 * Wraps Android runtime permission requests for one permission at a time, with an explanation
 * dialog before the system prompt and a settings dialog after a lasting denial. requestPermission
 * stores its RequestPermissionParam in a shared map keyed by requestCode, and every later step
 * finds the request by that code. The host Activity must forward its onRequestPermissionsResult
 * and onActivityResult calls here, or pending entries never resolve. Each outcome goes through
 * onSuccess or onFailure, which fire the callback and drop the entry, so a request reports at most
 * once.
 */
package com.torvinor.support.base.utils

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.ActivityCompat
import com.torvinor.support.base.BaseInfo
import com.torvinor.support.base.view.OneButtonDialog
import com.torvinor.support.base.view.OneButtonDialogView
import com.torvinor.support.base.view.TwoButtonDialog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class PermissionUtils {

    /**
     * 权限申请回调
     * onSuccess 权限申请成功
     * onFailure 权限申请失败
     */
    interface RequestPermissionResultCallback {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * requestCode 请求码
     * permission 需要申请的权限
     * callback 申请结果回调
     * tipsUIParam 开始申请权限弹框相关
     * gotoSettingUIParam  引导用户去系统设置界面弹框相关
     * requestCode 和 permission 必要参数，callback 可选
     */
    class RequestPermissionParam(
        var requestCode: Int,
        var permission: String?,
        var callback: RequestPermissionResultCallback?,
        var tipsUIParam: TipsUIParam?,
        var gotoSettingUIParam: GotoSettingUIParam?
    )

    /**
     * tipsText 开始申请权限的文案
     * buttonText 开始申请权限的按钮文案
     */
    class TipsUIParam(
        var tipsText: String?,
        var buttonText: String?
    ) {
        /**
         * Fills the button text from BaseInfo under the key tips_button_confirm, so only the
         * message has to be supplied.
         */
        constructor(tipsText: String?) : this(
            tipsText, BaseInfo.getInstance()
                .getString("tips_button_confirm")
        )
    }

    /**
     * titleText 引导去系统设置界面的标题文案
     * tipsText 引导去系统设置界面的描述文案
     * buttonText 引导去系统设置界面按钮文案
     */
    class GotoSettingUIParam(
        var titleText: String?,
        var tipsText: String?,
        var cancelButtonText: String?,
        var confirmButtonText: String?
    ) {
        /**
         * Both button labels come from BaseInfo string keys, leaving only the title and
         * description to the caller.
         */
        constructor(
            titleText: String?,
            tipsText: String?
        ) : this(
            titleText, tipsText,
            BaseInfo.getInstance()
                .getString("file_upload_setting_cancel"),
            BaseInfo.getInstance()
                .getString("file_upload_setting_confirm")
        )

        /**
         * isCancelButton picks which label buttonText replaces: with true it becomes the cancel
         * label and confirm keeps its default; with false it becomes the confirm label and cancel
         * keeps its default.
         */
        constructor(
            titleText: String?,
            tipsText: String?,
            buttonText: String?,
            isCancelButton: Boolean
        ) : this(
            titleText, tipsText,
            if (isCancelButton) buttonText else BaseInfo.getInstance()
                .getString("file_upload_setting_cancel"),
            if (isCancelButton) BaseInfo.getInstance()
                .getString("file_upload_setting_confirm") else buttonText
        )
    }

    companion object {

        /**
         * Pending requests keyed by requestCode; a new request reusing a code replaces the earlier
         * entry, whose callback then never fires.
         */
        private val map: ConcurrentMap<Int, RequestPermissionParam> = ConcurrentHashMap()

        /**
         * 申请权限
         * @param activity
         * @param param RequestPermissionParam
         */
        public fun requestPermission(activity: Activity?, param: RequestPermissionParam?) {
            // Before API 23 permissions are granted at install time, so the request succeeds at
            // once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                param?.callback?.onSuccess()
                return
            }
            // Without an activity or permission nothing can be asked, and the param is never
            // stored.
            if (activity == null || param?.permission == null) {
                param?.callback?.onFailure()
                return
            }
            if (checkSelfPermission(activity, param.permission)) {
                param.callback?.onSuccess()
                return
            }
            // Stored before any dialog appears so the cancel listener and the later system and
            // settings results can find it by code.
            this.map.put(param.requestCode, param)
            // Declared first as a nullable var so the click listener passed to the constructor can
            // refer to the dialog.
            var dialog: OneButtonDialog? = null
            dialog = OneButtonDialog(
                activity,
                object : OneButtonDialogView.OnClickListener {
                    override fun onClick() {
                        dialog?.dismiss()
                        requestSelfPermissions(
                            activity,
                            listOfNotNull<String>(param.permission),
                            param.requestCode
                        )
                    }
                },
                param.tipsUIParam?.tipsText,
                param.tipsUIParam?.buttonText
            )

            // Dismissing the explanation dialog without pressing its button ends the request as a
            // failure.
            dialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
                override fun onCancel(di: DialogInterface) {
                    onFailure(param.requestCode)
                }
            })

            dialog.show()
        }

        /**
         * Asks the system directly, with no dialog and no map entry; the answer arrives through
         * the Activity's onRequestPermissionsResult. Does nothing below API 23, or when the
         * activity is null or the list is empty.
         */
        fun requestSelfPermissions(
            activity: Activity?,
            permissions: List<String>?,
            requestCode: Int
        ) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return
            }
            if (activity != null && permissions != null && !permissions.isNullOrEmpty()) {
                activity.requestPermissions(permissions.toTypedArray(), requestCode)
            }
        }

        /**
         * 是否已被允许系统权限
         * @param permission 要检测的权限
         */
        public fun checkSelfPermission(activity: Activity?, permission: String?): Boolean {
            // Returns true below API 23, false when either argument is null, and otherwise the
            // live grant state.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                true
            } else if (activity != null && permission != null) {
                activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
            } else {
                false
            }
        }


        public fun onRequestPermissionsResult(
            activity: Activity?,
            requestCode: Int,
            permissions: Array<String>?,
            grantResults: IntArray?
        ) {
            // Codes with no pending entry belong to other requests of the Activity and are left
            // alone.
            if (this.map[requestCode] == null) {
                return
            }
            // Missing arrays or activity, or an empty permissions array, end the request as a
            // failure.
            if (grantResults == null || permissions == null || permissions.size < 1 || activity == null) {
                onFailure(requestCode)
                return
            }

            // Only the first entry is read, matching the single permission requestPermission
            // sends.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onSuccess(requestCode)
            } else {
                // After a denial, a false rationale flag leads to the settings dialog, since the
                // system prompt would not be shown again; true is treated as an ordinary refusal.
                val shouldRequest =
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])
                if (!shouldRequest) {
                    gotoSetting(activity, requestCode)
                } else {
                    onFailure(requestCode)
                }
            }
        }

        /**
         * 处理申请权限结果
         * @param activity 当前Activity
         * @param requestCode 请求的Requestcode
         * @param resultCode 结果ResultCode
         */
        public fun onActivityResult(
            activity: Activity?,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ) {
            // resultCode and data are ignored; the grant state is read again after the user
            // returns from settings.
            if (this.map[requestCode] == null) {
                return
            }
            if (activity != null && checkSelfPermission(activity, this.map[requestCode]?.permission)) {
                onSuccess(requestCode)
            } else {
                onFailure(requestCode)
            }
        }

        /**
         * 引导用户去系统设置页
         */
        private fun gotoSetting(activity: Activity, requestCode: Int) {
            // Without a pending entry there is no callback to report to, so no dialog is shown.
            if (this.map[requestCode] == null) {
                return
            }
            var dialog: TwoButtonDialog? = null
            val param = this.map[requestCode]
            // These texts are null when gotoSettingUIParam was not supplied, and are passed to
            // TwoButtonDialog as they are.
            val titleText = param?.gotoSettingUIParam?.titleText
            val tipsText = param?.gotoSettingUIParam?.tipsText
            val cancelButtonText = param?.gotoSettingUIParam?.cancelButtonText
            val confirmButtonText = param?.gotoSettingUIParam?.confirmButtonText

            dialog = TwoButtonDialog(
                activity,
                object : TwoButtonDialog.OnClickListener {
                    // The left button declines going to settings and ends the request as a
                    // failure.
                    override fun onLeftButtonClick() {
                        onFailure(requestCode)
                        dialog?.dismiss()
                    }

                    // Opens this app's details page in system settings; reusing requestCode lets
                    // onActivityResult match the still-pending entry once the user returns.
                    override fun onRightButtonClick() {
                        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        intent.data = Uri.fromParts("package", activity.packageName, null)
                        activity.startActivityForResult(intent, requestCode)
                        dialog?.dismiss()
                    }
                },
                titleText,
                tipsText,
                cancelButtonText,
                confirmButtonText
            )
            // Touching outside keeps the dialog open, but the back key still cancels it and the
            // cancel listener reports failure.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(true)
            dialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
                override fun onCancel(di: DialogInterface) {
                    onFailure(requestCode)
                }
            })
            dialog.show()
        }

        /**
         * 申请失败回调封装
         */
        internal fun onFailure(requestCode: Int) {
            // The callback runs before the entry is removed; after removal any later result for
            // this code is ignored.
            this.map[requestCode]?.callback?.onFailure()
            this.map.remove(requestCode)
        }

        /**
         * 申请成功回调封装
         */
        private fun onSuccess(requestCode: Int) {
            this.map[requestCode]?.callback?.onSuccess()
            this.map.remove(requestCode)
        }
    }
}
