/*
 * Exposes launch-time operations to a dispatch layer that calls by function name: showing and
 * deleting notifications, checking and requesting permissions, opening URLs, automated-test
 * switches, user-agreement prompts and free disk space. Calls arrive at the nested Dispatcher. Its
 * invoke method handles operations that return nothing or answer through a callback, and its
 * invokeReturn method handles those that return a string at once. Most operations forward straight
 * to the LaunchHandler singleton. The user-agreement prompts and the test skip flag go through
 * ComboInternal.uaInternal(). Notification status and disk space are read here. Callback results
 * go back through a DefaultInvokeCallback built from the integer callback handle.
 */
package com.torvinor.framework

import android.app.Application
import android.os.Environment
import androidx.core.app.NotificationManagerCompat
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.module.launch.LaunchHandler
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboInvokeReturn
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboParam
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.interf.ILaunchModuleInternal
import com.landaren.combo.interf.IUAModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

/**
 * The module name and dispatch path repeat the strings on the nested Dispatcher's annotation, so
 * changing one without the other makes them disagree.
 */
@ComboModule(
    moduleName = "launch-module",
    dispatchPath = "launch"
)
/**
 * Each constant below is a function-name key, used both in an annotation and in a Dispatcher
 * when-branch; a new operation needs an entry in both places to be reachable.
 */
object LaunchModule : ILaunchModuleInternal {
    /**
     * 打开url
     */
    const val OPEN_URL = "open_url"

    /**
     * 开启关闭全局自动化测试
     */
    const val ENABLE_ALL_AUTO_TEST = "enable_all_auto_test"

    /**
     * 开启关闭自动化测试
     */
    const val ENABLE_AUTO_TEST = "enable_auto_test"

    /**
     * 是否开启UI自动化测试
     */
    const val ENABLE_UI_AUTO_TEST = "enable_ui_auto_test"

    /**
     * 检查权限
     */
    const val IS_PERMISSION_OPEN = "is_permission_open"

    /**
     * 请求权限
     */
    const val REQUEST_PERMISSION = "request_permission"

    /**
     * 检查多个权限
     */
    const val IS_MULTI_PERMISSION_OPEN = "is_multi_permission_open"

    /**
     * 请求多个权限
     */
    const val REQUEST_MULTI_PERMISSION = "request_multi_permission"


    /**
     * 检查通知权限
     */
    const val IS_NOTIFICATION_OPEN = "is_notification_open"

    /**
     * 删除通知
     */
    const val DEL_NOTIFICATION = "del_notification"

    /**
     * 展示通知
     */
    const val SHOW_NOTIFICATION = "show_notification"

    /**
     * 打开系统通知设置
     */
    const val OPEN_NOTIFICATION_SETTING = "open_notification_setting"

    /**
     * 可用磁盘空间
     */
    const val GET_DISK_FREE_SPACE = "get_disk_free_space"

    /**
     * 跳转更新页用户协议
     */
    const val SHOW_USER_AGREEMENT = "show_user_agreement"

    /**
     * 更新页是否显示用户协议
     */
    const val SHOW_USER_AGREEMENT_WITH_PARAMETERS = "show_user_agreement_with_parameters"

    /**
     * 展示通知
     */
    @ComboInvoke(funcName = SHOW_NOTIFICATION)
    fun showNotification(params: String?) {
        LaunchHandler.getInstance().showNotification(params)
    }

    /**
     * 删除通知
     */
    @ComboInvoke(funcName = DEL_NOTIFICATION)
    fun deleteNotification(params: String?) {
        LaunchHandler.getInstance().delNotification(params)
    }

    /**
     * 打开url
     */
    @ComboInvoke(funcName = OPEN_URL)
    fun openUrl(params: String?) {
        LaunchHandler.getInstance().openUrl(params)
    }

    /**
     * 开启关闭全局自动化测试
     */
    @ComboInvoke(funcName = ENABLE_ALL_AUTO_TEST)
    override fun setGlobalAutoTest(params: String?) {
        LaunchHandler.getInstance().setGlobalAutoTest(params)
    }

    /**
     * 开启关闭自动化测试
     */
    @ComboInvoke(funcName = ENABLE_AUTO_TEST)
    fun enableAutoTest(params: String?) {
        // toBoolean() is true only for the text "true" in any letter case, so null, an empty
        // string or a JSON body all clear the skip flag; if uaInternal() returns null, nothing
        // happens.
        ComboInternal.uaInternal()?.setSkipFlag(params?.toBoolean() == true)
    }

    /**
     * 开启关闭UI自动化测试
     */
    @ComboInvoke(funcName = ENABLE_UI_AUTO_TEST)
    fun enableUiAutoTest(params: String?) {
        // Same parsing as the skip flag: only the text "true" in any letter case turns the UI-test
        // header on, and every other value passes false.
        LaunchHandler.getInstance().addHeaderForUiTest(params?.toBoolean() == true)
    }

    /**
     * No dispatch branch reaches this; it is only reachable through the ILaunchModuleInternal
     * interface and reports LaunchHandler's globalAutoTest value.
     */
    override fun isGlobalAutoTest(): Boolean {
        return LaunchHandler.getInstance().globalAutoTest
    }

    /**
     * 是否开启UI自动化测试的mock方法检查和响应
     *
     * @return true=需要Mock False=不需要
     */
    override fun needMockFunction(invokeFuncName: String?): Boolean {
        return LaunchHandler.getInstance().needMockFunction(invokeFuncName)
    }

    /**
     * Passes the function name, index and return-type flag to LaunchHandler unchanged, and returns
     * its mock result string as is.
     */
    override fun mockFunctionDueAutoTest(
        invokeFuncName: String?,
        index: Int,
        isInvokeReturn: Boolean
    ): String {
        return LaunchHandler.getInstance().mockFunctionDueAutoTest(
            invokeFuncName,
            index,
            isInvokeReturn
        )
    }

    /**
     * 检查权限
     */
    @ComboInvokeReturn(funcName = IS_PERMISSION_OPEN)
    fun isPermissionOpen(params: String?): Boolean {
        return LaunchHandler.getInstance().isPermissionOpen(params)
    }

    /**
     * 请求权限
     */
    @ComboInvoke(funcName = REQUEST_PERMISSION)
    fun requestPermission(params: String?, callback: IInvokeCallback) {
        LaunchHandler.getInstance().requestPermission(params, callback)
    }

    /**
     * 检查多个权限
     */
    @ComboInvokeReturn(funcName = IS_MULTI_PERMISSION_OPEN)
    fun isMultiPermissionOpen(params: String?): Boolean {
        return LaunchHandler.getInstance().isMultiPermissionOpen(params)
    }

    /**
     * 请求多个权限
     */
    @ComboInvoke(funcName = REQUEST_MULTI_PERMISSION)
    fun requestMultiPermission(params: String?, callback: IInvokeCallback) {
        LaunchHandler.getInstance().requestMultiPermission(params, callback)
    }

    /**
     * 检查通知权限
     */
    @ComboInvokeReturn(funcName = IS_NOTIFICATION_OPEN)
    fun isNotificationOpen(): Boolean {
        // Uses SDKConfig's current activity as the context for asking the system whether this
        // app's notifications are enabled.
        return NotificationManagerCompat.from(SDKConfig.getInstance().activity).areNotificationsEnabled()
    }

    /**
     * 打开系统通知设置
     */
    @ComboInvoke(funcName = OPEN_NOTIFICATION_SETTING)
    fun openNotificationSetting() {
        LaunchHandler.getInstance().openNotificationSetting()
    }

    /**
     * 查询磁盘可用空间
     */
    @ComboInvokeReturn(funcName = GET_DISK_FREE_SPACE)
    fun getDiskFreeSpace(): String {
        // freeSpace is a byte count as a Long, sent as decimal text; for example 1073741824 free
        // bytes become "1073741824", and File.freeSpace gives 0 when the path does not exist.
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        return externalStorageDirectory.freeSpace.toString()
    }

    @ComboInvoke(funcName = SHOW_USER_AGREEMENT)
    fun showUserAgreement(@ComboParam callback: IInvokeCallback) {
        // Maps outcomes to result codes: 0 for accept, 1 for skip (agreed but not updated), and -1
        // for refuse. onShown sends nothing, and if uaInternal() returns null, no callback is sent
        // at all.
        ComboInternal.uaInternal()?.show(object: IUAModule.IUACallback {
            override fun onShown() {
            }
            override fun onAccept() {
                callback.callback(0, "agree user agreement")
            }
            // The skip reason is not passed on; the caller only sees code 1.
            override fun onSkip(reason: String) {
                callback.callback(1, "agree user agreement | not updated")
            }
            override fun onRefuse() {
                callback.callback(-1, "refuse user agreement")
            }
        })
    }

    @ComboInvoke(funcName = SHOW_USER_AGREEMENT_WITH_PARAMETERS)
    fun showUserAgreementWithParams(params: String?, @ComboParam callback: IInvokeCallback) {
        // params!! throws if params is null. Calls from Dispatcher never pass null, because invoke
        // replaces a null params with an empty string first. Result codes match showUserAgreement.
        ComboInternal.uaInternal()?.showWithParams(params!!, object: IUAModule.IUACallback {
            override fun onShown() {
            }
            override fun onAccept() {
                callback.callback(0, "agree user agreement")
            }
            override fun onSkip(reason: String) {
                callback.callback(1, "agree user agreement | not updated");
            }
            override fun onRefuse() {
                callback.callback(-1, "refuse user agreement");
            }
        })
    }

    /**
     * init, setEnvironment and setLanguage have empty bodies, so calling them leaves this module
     * unchanged.
     */
    override fun init(context: Application) {
    }

    override fun setEnvironment(environment: Int) {
    }

    override fun setLanguage(lang: String) {
    }

    /**
     * 全局dispatch方法
     */
    @ComboDispatcher(moduleName = "launch-module", dispatchPath = "launch")
    object Dispatcher : IComboDispatcher {
        /**
         * callback is an integer handle that each callback-based branch wraps in a
         * DefaultInvokeCallback; in the unknown-name branch, a value below zero means no reply is
         * sent.
         */
        override fun invoke(functionName: String, params: String?, callback: Int) {
            // A null params becomes an empty string, so no handler reached from here ever receives
            // null.
            val jsonParams = params ?: ""
            // The parsed JSONObject is not kept; handlers receive the original string whether or
            // not it parsed.
            try {
                JSONObject(jsonParams)
            } catch (e: Exception) {
                JSONObject()
            }
            // Only names handled here are served; names marked ComboInvokeReturn, such as
            // is_permission_open, fall to the else branch and get code -10.
            when (functionName) {
                SHOW_USER_AGREEMENT -> {
                    showUserAgreement(DefaultInvokeCallback(callback, SHOW_USER_AGREEMENT))
                }
                SHOW_USER_AGREEMENT_WITH_PARAMETERS -> {
                    showUserAgreementWithParams(jsonParams, DefaultInvokeCallback(callback, SHOW_USER_AGREEMENT_WITH_PARAMETERS))
                }
                SHOW_NOTIFICATION -> {
                    showNotification(jsonParams)
                }
                DEL_NOTIFICATION -> {
                    deleteNotification(jsonParams)
                }
                OPEN_NOTIFICATION_SETTING -> {
                    openNotificationSetting()
                }
                ENABLE_ALL_AUTO_TEST -> {
                    setGlobalAutoTest(jsonParams)
                }
                OPEN_URL -> {
                    openUrl(jsonParams)
                }
                ENABLE_AUTO_TEST -> {
                    enableAutoTest(jsonParams)
                }
                ENABLE_UI_AUTO_TEST -> {
                    enableUiAutoTest(jsonParams)
                }
                REQUEST_PERMISSION -> {
                    requestPermission(jsonParams, DefaultInvokeCallback(callback, REQUEST_PERMISSION))
                }
                REQUEST_MULTI_PERMISSION -> {
                    requestMultiPermission(jsonParams, DefaultInvokeCallback(callback, REQUEST_MULTI_PERMISSION))
                }
                else -> {
                    // An unknown name is answered with code -10 and a message naming it; the
                    // callback wrapper gets an empty function name.
                    if (callback >= 0) {
                        DefaultInvokeCallback(callback, "").callback(
                            -10,
                            "no such method: $functionName found in combo."
                        )
                    }
                }
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            val jsonParams = params ?: ""
            try {
                JSONObject(jsonParams)
            } catch (e: Exception) {
                JSONObject()
            }
            // Boolean results become "true" or "false". An unknown name is not sent through a
            // callback; it returns JSON text whose ret is the string "-10" and whose message
            // includes this Dispatcher's class name.
            return when (functionName) {
                IS_PERMISSION_OPEN -> {
                    isPermissionOpen(jsonParams).toString()
                }
                IS_MULTI_PERMISSION_OPEN -> {
                    isMultiPermissionOpen(jsonParams).toString()
                }
                IS_NOTIFICATION_OPEN -> {
                    isNotificationOpen().toString()
                }
                GET_DISK_FREE_SPACE -> {
                    // getDiskFreeSpace already returns a String, so toString() leaves the value
                    // unchanged.
                    getDiskFreeSpace().toString()
                }
                else -> {
                    "{\"ret\":\"-10\",\"msg\":\"no such method: " + functionName + " found in " + Dispatcher::class.java.name + "\"}"
                }
            }
        }
    }

}
