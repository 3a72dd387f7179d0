/*
 * Decides whether the app with package MYS_PACKAGE_NAME is installed at or above a required
 * version. The required version comes from a remote config key when it is non-empty, and otherwise
 * from a built-in default. Reading the installed version also updates cachedMYSVersion.
 */
package com.landaren.combo.utils

import android.content.Context
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.config.ConfigCenter

object APKHelper {
    val MYS_PACKAGE_NAME = "com.landaren.hyperion"
    private const val MYS_SUPPORT_VERSION = "2.44"

    private fun getMYSInstalledVersion(context: Context): String {
        var version = ""
        try {
            context.packageManager.getPackageInfo(MYS_PACKAGE_NAME, 0).apply {
                version = versionName ?: ""
                // This runs only on a successful lookup, so the cache keeps its last value when
                // the package is missing.
                cachedMYSVersion = version
            }
        } catch (ex: Exception) {
            LogUtils.w("getMYSVersion", ex)
        }
        return version
    }

    var cachedMYSVersion = ""
        private set

    fun getMYSSupportVersion(): String {
        return ConfigCenter.prodConfig().config["mys_auth_support_version"]?.toString()?.takeIf { it.isNotEmpty() } ?: MYS_SUPPORT_VERSION
    }

    private fun compareVersions(a: String, b: String): Int {
        // Each part keeps only its leading digits, so "2.44-beta" becomes [2, 44], and a part with
        // no leading digit counts as 0.
        val pa = a.split(".").map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        val pb = b.split(".").map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        // Missing trailing parts count as 0, so "2.44" and "2.44.0" compare equal.
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val c = pa.getOrElse(i) { 0 }.compareTo(pb.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }

    fun isMYSSupported(context: Context): Boolean = getMYSInstalledVersion(context).let { version ->
        return if (version.isEmpty()) {
            // An empty version means the package lookup threw or versionName was null.
            false
        } else {
            // Numeric comparison of dot-separated parts: "10.0" >= "2.44" holds, but "2.5" < "2.44"
            // because 5 is less than 44.
            compareVersions(version, getMYSSupportVersion()) >= 0
        }
    }
}
