/*
 * Reports whether WeChat and Alipay are installed, and reads version details of the WeChat package
 * into JSON. Each install check returns true when it cannot check at all, so only a positive "not
 * installed" answer gives false. weChatOrAliPayNotInstall combines the two checks.
 */
package com.landaren.sdk.payplatform.utils

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.landaren.sdk.payplatform.LasionConfig
import org.json.JSONObject

object InstallStateUtils {
    /**
     * 微信是否安装：true=安装 false=未安装
     */
    fun weChatInstalled(): Boolean {
        LasionLog.d("weChatInstalled")
        // With no wxApi set, the check is skipped and the method reports installed.
        LasionConfig.wxApi?.let {
            if (!it.isWXAppInstalled) {
                LasionLog.d("wechat not install")
                return false
            }
        }
        return true
    }

    /**
     * 支付宝是否安装：true=安装 false=未安装
     */
    fun aliPayInstalled(): Boolean {
        LasionLog.d("aliPayInstalled")
        // Asks the package manager whether any activity handles the alipays URL scheme; no handler
        // means not installed. With no context, the check is skipped and true is returned.
        ContextUtils.context?.let { context ->
            val url = "alipays://platformapi/startApp"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse(url))
            val componentName = intent.resolveActivity(context.packageManager)
            if (componentName == null) {
                LasionLog.d("alipay not install")
                return false
            }
        }
        return true
    }

    fun weChatOrAliPayNotInstall(): Boolean {
        LasionLog.d("weChatOrAliPayNotInstall")
        // True when at least one app is reported missing. aliPayInstalled is not called when
        // weChatInstalled has already returned false.
        return !weChatInstalled() || !aliPayInstalled()
    }

    fun getWechatAppVersionInfo(): JSONObject {
        var jsonObject = JSONObject()
        try {
            // With no context, or when getPackageInfo throws because the package is absent, the
            // returned object stays empty.
            ContextUtils.context?.let { context ->
                val packInfo =
                    context.packageManager?.getPackageInfo(
                        "com.tencent.mm",
                        PackageManager.GET_META_DATA
                    )
                // JSONObject.put with a null value removes the key, so a missing version field
                // leaves its key out rather than storing null.
                jsonObject.put("wx_version_name", packInfo?.versionName)
                jsonObject.put("wx_version_code", packInfo?.versionCode)
                // longVersionCode exists only from API 28, so on older devices only the int
                // versionCode is reported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    jsonObject.put("wx_long_version_code", packInfo?.longVersionCode)
                }
            }
        } catch (e: Exception) {
            LasionLog.d("getWechatAppVersionInfo error:$e")
        }
        return jsonObject
    }
}
