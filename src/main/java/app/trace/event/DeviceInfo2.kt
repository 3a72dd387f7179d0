/*
 * Singleton that reports device and app properties for trace records, mostly read through an
 * application Context that init must store first. Build- and package-derived values are computed
 * once, on first read, and cached, with null or empty results replaced by "Unknown".
 * bluetoothName, operatorName and isAdbEnabled are getters, so they query system settings or
 * services again on every access.
 */
package app.trace.event

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

@SuppressLint("StaticFieldLeak", "PrivateApi")
object DeviceInfo2 {
    /**
     * Set only by init; being lateinit, any read before init throws.
     */
    private lateinit var appContext: Context

    val sdkVersion: String by lazy { sanitizeValue(Build.VERSION.SDK_INT.toString()) }
    /**
     * Application label from the package manager; any exception is printed and the value falls
     * back to "Unknown".
     */
    val appName: String by lazy {
        var res: String? = null
        try {
            val packageInfo = appContext.packageManager
                .getApplicationInfo(appContext.packageName, 0)
            res =
                appContext.packageManager.getApplicationLabel(packageInfo).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return@lazy sanitizeValue(res)
    }

    val brand: String by lazy { sanitizeValue(Build.BRAND) }
    val manufacturer: String by lazy { sanitizeValue(Build.MANUFACTURER) }
    val model: String by lazy { sanitizeValue(Build.MODEL) }

    /**
     * Raw pixel sizes, not sanitized, captured on first read; later rotation or resizing is not
     * reflected in the cached strings.
     */
    val screenWidth: String by lazy { appContext.resources.displayMetrics.widthPixels.toString() }
    val screenHeight: String by lazy { appContext.resources.displayMetrics.heightPixels.toString() }


    /**
     * Only NameNotFoundException is caught here, so any other failure propagates to whoever first
     * reads versionName.
     */
    val versionName: String by lazy {
        var res: String? = null
        try {
            val packageInfo = appContext.packageManager
                .getPackageInfo(appContext.packageName, 0)
            res = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return@lazy sanitizeValue(res)
    }


    /**
     * Read on every access; a null or empty setting yields lowercase "unknown", unlike the
     * "Unknown" from sanitizeValue.
     */
    val bluetoothName: String
        get() {
            var res =
                Settings.Secure.getString(appContext.contentResolver, "bluetooth_name")
            if (TextUtils.isEmpty(res)) {
                res = "unknown"
            }
            return res
        }

    /**
     * Compares the SIM operator code against three fixed code lists to choose a carrier label. A
     * missing TelephonyManager, an empty code or an unmatched code gives "Unknown". For example,
     * "46000" selects the second label.
     */
    val operatorName: String
        get() {
            var res: String
            val iNum: TelephonyManager? =
                (appContext.getSystemService(Context.TELEPHONY_SERVICE)) as TelephonyManager?
            val op = iNum?.simOperator
            res = if (TextUtils.isEmpty(op)) {
                "Unknown"
            } else if ("46001" == op || "46006" == op || "46009" == op) {
                "中国联通"
            } else if ("46000" == op || "46002" == op || "46004" == op || "46007" == op) {
                "中国移动"
            } else if ("46003" == op || "46005" == op || "46011" == op) {
                "中国电信"
            } else {
                "Unknown"
            }
            return res
        }

    val isAdbEnabled: Int
        get() {
            var adbEnabled = 0
            val cr: ContentResolver = appContext.contentResolver
            // The setting defaults to 0 when absent, and any positive value is reported as 1.
            adbEnabled = if (Settings.Secure.getInt(cr, Settings.Secure.ADB_ENABLED, 0) > 0) 1 else 0
            return adbEnabled
        }


    /**
     * Keeps the application context rather than the passed one, so every lazy property resolves
     * against the same long-lived context.
     */
    fun init(context: Context) {
        appContext = context.applicationContext
    }


    /**
     * Null or empty becomes "Unknown"; the non-null assertion only runs after isEmpty has ruled
     * out null.
     */
    private fun sanitizeValue(s: String?): String {
        return if (TextUtils.isEmpty(s)) "Unknown" else s!!
    }
}
