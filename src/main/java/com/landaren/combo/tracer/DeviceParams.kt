/*
 * Collects device and app details as strings or ints from a stored application Context. init must
 * run before any member that reads mContext, or the lateinit access throws. The lazy properties
 * compute once on first read and cache the result. isDebugMode, getOperatorType and getDeviceName
 * query the system on every call, and the last two return a default unless BaseInfo reports it is
 * initialised. strOrUnknown turns null or empty values into "Unknown".
 */
package com.landaren.combo.tracer

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.torvinor.support.base.BaseInfo

@SuppressLint("StaticFieldLeak", "PrivateApi")
object DeviceParams {
    private lateinit var mContext: Context

    fun init(context: Context) {
        // Keeping the application context keeps this object from holding a shorter-lived caller
        // context.
        mContext = context.applicationContext
    }

    fun strOrUnknown(str: String?) = if (str.isNullOrEmpty()) "Unknown" else str

    // 是否调试模式
    fun isDebugMode(): Int = if (Settings.Secure.getInt(mContext.contentResolver, "adb_enabled", 0) > 0) 1 else 0

    // 网络运营商，比如"中国移动"
    fun getOperatorType(): String {
        // Stays "Unknown" when BaseInfo is not initialised or the SIM operator code matches none
        // of the listed codes.
        var type = "Unknown"
        if (BaseInfo.getInstance().isInit) {
            val operator =
                (mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.simOperator

            if (operator.isNullOrEmpty()) {
                return "Unknown"
            }
            // A code outside all three lists falls through and leaves type as "Unknown".
            when (operator) {
                "46000", "46002", "46004", "46007" -> type = "中国移动"
                "46001", "46006", "46009" -> type = "中国联通"
                "46003", "46005", "46011" -> type = "中国电信"
            }
        }
        return type
    }

    fun getDeviceName(): String {
        var name = "unknown"
        if (BaseInfo.getInstance().isInit) {
            try {
                var n: String? = null
                // Releases newer than S read the global device_name setting, and S and older read
                // bluetooth_name from Secure settings.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                    n = Settings.Global.getString(mContext.contentResolver, "device_name")
                } else {
                    n = Settings.Secure.getString(mContext.contentResolver, "bluetooth_name")
                }
                if (!TextUtils.isEmpty(n)) {
                    name = n!!
                }
            } catch (e:Exception) {
                // Any exception is printed, and the default "unknown" is returned.
                e.printStackTrace()
            }
        }
        return name
    }


    // 屏幕分辨率X
    val resolutionX: String by lazy {
        // Read once, so later display changes are not reflected in the cached value.
        mContext.resources.displayMetrics.widthPixels.toString()
    }

    // 屏幕分辨率Y
    val resolutionY: String by lazy {
        mContext.resources.displayMetrics.heightPixels.toString()
    }

    // 手机品牌
    val deviceBrand: String by lazy {
        strOrUnknown(Build.BRAND)
    }

    // 设备制造商
    val deviceManufacturer: String by lazy {
        strOrUnknown(Build.MANUFACTURER)
    }

    // 设备类型
    val deviceProduct: String by lazy {
        strOrUnknown(Build.MODEL)
    }

    // 安卓版本
    val apiLevel: String by lazy {
        strOrUnknown(Build.VERSION.SDK_INT.toString())
    }

    // 应用名
    val appName: String by lazy {
        val name: String? = try {
            val packageManager: PackageManager = mContext.packageManager
            // Any failure here yields null, which strOrUnknown turns into "Unknown".
            packageManager.getApplicationLabel(packageManager.getApplicationInfo(mContext.packageName, 0)).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        strOrUnknown(name)
    }

    // app版本
    val versionName: String by lazy {
        val versionName: String? = try {
            // Only NameNotFoundException is caught, and a null versionName also ends up as
            // "Unknown".
            mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
        strOrUnknown(versionName)
    }
}
