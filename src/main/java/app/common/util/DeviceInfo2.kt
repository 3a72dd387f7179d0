/*
 * Reads device figures from Android system services: screen size through ScreenUtil, RAM and
 * internal storage through getMemorySize, and the mobile network operator through getOperatorName.
 * getMemorySize uses two flags to pick one of four private readers. The memory readers return
 * bytes, while the storage readers return whole mebibytes of internal storage. Each of the four
 * readers returns -99 when its system service is missing. getOperatorName checks for a SIM first,
 * then maps the network operator code to a display name or returns the raw code.
 */
package app.common.util

import android.app.ActivityManager
import android.app.usage.StorageStatsManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.telephony.TelephonyManager
import android.text.TextUtils

object DeviceInfo2 {
    // 屏幕高度
    // 屏幕宽度
    // 手机运行内存大小
    // 获取手机可用运行内存
    // 获取运营商信息
    fun getScreenWidth(): Int = ScreenUtil.getScreenWidth()

    fun getScreenHeight(): Int = ScreenUtil.getScreenHeight()

    // 获取手机可用运行内存
    private fun getAvailableMemory(context: Context): Long {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val mi = ActivityManager.MemoryInfo()
        return if (am != null) {
            // getMemoryInfo fills mi in place, so the field read next is only meaningful after
            // this call.
            am.getMemoryInfo(mi)
            mi.availMem
        } else {
            -99
        }
    }

    // 获取手机总运行内存
    private fun getTotalMemory(context: Context): Long {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val mi = ActivityManager.MemoryInfo()
        return if (am != null) {
            am.getMemoryInfo(mi)
            mi.totalMem
        } else {
            -99
        }
    }

    // 获取手机可用存储空间
    private fun getFreeStorage(context: Context): Long {
        return try {
            // On API 26 and later the figure comes from StorageStatsManager for the default
            // internal volume, and older releases read the data directory. Any thrown exception
            // also falls back to the data directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val id = StorageManager.UUID_DEFAULT
                val storagestatus = context.getSystemService(
                    StorageStatsManager::class.java
                )
                if (storagestatus != null) {
                    // Integer division truncates to whole mebibytes: 5,000,000,000 free bytes
                    // gives 4768.
                    storagestatus.getFreeBytes(id) / (1024 * 1024)
                } else {
                    -99
                }
            } else {
                val path = Environment.getDataDirectory()
                path.freeSpace / (1024 * 1024)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            val path = Environment.getDataDirectory()
            path.freeSpace / (1024 * 1024)
        }
    }

    // 获取手机总存储空间
    private fun getTotalStorage(context: Context): Long {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val id = StorageManager.UUID_DEFAULT
                val storagestatus = context.getSystemService(
                    StorageStatsManager::class.java
                )
                if (storagestatus != null) {
                    storagestatus.getTotalBytes(id) / (1024 * 1024)
                } else {
                    -99
                }
            } else {
                val path = Environment.getDataDirectory()
                path.totalSpace / (1024 * 1024)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            val path = Environment.getDataDirectory()
            path.totalSpace / (1024 * 1024)
        }
    }

    /**
     * availDisk picks storage over RAM, and availMem picks free over total. For example, (true,
     * false) gives total storage in MiB and (false, true) gives free RAM in bytes, so callers must
     * know which unit comes back.
     */
    fun getMemorySize(context: Context, availDisk: Boolean, availMem: Boolean): Long {
        return when {
            availDisk && availMem -> getFreeStorage(context)
            availDisk && !availMem -> getTotalStorage(context)
            !availDisk && availMem -> getAvailableMemory(context)
            !availDisk && !availMem -> getTotalMemory(context)
            else -> -99
        }
    }

    private fun hasSimCard(context: Context): Boolean {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // A SIM counts as present only when this code is neither null nor empty according to
        // TextUtils.isEmpty.
        val simOperator: String? = telephonyManager.simOperator

        return !TextUtils.isEmpty(simOperator)
    }

    /**
     * Presence is judged from the SIM operator, but the name below comes from networkOperator, the
     * network the device is registered on.
     */
    fun getOperatorName(context: Context, needCode: Boolean = false): String {
        var operatorName = "UNKOWN"
        val hasSim = hasSimCard(context)

        if (!hasSim) {
            return "UNKOWN"
        }

        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // 返回值MCC + MNC
        val operator = telephonyManager.networkOperator

        // 中国移动
        operatorName = if (operator == "46000" || operator == "46002" || operator == "46004" || operator == "46007") {
            "中国移动"
        } else if (operator == "46001" || operator == "46006" || operator == "46009") {
            // 中国联通
            "中国联通"
        } else if (operator == "46003" || operator == "46005" || operator == "46011") {
            // 中国电信
            "中国电信"
        } else {
            "UNKOWN"
        }
        // needCode replaces the matched name with the raw MCC+MNC string, even for codes outside
        // the three lists; the no-SIM early return still takes precedence.
        if (needCode) {
            operatorName = operator
        }
        return operatorName
    }
}
