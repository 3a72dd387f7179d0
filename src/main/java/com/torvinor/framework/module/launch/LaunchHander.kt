/*
 * Handles launch-module requests that open URLs, show or delete notifications, open notification
 * settings, and request or check runtime permissions through the current activity held by
 * SDKConfig. openUrl picks a path key from mysUrls, has getUrlValue pull an id from the URL, and
 * builds a scheme URI that openMYSAppOrChrome sends to one fixed package. If that activity cannot
 * start, or no id is found, openChrome sends a plain view intent instead. Permission requests
 * share the permissionIndex counter to get request codes, and onRequestPermissionsResult later
 * reports the outcome through the "launch_request_permission" callback.
 */
package com.torvinor.framework.module.launch

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.utils.FrameworkTools
import com.torvinor.framework.utils.NotificationUtils
import com.landaRen.support.utils.PermissionUtils
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

class LaunchHander private constructor() {

    companion object {
        /**
         * Points at the one object built by LaunchHolder; the constructor is private, so other
         * code reaches the handler only through here.
         */
        var instance = LaunchHolder.holder
    }

    /**
     * Offset added to BASE_REQUEST_CODE to give each request its own code, kept in 0..999 by the
     * reset in requestPermission.
     */
    var permissionIndex = 0

    /**
     * Order matters: openUrl passes each key's position (0, 1, 2) as the index that getUrlValue
     * switches on.
     */
    private val mysUrls =
        linkedMapOf(
            "article/" to "communityapp://article/",
            "topicDetail/" to "communityapp://topic/",
            "accountCenter/" to "communityapp://user/"
        )

    /**
     * Takes the last path segment without its query, e.g. ".../article/123?a=b" with index 0 gives
     * "123". Index 2 ignores the segment and returns the "id" query parameter. Non-numeric ids for
     * indexes 0 and 1, or a URL without the matching key, give null.
     */
    private fun getUrlValue(url: String?, index: Int): String? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        val path = url!!.split("/")
        val value = path[path.size - 1].split("?")
        try {
            // article and topic ids must be numeric
            if (index != 2) {
                // The parsed value is discarded; the call only throws for a non-numeric id, so
                // that case ends in the catch and returns null.
                value[0].toInt()
            }
            when (index) {
                0 -> {
                    if (url.contains("article/")) {
                        return value[0]
                    }
                }
                1 -> {
                    if (url.contains("topicDetail/")) {
                        return value[0]
                    }
                }
                2 -> {
                    if (url.contains("accountCenter/")) {
                        return getQuery(url, "id")
                    }
                }
                else -> {
                }
            }
        } catch (e: NumberFormatException) {
            //ignore
        }
        return null
    }

    /**
     * The local uri shadows the string parameter. If startActivity throws, for example when no
     * activity in that package handles the scheme, the original URL goes to openChrome instead.
     */
    private fun openMYSAppOrChrome(url: String?, uri: String) {
        ComboLog.d("open app or chrome $url , $uri")
        val uri = Uri.parse(uri)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            // Restricts the intent to this one package, so no other app can take the custom scheme
            // URI.
            intent.setPackage("com.landaren.hyperion")
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            SDKConfig.instance.activity.startActivity(intent)
        } catch (e: Exception) {
            ComboLog.w("start activity failed", e)
            openChrome(url)
        }
    }

    /**
     * Sends a generic view intent with no target package, so whichever app handles the URL may
     * open it; a failure to start is only logged.
     */
    private fun openChrome(url: String?) {
        val videoUri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, videoUri)
        try {
            SDKConfig.instance.activity.startActivity(intent)
        } catch (e: Exception) {
            ComboLog.e("open chrome error", e)
        }
    }

    fun showNotification(params: String?) {
        try {
            // Missing keys fall back to optInt and optString defaults, 0 and "", rather than
            // throwing.
            JSONObject(params).run {
                NotificationUtils.show(
                    SDKConfig.instance.activity,
                    this.optInt("id"),
                    this.optString("title"),
                    this.optString("content"),
                    true,
                    "", "", "", null
                )
            }
        } catch (e: JSONException) {
            ComboLog.e("show notification error", e)
        }
    }

    fun delNotification(params: String?) {
        try {
            // The result is discarded; the call only rejects non-numeric text, so such input is
            // logged and nothing is deleted, while null skips this check.
            params?.toInt()
            NotificationUtils.delNotification(
                SDKConfig.instance.activity, FrameworkTools.stringToIntSafely(
                    params, 0
                )
            )
        } catch (e: NumberFormatException) {
            ComboLog.e("params is not num", e)
        }
    }

    fun openUrl(url: String?) {
        for (key in mysUrls.keys) {
            if (url == null || !url.contains(key)) {
                continue
            }
            var uri = mysUrls[key]
            val value = getUrlValue(url, mysUrls.keys.indexOf(key))
            if (value == null) {
                openChrome(url)
                return
            }
            uri = uri + value
            openMYSAppOrChrome(url, uri)
            return
        }
        if (url?.contains("bbs.community.example") == true) {
            // The whole original URL is percent-encoded so it survives as one query value, e.g.
            // ":" becomes "%3A".
            val uri = "communityapp://openURL?url=${URLEncoder.encode(url)}"
            openMYSAppOrChrome(url, uri)
            return
        }

        openChrome(url)
    }

    private fun getQuery(url: String, key: String): String? {
        return Uri.parse(url).getQueryParameter(key)
    }

    private fun callbackPermission(state: Int) {
        // The state goes out as its decimal string, e.g. STATE_REFUSE_NOT_SHOW becomes "2".
        FrameworkHandler.instance.callback("launch_request_permission", state.toString())
    }

    fun requestPermission(params: String?) {
        // When the offset reaches 1000 the next code would be TOP_REQUEST_CODE, outside the range
        // accepted by onRequestPermissionsResult, so it restarts at 0.
        if (permissionIndex + Permission.BASE_REQUEST_CODE >= Permission.TOP_REQUEST_CODE) {
            permissionIndex = 0
        }
        // Uses the current offset, then increments it. A true result reports AGREE at once;
        // otherwise nothing is sent here, and the outcome comes only from
        // onRequestPermissionsResult.
        if (PermissionUtils.checkPermission(
                SDKConfig.instance.activity,
                permissionIndex++ + Permission.BASE_REQUEST_CODE,
                params
            )
        ) {
            callbackPermission(Permission.STATE_AGREE)
        }
    }

    fun isPermissionOpen(params: String?): Boolean {
        if (TextUtils.isEmpty(params)) {
            ComboLog.e("request permission but the params is null")
            // Empty or null input counts as open.
            return true
        }
        return PermissionUtils.checkPermission(SDKConfig.instance.activity, params)
    }

    fun openNotificationSetting() {
        val intent = Intent()
        val context = SDKConfig.instance.activity.applicationContext
        val packageName = context.packageName
        val uid = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            SDKConfig.instance.activity.applicationInfo.uid
        } else {
            TODO("VERSION.SDK_INT < DONUT")
        }
        // Both branches use the same action and differ only in extra key names, taking the package
        // name and the application uid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
            intent.putExtra("android.provider.extra.CHANNEL_ID", uid)
        } else {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", uid)
        }
        SDKConfig.instance.activity.startActivity(intent)
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        // Only the first permission and first grant result are read below.
        if (permissions.isNullOrEmpty() || grantResults == null || grantResults.isEmpty()) {
            return
        }
        // Codes outside [1000, 2000) are ignored.
        if (requestCode >= Permission.BASE_REQUEST_CODE && requestCode < Permission.TOP_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callbackPermission(Permission.STATE_AGREE)
                return
            }
            // A denied result is split by checkShow on the first permission into
            // STATE_REFUSE_NOT_SHOW or STATE_REFUSE.
            if (!PermissionUtils.checkShow(SDKConfig.instance.activity, permissions[0])) {
                callbackPermission(Permission.STATE_REFUSE_NOT_SHOW)
            } else {
                callbackPermission(Permission.STATE_REFUSE)
            }
        }
    }

    /**
     * A Kotlin object is initialised once, so holder is created a single time.
     */
    object LaunchHolder {
        val holder = LaunchHander()
    }
}
