/*
 * Reads facts about the running app from its own package through PackageManager: label, package
 * name, version code, version name and a signing-certificate digest. The PackageManager lookups
 * catch failures, log them through LogUtils and return a fixed fallback instead of throwing.
 */
package com.torvinor.support.base.utils

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

import com.landaRen.support.utils.LogUtils

/**
 * desc   :Apk信息工具类
 */
class ApkUtils {
    companion object {
        /**
         * 获取 apk 应用名称
         */
        fun getAppName(context: Context): String {
            // Any exception, not only a missing package, falls back to the literal "Unknown", so
            // callers get a non-null label.
            var appName: String
            try {
                val packageManager = context.packageManager
                val applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
                appName = packageManager.getApplicationLabel(applicationInfo).toString()
            } catch (e: Exception) {
                LogUtils.d("getPackageName", e)
                appName = "Unknown"
            }
            return appName
        }

        /**
         * 获取 apk 包名
         */
        fun getPackageName(context: Context): String {
            return context.packageName
        }

        /**
         * 获取 apk 版本号, 取不到 (为 0) 时返回 -99
         */
        fun getVersionCode(context: Context): Int {
            // Starts at 0, so a thrown NameNotFoundException leaves it at 0 and it takes the same
            // fallback below as a real code of 0.
            var versionCode = 0
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                versionCode = packageInfo.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                LogUtils.d("getVersionCode", e)
            }
            if (versionCode == 0) {
                versionCode = -99
            }
            return versionCode
        }

        /**
         * The MD5 of the app's signing certificate in lower-case hex, as other apps check it; null when it cannot be read.
         */
        fun getSignature(context: Context): String? {
            return try {
                @Suppress("DEPRECATION")
                val signatures = context.packageManager
                    .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
                // Only the first certificate is hashed; a null or empty array returns null from
                // the whole function before any digest is made.
                val cert = signatures?.firstOrNull()?.toByteArray() ?: return null
                // Each digest byte becomes two lower-case hex digits, so the 16-byte MD5 yields a
                // 32-character string; for example byte 0x0A gives "0a".
                java.security.MessageDigest.getInstance("MD5").digest(cert)
                    .joinToString("") { String.format("%02x", it) }
            } catch (e: Exception) {
                LogUtils.d("getSignature", e)
                null
            }
        }

        /**
         * 获取 apk 版本名称
         */
        fun getVersionName(context: Context): String {
            var versionName = ""
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                // A null versionName becomes an empty string, which the check below turns into
                // "Unknown", as it also does after a missing package.
                versionName = packageInfo.versionName ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                LogUtils.d("getVersionName", e)
            }
            if (TextUtils.isEmpty(versionName)) {
                versionName = "Unknown"
            }
            return versionName
        }
    }
}
