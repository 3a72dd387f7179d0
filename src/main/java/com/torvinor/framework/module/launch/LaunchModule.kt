/*
 * Dispatches bridge calls for the "launch" path. invoke handles calls that answer later, if at
 * all: user agreement prompts report through FrameworkHandler.callback under the same function
 * name with a JSON body from getResultJson, and the other names go to LaunchHander. invokeReturn
 * answers queries at once as strings. Permission results are passed to LaunchHander, and the other
 * lifecycle hooks do nothing.
 */
package com.torvinor.framework.module.launch

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Environment
import androidx.core.app.NotificationManagerCompat
import com.torvinor.framework.base.BaseModule
import com.torvinor.framework.base.ComboConst.ModuleCallCode.UserAgreement
import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.ComboInternal
import com.landaren.combo.base.annotations.DeprecatedComboModule
import com.landaren.combo.interf.IUAModule

@DeprecatedComboModule(dispatchPath = "launch", moduleName = "LaunchModule")
object LaunchModule : BaseModule() {

    /**
     * No setup is done; the module keeps no state of its own.
     */
    override fun init() {

    }

    /**
     * Builds a map with ret and msg, adds data only when it is non-null, and serialises it with
     * GsonUtils, e.g. ret UserAgreement.AGREE with msg "agree user agreement".
     */
    private fun getResultJson(result: Int, msg: String, data: Any? = null): String {
        val commandParams = HashMap<Any, Any>()
        commandParams["ret"] = result
        commandParams["msg"] = msg
        if (data != null) {
            commandParams["data"] = data
        }
        return GsonUtils.toString(commandParams)
    }

    /**
     * Unknown function names fall through the when and are ignored, with no callback.
     */
    override fun invoke(funcName: String, params: String?) {
        ComboLog.i("invoke funcName $funcName params $params")
        when (funcName) {
            "launch_show_user_agreement" -> {
                // If uaInternal() returns null nothing is shown and no callback is ever sent.
                ComboInternal.uaInternal()?.show(object : IUAModule.IUACallback {
                    override fun onAccept() {
                        FrameworkHandler.instance.callback(
                            "launch_show_user_agreement",
                            getResultJson(UserAgreement.AGREE, "agree user agreement")
                        )
                    }

                    override fun onRefuse() {
                        FrameworkHandler.instance.callback(
                            "launch_show_user_agreement",
                            getResultJson(UserAgreement.REFUSE, "refuse user agreement")
                        )
                    }

                    // A skip is reported as NOT_SHOW, and the reason text is not passed on.
                    override fun onSkip(reason: String) {
                        FrameworkHandler.instance.callback(
                            "launch_show_user_agreement",
                            getResultJson(UserAgreement.NOT_SHOW, "agree user agreement | not updated")
                        )
                    }

                    // Showing the dialog sends no callback; only the final choice does.
                    override fun onShown() {
                    }
                })
            }
            "launch_show_user_agreement_with_parameters" -> {
                // params must be non-null here; the !! throws otherwise.
                ComboInternal.uaInternal()?.showWithParams(params!!, object : IUAModule.IUACallback {
                    override fun onAccept() {
                        FrameworkHandler.instance.callback(
                            "launch_show_user_agreement_with_parameters",
                            getResultJson(UserAgreement.AGREE, "agree user agreement")
                        )
                    }

                    override fun onRefuse() {
                        FrameworkHandler.instance.callback(
                            "launch_show_user_agreement_with_parameters",
                            getResultJson(UserAgreement.REFUSE, "refuse user agreement")
                        )
                    }

                    override fun onSkip(reason: String) {
                        FrameworkHandler.instance.callback(
                            "launch_show_user_agreement_with_parameters",
                            getResultJson(UserAgreement.NOT_SHOW, "agree user agreement | not updated")
                        )
                    }

                    override fun onShown() {
                    }
                })
            }
            "launch_request_permission" -> {
                // The result arrives later through the "launch_request_permission" callback, not
                // here.
                LaunchHander.instance.requestPermission(params)
            }
            "launch_open_notification_setting" -> {
                LaunchHander.instance.openNotificationSetting()
            }
            "launch_show_notification" -> {
                LaunchHander.instance.showNotification(params)
            }
            "launch_del_notification" -> {
                LaunchHander.instance.delNotification(params)
            }
            "launch_open_url" -> {
                LaunchHander.instance.openUrl(params)
            }
            "launch_enable_auto_test" -> {
                // String?.toBoolean() is true only for "true" in any letter case, so null or any
                // other text sets the flag false.
                ComboInternal.uaInternal()?.setSkipFlag(params.toBoolean())
            }
        }
    }

    /**
     * Answers synchronously as strings such as "true", "false" or a byte count, and returns "" for
     * unknown names.
     */
    override fun invokeReturn(funcName: String, params: String?): String? {
        ComboLog.i("invoke return funcName $funcName , params $params")
        when (funcName) {
            "launch_is_notification_open" -> {
                return NotificationManagerCompat.from(SDKConfig.instance.activity)
                    .areNotificationsEnabled()
                    .toString()
            }
            "launch_is_permission_open" -> {
                return LaunchHander.instance.isPermissionOpen(params).toString()
            }
            "launch_get_disk_free_space" -> {
                // freeSpace is in bytes for the root of external storage.
                return Environment.getExternalStorageDirectory().freeSpace.toString()
            }
        }
        return ""
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        LaunchHander.instance.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * This override and the hooks below do nothing for this module, and moduleCallReturn always
     * returns "".
     */
    override fun setDevParams(params: String) {
    }

    override fun appOnCreate(app: Application) {
    }

    override fun attachBaseContext(context: Context, params: String?) {
    }

    override fun moduleCall(fromModuleName: String, funcName: String, params: String?) {
    }

    override fun moduleCallReturn(funcName: String, params: String?): String? {
        return ""
    }

    override fun onBackPressed() {
    }

    override fun onNewIntent(intent: Intent?) {
    }

    override fun onResume() {
    }

    override fun onDestroy() {
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
    }

    override fun onPause() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onSaveInstanceState(outState: Bundle?) {
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onRestart() {
    }
}
