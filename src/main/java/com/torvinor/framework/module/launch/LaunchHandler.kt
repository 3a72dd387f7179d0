/*
 * Serves as a process-wide singleton that bridges incoming calls to Android features: posting and
 * deleting notifications, opening notification settings, routing URLs to a specific app or a
 * generic viewer, runtime permission requests and checks, and auto-test mocking. Permission
 * requests take request codes from a rolling counter in 1000–1999 and park their callbacks in
 * permissionMap until onRequestPermissionsResult reports back. Auto-test state is set as a whole
 * by setGlobalAutoTest, and needMockFunction and mockFunctionDueAutoTest read it to decide whether
 * a call is mocked and what it returns. Activities are started from SDKConfig.instance.activity.
 */
package com.torvinor.framework.module.launch

import android.Manifest.permission
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.SparseArray
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.utils.FrameworkTools
import com.torvinor.framework.utils.NotificationUtils
import com.torvinor.openapi.ComboApplication
import com.google.gson.Gson
import com.landaRen.support.http.OkhttpHelper
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.PermissionUtils
import com.landaren.combo.PermissionWithTips
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.utils.JSONHelper
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder
import java.util.ArrayList

class LaunchHandler private constructor() {

    /**
     * Offset added to 1000 to form the next permission request code; the request methods reset it
     * to 0 before it can reach 1000.
     */
    var permissionIndex = 0
    /**
     * When true with the filter off, needMockFunction mocks every call; only setGlobalAutoTest
     * changes it.
     */
    var globalAutoTest = false
        private set
    /**
     * When true, needMockFunction narrows mocking using mockFunctionAndResponse and ignoreModule.
     */
    private var globalAutoTestFilter = false
    /**
     * Module prefixes (text before the first underscore of a function name) that are not mocked
     * while filtering; "all" also affects login_init.
     */
    private var ignoreModule = ArrayList<String>()
    /**
     * Function name to canned response, filled only with non-empty pairs by setGlobalAutoTest.
     */
    private var mockFunctionAndResponse = mutableMapOf<String?, String?>()
    /**
     * Request code to the callback waiting for that permission result.
     */
    private val permissionMap = SparseArray<IInvokeCallback>()

    // 处理的mysUrl
    private val mysUrls = linkedMapOf(
        "article/" to "mihoyobbs://article/",
        "topicDetail/" to "mihoyobbs://topic/",
        "accountCenter/" to "mihoyobbs://user/"
    )

    object LaunchHolder {
        val holder = LaunchHandler()
    }

    companion object {
        /**
         * Renames the property getter on the JVM so it does not clash in signature with the
         * explicit getInstance() below.
         */
        @get:JvmName("instanceValue")
        var instance: LaunchHandler = LaunchHolder.holder
        fun getInstance(): LaunchHandler = instance
    }

    /**
     * 通知系统——发出通知
     *
     * @param json 展示通知的json字符串，注意字段要匹配平台
     * id: Int 通知id，删除的时候使用
     * title：String 通知标题
     * content: String 通知内容
     */
    fun showNotification(json: String?) {
        try {
            // Missing fields fall back to org.json defaults: 0 for id and an empty string for
            // title and content.
            val data = JSONObject(json)
            NotificationUtils.show(
                ComboApplication.getContext(),
                data.optInt("id"),
                data.optString("title"),
                data.optString("content"),
                true,
                "",
                "",
                "",
                null
            )
        } catch (e: JSONException) {
            ComboLog.e("show notification error", e)
        }
    }

    /**
     * 通知系统——删除通知
     *
     * @param id 通知id，通知发送的时候id为int类型，需要支持int类型的传递
     */
    fun delNotification(id: String?) {
        try {
            // The result is discarded; this only makes a non-numeric id throw
            // NumberFormatException, so such input is logged and no deletion happens.
            id?.toInt()
            NotificationUtils.delNotification(ComboApplication.getContext(), FrameworkTools.stringToIntSafely(id, 0))
        } catch (e: NumberFormatException) {
            ComboLog.e("params is not num", e)
        }
    }

    fun openNotificationSetting() {
        // Runtime notification permission only exists from API 33, and only when the app also
        // targets 33 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val mApplicationContext = ComboApplication.getContext()
            val targetSdkVersion = mApplicationContext.applicationInfo.targetSdkVersion
            if (targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                if (!PermissionWithTips.checkSelfPermission(
                        ComboApplication.getCurrentActivity(),
                        permission.POST_NOTIFICATIONS
                    )
                ) {
                    val gotoSettingUIParam = PermissionWithTips.GotoSettingUIParam(
                        MultiLangManager.getString("go_to_setting_notification_tips")
                    )
                    val tipsUIParam: PermissionWithTips.TipsUIParam? =
                        PermissionWithTips.TipsUIParam(
                            MultiLangManager.getString("reason_for_open_notification")
                        )
                    // Uses request code 1200, with tips text shown before asking and a
                    // go-to-settings prompt after refusal.
                    val requestPermissionParam = PermissionWithTips.RequestPermissionParam(
                        1200,
                        permission.POST_NOTIFICATIONS,
                        object : PermissionWithTips.RequestPermissionResultCallback {
                            override fun onSuccess() {
                            }

                            override fun onFailure() {
                            }
                        },
                        tipsUIParam,
                        gotoSettingUIParam
                    )
                    PermissionWithTips.requestPermission(
                        ComboApplication.getCurrentActivity(),
                        requestPermissionParam
                    )
                    // Returns after requesting, so the settings screen is opened only when the
                    // permission is already held or not needed.
                    return
                }
            }
        }
        val intent2 = Intent()
        val mApplicationContext = ComboApplication.getContext()
        val packageName = mApplicationContext.applicationContext.packageName
        val uid: Int = mApplicationContext.applicationInfo.uid
        // API 26+ reads the provider extra keys, while older releases read the plain app_package
        // and app_uid extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent2.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent2.putExtra("android.provider.extra.APP_PACKAGE", packageName)
            intent2.putExtra("android.provider.extra.CHANNEL_ID", uid)
        } else {
            intent2.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent2.putExtra("app_package", packageName)
            intent2.putExtra("app_uid", uid)
        }
        SDKConfig.instance.activity.startActivity(intent2)
    }

    // Open Url
    fun openUrl(url: String?) {
        // hoyolab demo
        if (url?.contains("hoyolab.com") == true) {
            openAppOrChrome(
                url,
                "${"hoyolab://openURL?url="}${URLEncoder.encode(url)}",
                HYL_APP_PACAKGE
            )
            return
        }
        // 国服demo
        mysUrls.forEach { (t, u) ->
            if (url?.contains(t) == true) {
                // For example ".../article/12345?x=1" at index 0 yields "12345", and the app URI
                // becomes the mapped prefix plus "12345".
                val value = getUrlValue(url, mysUrls.keys.indexOf(t))
                // A value that can't be extracted, such as a non-numeric article id, falls back to
                // a generic view of the original URL.
                if (value == null) {
                    openChrome(url)
                    return
                }
                openAppOrChrome(url, u + value, MHY_APP_PACKAGE)
                return
            }
        }
        // bbs demo
        if (url?.contains("bbs.landaren.com") == true) {
            openAppOrChrome(
                url,
                "${"mihoyobbs://openURL?url="}${URLEncoder.encode(url)}",
                MHY_APP_PACKAGE
            )
            return
        }
        // 其他demo（谷歌）
        openChrome(url)
    }

    // hoyolab
    private val HYL_APP_PACAKGE = "com.landaren.hoyolab"
    // 国服
    private val MHY_APP_PACKAGE = "com.landaren.hyperion"

    private fun getQuery(url: String, key: String): String? {
        return Uri.parse(url).getQueryParameter(key)
    }

    /**
     * Index i is the position of the matched key in mysUrls: 0 and 1 return the last path segment
     * with its query cut off, and 2 returns the "id" query parameter.
     */
    private fun getUrlValue(url: String?, i: Int): String? {
        if (TextUtils.isEmpty(url)) {
            return null
        }

        // Takes the text after the last slash, so ".../accountCenter/posts?id=77" gives
        // "posts?id=77" and then "posts".
        val array = url!!.split("/")
        val split = array[array.size - 1].split("?")
        try {
            // article and topic ids must be numeric
            if (i != 2) {
                // Value ignored; the call only makes non-numeric ids for indices 0 and 1 throw,
                // which the catch turns into null.
                split[0].toInt()
            }
            when (i) {
                0 -> if (!url.contains("article/")) {
                    return null
                }
                1 -> if (!url.contains("topicDetail/")) {
                    return null
                }
                2 -> if (!url.contains("accountCenter/")) {
                    return null
                }
            }
            when (i) {
                0, 1 -> return split[0]
                // For ".../accountCenter/posts?id=77" this returns "77", or null when there is no
                // id parameter.
                2 -> return getQuery(url, "id")
                else -> return null
            }
        } catch (e: NumberFormatException) {
            return null
        }
    }

    private fun openAppOrChrome(url: String?, uri: String?, packageName: String?) {
        ComboLog.d("open app or chrome $url , $uri")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            // Restricts the intent to the target package, so if that app is missing or can't
            // handle the URI, startActivity throws and the catch falls back.
            intent.setPackage(packageName)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Together with NEW_TASK, this starts the target in a fresh task that replaces any task
        // already there.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        try {
            SDKConfig.instance.activity.startActivity(intent)
        } catch (e: Exception) {
            ComboLog.w("start activity failed", e)
            // The plain URL is retried with an unrestricted ACTION_VIEW intent.
            openChrome(url)
        }
    }

    private fun openChrome(url: String?) {
        val data = Uri.parse(url)
        // No package is set, so any installed handler for the URI may open it; failures are only
        // logged.
        val intent = Intent(Intent.ACTION_VIEW, data)
        try {
            SDKConfig.instance.activity.startActivity(intent)
        } catch (e: java.lang.Exception) {
            ComboLog.e("open chrome error", e)
        }
    }

    fun addHeaderForUiTest(addHeader: Boolean) {
        ComboNetClient.switchUiAutoTest(addHeader)
        // The interceptor captures addHeader as it was at this call, so it either forces
        // x-rpc-auto_test to "true" or strips that header from requests.
        OkhttpHelper.addOkHttpClientsInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                val requestBuilder = request.newBuilder()
                if (addHeader) {
                    requestBuilder.header("x-rpc-auto_test", "true")
                    return chain.proceed(requestBuilder.build())
                }
                val header = request.header("x-rpc-auto_test")
                if (header != null) {
                    requestBuilder.removeHeader("x-rpc-auto_test")
                    return chain.proceed(requestBuilder.build())
                }
                return chain.proceed(request)
            }
        })
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>?,
        grantResults: IntArray?
    ) {
        // Empty arrays can come from an interrupted request, so nothing is reported and the stored
        // callback stays in the map.
        if (permissions == null || permissions.isEmpty() || grantResults == null || grantResults.isEmpty()) {
            return
        }
        val callback = permissionMap[requestCode]
        // Only codes produced by the request methods' 1000–1999 range are matched, and only the
        // first permission's result decides the status.
        if (callback != null && requestCode >= 1000 && requestCode < 2000) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限通过
                callbackPermission(callback, 0)
            } else if (!PermissionUtils.checkShow(SDKConfig.instance.activity, permissions[0])) {
                // 权限拒绝并且不在询问
                callbackPermission(callback, 2)
            } else {
                // 权限拒绝
                callbackPermission(callback, 1)
            }
        }
    }

    fun requestPermission(params: String?, callback: IInvokeCallback) {
        // Wraps the counter so request codes stay between 1000 and 1999; an old entry for a reused
        // code is overwritten on put.
        if (permissionIndex + 1000 >= 2000) {
            permissionIndex = 0
        }
        // The post-increment passes the current code, e.g. index 5 asks with 1005 and leaves the
        // index at 6.
        if (PermissionUtils.checkPermission(
                SDKConfig.instance.activity, permissionIndex++ + 1000,
                PermissionUtils.compatForSingleMediaPermission(SDKConfig.instance.activity, params)
            )
        ) {
            callbackPermission(callback, 0)
        } else {
            // After the increment, index + 1000 - 1 is the code just used, e.g. 6 + 999 = 1005.
            permissionMap.put(permissionIndex + 1000 - 1, callback)
        }
    }

    fun requestMultiPermission(params: String?, callback: IInvokeCallback) {
        if (permissionIndex + 1000 >= 2000
        ) {
            permissionIndex = 0
        }
        // params must be a JSON array of permission names; a parse failure yields null.
        var permissions = try {
            Gson().fromJson(
                params,
                Array<String>::class.java
            )
        } catch (e: Throwable) {
            ComboLog.e("requestMultiPermission error", e)
            null
        }
        permissions = PermissionUtils.compatForMultiMediaPermission(
            SDKConfig.instance.activity,
            permissions
        )
        // A null list reports status 0 at once without using a request code; otherwise the same
        // code scheme as requestPermission applies.
        if (permissions == null || PermissionUtils.checkPermission(
                SDKConfig.instance.activity,
                permissionIndex++ + 1000, *permissions
            )
        ) {
            callbackPermission(callback, 0)
        } else {
            permissionMap.put(permissionIndex + 1000 - 1, callback)
        }
    }

    private fun callbackPermission(callback: IInvokeCallback, status: Int) {
        // The status goes back as plain text: "0" granted, "1" denied, "2" denied with no further
        // prompt.
        callback.callbackPlainText(status.toString())
    }

    fun isPermissionOpen(params: String?): Boolean {
        // An empty or null name counts as granted.
        if (TextUtils.isEmpty(params)) {
            ComboLog.w("request permission but the params is null")
            return true
        }
        return PermissionUtils.checkPermission(
            SDKConfig.instance.activity,
            PermissionUtils.compatForSingleMediaPermission(SDKConfig.instance.activity, params)
        )
    }

    /**
     * Returns false at the first permission not held; empty input, a parse failure, or a null list
     * after conversion all count as open.
     */
    fun isMultiPermissionOpen(params: String?): Boolean {
        if (TextUtils.isEmpty(params)) {
            ComboLog.w("request permission but the params is null")
            return true
        }
        try {
            val array = Gson().fromJson(params, Array<String>::class.java)
            val converted = PermissionUtils.compatForMultiMediaPermission(SDKConfig.instance.activity, array)
            converted?.forEach {
                if (!PermissionUtils.checkPermission(SDKConfig.instance.activity, it)) {
                    return false
                }
            }
        } catch (e: Throwable) {
            ComboLog.e("isMultiPermissionOpen error", e)
            return true
        }
        return true
    }

    // 统一自动化测试、大纲测试处理
    fun mockFunctionDueAutoTest(invokeFuncName: String?, index: Int, isInvokeReturn: Boolean): String {
        // Aliases login_init to init, so a mock registered under "init" serves both names.
        var name = invokeFuncName
        // 新旧函数命名兼容
        if (invokeFuncName == "login_init") {
            name = "init"
        }
        var response = ""
        if (mockFunctionAndResponse.containsKey(name)) {
            if (isInvokeReturn) {
                response = mockFunctionAndResponse[name] ?: ""
            } else {
                val data = mockFunctionAndResponse[name]
                // For non-return calls, the response is wrapped with the caller's index, e.g.
                // {"index":3,"data":"..."}.
                response = JSONObject().apply {
                    putOpt("index", index)
                    putOpt("data", data)
                }.toString()
            }
        } else {
            response = defaultMock(index, isInvokeReturn)
        }
        return response
    }

    /**
     * With no registered mock, return-style calls get an empty string, and other calls get the
     * index plus a map of ret 0 and empty msg as produced by GsonUtils.toString.
     */
    private fun defaultMock(index: Int, isInvokeReturn: Boolean): String {
        var response = ""
        if (!isInvokeReturn) {
            response = JSONObject().apply {
                putOpt("index", index)
                putOpt("data", GsonUtils.toString(hashMapOf("ret" to 0, "msg" to "")))
            }.toString()
        }
        return response
    }

    fun needMockFunction(invokeFuncName: String?): Boolean {
        if (!globalAutoTest) {
            return false
        }
        // With the filter off, as after setGlobalAutoTest("true"), every function is mocked.
        if (!globalAutoTestFilter) {
            return true
        }
        if (mockFunctionAndResponse.containsKey(invokeFuncName)) {
            return true
        }
        // login_init is mocked if "init" has a response or if ignoreModule does not hold "all".
        if (invokeFuncName == "login_init") {
            // 新旧初始化函数命名兼容（旧为 init，新为 login_init）
            return mockFunctionAndResponse.containsKey("init") || !ignoreModule.contains("all")
        }
        // Without an underscore the name has no module prefix, so it is not mocked; e.g. "logout"
        // gives false.
        val dropRef = invokeFuncName?.indexOf("_") ?: -1
        if (dropRef == -1) {
            return false
        }
        val module = invokeFuncName?.substring(0, dropRef)
        // Otherwise the prefix decides: with ignoreModule ["pay"], "pay_order" is not mocked but
        // "share_open" is, and "_x" is not, since its prefix is empty.
        if (ignoreModule.contains(module) || module.isNullOrEmpty()) {
            return false
        }
        return true
    }

    fun setGlobalAutoTest(value: String?) {
        // Each call replaces the previous configuration rather than merging with it.
        ignoreModule.clear()
        mockFunctionAndResponse.clear()
        if (value == null || value.isEmpty()) {
            globalAutoTest = false
            globalAutoTestFilter = false
            return
        }
        // "true" or "false" switches mocking for all functions on or off without filtering.
        if (value == "true" || value == "false") {
            globalAutoTest = value.toBoolean()
            globalAutoTestFilter = false
            return
        }
        // Any other value is parsed as JSON holding ignoreModule and mockFunctions.
        val testMock = JSONHelper.fromJSON(value, AutoTestMock::class.java)
        ignoreModule = testMock?.ignoreModule ?: arrayListOf()

        // testMock may be null
        testMock?.let {
            val mockFunctions = it.mockFunctions
            if (mockFunctions != null) {
                for (function in mockFunctions.filterNotNull()) {
                    // Entries lacking a method or a response are skipped; a later duplicate method
                    // overwrites an earlier one.
                    if (function.method.isNullOrEmpty() || function.response.isNullOrEmpty()) continue
                    mockFunctionAndResponse.put(function.method.toString(), function.response.toString())
                }
            }
        }

        // A config that leaves both collections empty, including one whose parse gives null, turns
        // auto test off; otherwise filtered mode is on.
        if (ignoreModule.isEmpty() && mockFunctionAndResponse.isEmpty()) {
            globalAutoTest = false
            globalAutoTestFilter = false
        } else {
            globalAutoTest = true
            globalAutoTestFilter = true
        }
    }

}
