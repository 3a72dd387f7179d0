/*
 * Collects device, system and environment facts for the app from platform services, system
 * settings, files under /proc and /system, network interfaces, stored preferences and reflection.
 * Every member sits on one stateless object and returns a plain value, falling back to "Unknown",
 * "other", 0 or -99 on failure. The readers of android_id, the MAC address and the device id only
 * consult the platform once BaseInfo reports it is initialized. The device id and the usage-day
 * counter keep state in preferences between calls, so results depend on earlier calls. The risk
 * checks return 1 or 0 instead of Boolean.
 */
package com.torvinor.support.base.utils

import android.app.ActivityManager
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.os.storage.StorageManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import com.torvinor.support.base.BaseInfo
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.lang.reflect.Method
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

object DeviceUtils {
    /**
     * Default key prefix for getCpuModel. It is matched against lowercased cpuinfo keys, so it
     * must stay lowercase.
     */
    val CPU_NAME = "hardware"

    /**
     * 检测 AndroidID 合理性
     */
    private fun androidIdCheck(androidID: String?): Boolean {
        // Rejects null, empty and this one fixed all-zero value. getDeviceID then builds its own
        // id instead of using android_id.
        val allZero = "0000000000000000"
        return !TextUtils.isEmpty(androidID) && allZero != androidID
    }

    private fun isEmulatorByGoogle(context: Context): Boolean {
        val androidID = DeviceUtils.getAndroidID(context)
        // Product name matches or a null result from getAndroidID count as emulator. getAndroidID
        // is called with allowInvalid false here.
        return (Build.PRODUCT == "sdk" || Build.PRODUCT == "google_sdk" || androidID == null)
    }

    /**
     * 获取 android_id
     *
     * @param context
     * @param allowInvalid 为 true 时不校验获取结果，未初始化或获取失败时返回空串
     * @return android_id
     */
    fun getAndroidID(context: Context, allowInvalid: Boolean = false): String? {
        // Three outcomes: before BaseInfo is initialized it returns "" when allowInvalid is set
        // and "Unknown" otherwise. After initialization it returns the platform value, with an
        // empty value mapped to "Unknown" unless allowInvalid is set. If an exception is caught,
        // it takes the same fallback as the uninitialized case.
        var androidID = "Unknown"
        try {
            if (BaseInfo.getInstance().isInit) {
                androidID = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                if (!allowInvalid) {
                    if (TextUtils.isEmpty(androidID)) return "Unknown"
                }
                return androidID
            }
        } catch (e: Exception) {
            LogUtils.d("getAndroidID", e)
        }
        return if (allowInvalid) "" else androidID
    }

    /**
     *
     * 系统 API 级别
     *
     * @return
     * @see Build.VERSION_CODES
     */
    val apiLevel: Int
        get() = Build.VERSION.SDK_INT

    /**
     * 当前电量状态 (充电中/电池充满状态/放电中等)
     *
     * @param context 上下文
     * @return 充电状态 获取失败	 0
     * 获取成功	未充电	 1
     * usb充电	 2
     * 电源充电	 3
     */
    fun getBatteryChargingStatus(context: Context): Int {
        // Registering a null receiver for the sticky battery broadcast returns the last broadcast
        // Intent without subscribing. The Intent may be null, which gives status -1 and result 1.
        val intent = context.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED),
        )
        val status = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1

        return if (status == BatteryManager.BATTERY_STATUS_CHARGING ||
            status == BatteryManager.BATTERY_STATUS_FULL
        ) {
            // Only reached while charging or full, so an unknown plug type yields 0 rather than 1.
            val chargePlug = intent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) ?: -1
            when (chargePlug) {
                BatteryManager.BATTERY_PLUGGED_USB -> 2 // 表示USB供电
                BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_PLUGGED_WIRELESS -> 3 // 无线充电或者交流电供电
                else -> 0 // 获取失败
            }
        } else {
            1 // 电池放电
        }
    }

    /**
     *
     * 当前电量百分比 （0-100 之间）
     *
     * @param context 上下文
     * @return 当前电量百分比
     * @see BatteryManager
     */
    fun getBatteryPercentPowerRemaining(context: Context): Int {
        var batteryProgress = 0
        // Reads the capacity property directly. If the service is missing, the result stays 0.
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
        if (batteryManager != null) {
            // 获取当前电量百分比
            batteryProgress = batteryManager
                .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        }
        return batteryProgress
    }

    /**
     *
     * 开机至今的时间（秒）
     *
     * @return 开机时间
     */
    val boot2NowTime: Long
        get() =
            SystemClock.elapsedRealtime() / 1000

    /**
     *
     * 获取当前屏幕亮度
     * @param context
     * @return 亮度值
     */
    fun getBrightness(context: Context): Int {
        // A missing brightness setting yields 0. The raw settings value is returned unscaled.
        var defVal = 0
        val contentResolver = context.contentResolver
        defVal = try {
            Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Settings.SettingNotFoundException) {
            0
        }
        return defVal
    }

    /**
     * 处理器内核数量
     *
     * @return cpu 内核数量
     */
    val cpuCores: Int
        get() {
            return try {
                val runtime = Runtime.getRuntime()
                runtime.availableProcessors()
            } catch (e: Exception) {
                LogUtils.d("getCpuCores", e)
                // Falls back to one core if the runtime call throws.
                1
            }
        }

    /**
     *
     * cpu 型号
     *
     * @return cpu型号
     */
    fun getCpuModel(type: String = CPU_NAME): String? {
        var cpuName = ""
        try {
            // Each line is lowercased and split once on a colon followed by whitespace. The first
            // key starting with type supplies the value. Example: "Hardware\t: ABC" becomes key
            // "hardware\t", which matches, and returns "abc". The result is therefore always
            // lowercase when read from this file.
            val cpuInfo = BufferedReader(FileReader("/proc/cpuinfo"))
            var str: String? = null
            while (cpuInfo.readLine().also { str = it } != null) {
                var values: Array<String>? =
                    str!!.lowercase(Locale.getDefault()).split(":\\s+".toRegex(), limit = 2).toTypedArray()
                if (values?.get(0)?.startsWith(type) == true) {
                    cpuName = values[1]
                    break
                }
            }
        } catch (e: IOException) {
            LogUtils.d("getCpuModel", e)
        }
        // Falls back to Build.HARDWARE, then to "Unknown", when no line matched or the read
        // failed.
        if (cpuName.isEmpty()) {
            cpuName = Build.HARDWARE
        }
        return if (TextUtils.isEmpty(cpuName)) {
            "Unknown"
        } else {
            cpuName
        }
    }

    /**
     *
     * 获取设备引导程序版本号
     *
     * @return 设备引导程序版本号
     */
    val deviceBootLoaderVersion: String?
        get() = Build.BOOTLOADER

    /**
     *
     * 获取设备品牌信息
     *
     * @return
     */
    val deviceBrand: String
        get() = if (TextUtils.isEmpty(Build.BRAND)) "Unknown" else Build.BRAND

    /**
     * 从缓存中读取设备的唯一 id，缓存中没有时生成并保存
     *
     * @param context
     * @return 设备唯一 id
     * <p>
     * 该设备唯一 id 生成规则： 设备硬件属性信息真实无脏数据的情况下 android_id  ，否则就是   设备型号+设备系统版本+系统时间戳生成
     * </p>
     */
    fun getDeviceID(context: Context): String {
        // The stored id wins once saved, so later calls return the same value. A new id is only
        // generated and saved after BaseInfo is initialized. Before that, the stored value or ""
        // is returned and nothing is written.
        var deviceID: String? = PreferenceTools.getString(context, "device_id")
        if (BaseInfo.getInstance().isInit) {
            if (TextUtils.isEmpty(deviceID)) {
                var uuid: String? = getAndroidID(context, true)
                if (!androidIdCheck(uuid)) {
                    // Fallback id is a plain concatenation. For example, model "M1", release "12"
                    // and millis 1234 give "M1121234". It differs on every first run after the
                    // preference is cleared.
                    uuid = deviceModel + deviceVersion + System.currentTimeMillis()
                }
                deviceID = uuid
                PreferenceTools.saveString(context, "device_id", deviceID)
            }
            // deviceID is non-null here because it was either read non-empty or just assigned.
            return deviceID!!
        }

        return deviceID ?: ""
    }

    /**
     *
     * 获取设备的内部版本号  
     *
     * @return 获取设备的内部版本号
     */
    val deviceInternalVersion: String?
        get() = android.os.Build.DISPLAY

    /**
     *
     * 获取设备的制造商
     *
     * @return 获取设备的制造商
     */
    val deviceManufacturer: String
        get() = if (TextUtils.isEmpty(Build.MANUFACTURER)) "Unknown" else Build.MANUFACTURER

    /**
     * 当前设备的型号
     *
     * @return 当前设备的型号
     */
    @get:JvmName("deviceModelValue")
    val deviceModel: String
        get() = android.os.Build.MODEL

    /**
     * Java-style accessor that returns the same value as the property.
     */
    fun getDeviceModel() = deviceModel

    /**
     * 当前设备系统硬件产品相关信息
     *
     * @return 当前系统的硬件产品
     */
    val deviceProduct: String
        get() = if (TextUtils.isEmpty(Build.MODEL)) {
            "Unknown"
        } else {
            // Returns Build.MODEL, like deviceModel, but substitutes "Unknown" for an empty value.
            Build.MODEL
        }
    /**
     * Renamed for the same JVM name clash as deviceModel, this time with getDeviceVersion().
     */
    @get:JvmName("deviceVersionValue")
    val deviceVersion: String
        get() = android.os.Build.VERSION.RELEASE

    fun getDeviceVersion() = deviceVersion

    /**
     * 获取应用内字体大小比例
     *
     * @param context 上下文对象
     * @return 系统字体大小 / 正常字体大小
     */
    fun getFontScalePercent(context: Context): Float {
        val resources = context.resources
        val configuration = resources.configuration
        // 1.0 is the normal size. Larger user font settings give values above 1.0.
        return configuration.fontScale
    }

    /**
     * 当前设备的 WLAN MAC 地址
     *
     * @return 当前设备的 WLAN MAC 地址 没读取到就是 Unknown
     */
    fun getMacAddress(): String {
        try {
            if (BaseInfo.getInstance().isInit) {
                val all: List<NetworkInterface> =
                    Collections.list(NetworkInterface.getNetworkInterfaces())
                for (nif in all) {
                    // Only the interface named wlan0 (any case) is read. If it is absent, the loop
                    // ends and "Unknown" is returned.
                    if (!nif.name.equals("wlan0", ignoreCase = true)) continue
                    val macBytes = nif.hardwareAddress ?: return "Unknown"
                    val res1 = StringBuilder()
                    for (b in macBytes) {
                        // Each byte is printed as two uppercase hex digits followed by a colon.
                        // The formatter treats Byte values as unsigned, so -1 prints "FF". Bytes
                        // {0x0A, -1} give "0A:FF:", and the trailing colon is removed next.
                        res1.append(String.format("%02X:", b))
                    }
                    if (res1.isNotEmpty()) {
                        res1.deleteCharAt(res1.length - 1)
                    }
                    return res1.toString()
                }
            }
        } catch (ex: Exception) {
            LogUtils.d("getMacAddress", ex)
        }
        return "Unknown"
    }

    /**
     * 当前设备的网络类型(Wifi,2G,3G,4G,5G)
     *
     * @param context 上下文对象
     * @return 网络类型  wifi  /  5g / 4g / 3g / 2g /other
     */
    fun getNetworkType(context: Context): String {
        var netType = "other"
        val cm = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (cm != null) {
            val networkInfo = cm.activeNetworkInfo
            val allnets = cm.allNetworks
            // Returns "other" unless there is a connected active network.
            if (networkInfo == null || !networkInfo.isConnected) return netType
            // Scans all networks. The first Wi-Fi transport returns "WiFi". A cellular one is
            // classified by the active network's subtype. An unmatched subtype keeps the loop
            // going and may end as "other".
            for (network in allnets) {
                val networkCapabilities = cm.getNetworkCapabilities(network) ?: continue
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    netType = "WiFi"
                    break
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    val subType: Int? = networkInfo.subtype
                    // 按 TelephonyManager 的网络类型值划分
                    when (subType) {
                        1, 2, 4, 7, 11, 16 -> return "2G"
                        3, 5, 6, 8, 9, 10, 12, 14, 15, 17 -> return "3G"
                        13, 18, 19 -> return "4G"
                        20 -> return "5G"
                    }
                }
            }
        }


        return netType
    }

    /**
     * 当前设备插入的运营商类型（移动 / 联通 / 电信 / 未读取到 Unknown）
     *
     * @param context 上下文对象
     * @return type
     */
    fun getOperatorType(context: Context): String {
        var type = "Unknown"

        val telephonyManager = context
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

        val imsi = telephonyManager?.simOperator ?: return type
        // simOperator is compared as a whole string against the listed codes. Any code not listed
        // stays "Unknown".
        if (TextUtils.isEmpty(imsi)) return type

        // IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通,03电信
        if ("46000" == imsi || "46002" == imsi || "46004" == imsi || "46007" == imsi) {
            type = "中国移动"
        } else if ("46001" == imsi || "46006" == imsi || "46009" == imsi) {
            type = "中国联通"
        } else if ("46003" == imsi || "46005" == imsi || "46011" == imsi) {
            type = "中国电信"
        }

        return type
    }

    /**
     * 获取 ram 的剩余空间  返回单位 byte
     *
     * @param context 上下文对象
     * @return ram 剩余空间 出现错误返回 -99
     */
    fun getRamSpaceRemaining(context: Context): Long {
        val mi = ActivityManager.MemoryInfo()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi)
            // Available memory in bytes as reported by the system. -99 only when the service is
            // missing.
            return mi.availMem
        }
        return -99
    }

    /**
     * 获取 rom 的剩余空间  返回单位 MB
     *
     * @param context 上下文对象
     * @return rom 剩余空间  失败返回 -99
     */
    fun getRomSpaceRemaining(context: Context): Long {
        var blockSizeLong: Long = 0
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val uuid = StorageManager.UUID_DEFAULT
                val storageStatsManager = context.getSystemService(
                    StorageStatsManager::class.java
                )
                // 1048576 is 1024 * 1024, converting bytes to MB. For example, 5368709120 free
                // bytes gives 5120. The result is -99 if the service is null.
                blockSizeLong = storageStatsManager?.getFreeBytes(uuid)?.div(1048576) ?: -99
                return blockSizeLong
            }
        } catch (t: Throwable) {
            LogUtils.d("getRomSpaceRemaining", t)
        }
        // Used below API 26 or when the stats query throws. It reports the data directory's free
        // space in MB.
        return Environment.getDataDirectory().freeSpace / 1048576
    }

    /**
     * 当前设备的分辨率拆分 X 输出
     *
     * @return 屏幕宽度像素
     */
    fun getScreenResolutionX(context: Context): Int {
        val resources = context.resources
        val displayMetrics = resources.displayMetrics
        // Uses the app's resource metrics, which may exclude system bars, unlike
        // getScreenResolutionY.
        return displayMetrics.widthPixels
    }

    /**
     * 当前设备的分辨率拆分 Y 输出
     *
     * @return 屏幕高度像素
     */
    fun getScreenResolutionY(context: Context): Int {
        val resources: Resources?
        var heightPixels: Int

        val displayMetrics: DisplayMetrics?
        val metrics = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?

        if (wm != null) {
            // Real metrics give the full display height. Resource metrics are only the fallback
            // when no WindowManager is available.
            wm.defaultDisplay.getRealMetrics(metrics)
            heightPixels = metrics.heightPixels
        } else {
            resources = context.resources
            displayMetrics = resources.displayMetrics
            heightPixels = displayMetrics.heightPixels
        }

        return heightPixels
    }

    /**
     * 获取 ram 的总共空间  返回单位 byte
     *
     * @param context 上下文
     * @return ram 的总共空间  失败是 -99
     */
    fun getTotalRamSpace(context: Context): Long {
        val mi = ActivityManager.MemoryInfo()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi)
            // Total memory in bytes, or -99 when the service is missing.
            return mi.totalMem
        }
        return -99
    }

    /**
     * 获取 rom 的总共空间  返回单位 MB
     *
     * @param context 上下文
     * @return rom 的总共空间  失败是 -99
     */
    fun getTotalRomSpace(context: Context): Long {
        var blockSizeLong: Long = 0
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val uuid = StorageManager.UUID_DEFAULT
                val storageStatsManager = context.getSystemService(
                    StorageStatsManager::class.java
                )
                // Same MB conversion and -99 rule as getRomSpaceRemaining, but for total capacity.
                blockSizeLong = storageStatsManager?.getTotalBytes(uuid)?.div(1048576) ?: -99
                return blockSizeLong
            }
        } catch (t: Throwable) {
            LogUtils.d("getTotalRomSpace", t)
        }
        // Fallback total size of the data directory in MB.
        return Environment.getDataDirectory().totalSpace / 1048576
    }

    /**
     * 设备名称（蓝牙名称）
     *
     * @param context
     * @return 设备蓝牙名称
     */
    fun getUserName(context: Context): String {
        // Reads the secure setting key "bluetooth_name". Null or empty gives lowercase "unknown".
        var userName = Settings.Secure.getString(context.contentResolver, "bluetooth_name")
        if (TextUtils.isEmpty(userName)) {
            userName = "unknown"
        }
        return userName
    }

    /**
     * 获取应用的为用户安装使用的时长
     *
     * @param context 上下文对象
     */
    fun getUsingDay(context: Context): Long {
        val spUtils = SPUtils.getInstance(context)
        var day = spUtils.getLong("use_day", 0L)
        val startTime = spUtils.getLong("use_day_start_time", 0L)
        // First call ever (both values 0) records the start time and stores day 1.
        if (startTime == 0L && day == 0L) {
            spUtils.put("use_day_start_time", System.currentTimeMillis())
            day = day + 1L
            spUtils.put("use_day", day)
        } else if (System.currentTimeMillis() - startTime > 86400000L) {
            // Days are counted from the stored start time, with the first day counted as 1. For
            // example, 3.5 days elapsed gives 3 + 1 = 4. Within the first 24 hours the stored
            // value is returned unchanged.
            day = (System.currentTimeMillis() - startTime) / 86400000L + 1L
            spUtils.put("use_day", day)
        }
        return day
    }

    /**
     * 当前设备的音量
     *
     * @param context 上下文对象
     * @return 当前设备的声音 如果没获取则是 Unknown
     */
    fun getVolumePercent(context: Context): String {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        if (audioManager != null) {
            // Returns the raw system stream volume index as a string, not scaled to 100.
            val current = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)
            LogUtils.d(" current$current")
            return current.toString()
        }
        return "Unknown"
    }

    /**
     * 判断当前设备是否安装 Xposed 框架
     *
     * @return 是否安装框架
     */
    fun hasOpenXposed(): Int {
        try {
            // Loads and instantiates each of the two named classes in turn. A missing class
            // returns 0. Instantiation or access failures mean the class exists and return 1. If
            // the first succeeds, the second is checked, and 1 is returned only if both are found.
            // Other exceptions propagate to the caller.
            ClassLoader.getSystemClassLoader()
                .loadClass("de.robv.android.xposed.XposedHelpers").newInstance()
        } catch (e: InstantiationException) {
            return 1
        } catch (e: IllegalAccessException) {
            return 1
        } catch (e: ClassNotFoundException) {
            return 0
        }
        try {
            ClassLoader.getSystemClassLoader()
                .loadClass("de.robv.android.xposed.XposedBridge").newInstance()
        } catch (e: InstantiationException) {
            return 1
        } catch (e: IllegalAccessException) {
            return 1
        } catch (e: ClassNotFoundException) {
            return 0
        }
        return 1
    }

    /**
     * 当前设备是否打开开发者调试模式（USB 调试）
     *
     * @param context 上下文对象
     * @return 当前设备是否打开开发者  0 没打开 1 打开属于较高风险
     */
    fun hasOpenDebugMode(context: Context): Int {
        // A missing setting is read as 0, giving 0.
        return if (Settings.Secure.getInt(
                context.contentResolver,
                Settings.Global.ADB_ENABLED,
                0
            ) > 0
        ) 1 else 0
    }

    /**
     * 设备是否处于模拟器（读取 ro.kernel.qemu 属性）
     * 这种方式不精准，所以可以添加一些值来进行辅助校验
     *
     * @param context 上下文对象
     * @return 1 是模拟器，0 不是
     */
    fun isEmulator(context: Context): Int {
        val load = context.classLoader
        // Calls the hidden static get(String) by reflection, so the invoke target is ignored. Only
        // the exact string "1" counts. Reflection failures are not caught and propagate.
        val c = load.loadClass("android.os.SystemProperties")
        val get: Method = c.getMethod("get", String::class.java)
        val paramValue = "ro.kernel.qemu"
        val hacked = get.invoke(c, paramValue)
        return if (TextUtils.equals(hacked?.toString(), "1")) 1 else 0
    }

    /**
     * 当前设备是否开启代理
     *
     * @return 是否开启代理
     */
    fun isProxy(): Int {
        try {
            var netInterfaces = NetworkInterface.getNetworkInterfaces()
            netInterfaces?.let {
                for (netInterface in Collections.list(netInterfaces)) {
                    // Only interfaces that are up and have at least one address are considered.
                    // The name must be exactly tun0 or ppp0 to return 1.
                    if (netInterface.isUp && !netInterface.interfaceAddresses.isEmpty()) {
                        if ("tun0" == netInterface.name || "ppp0" == netInterface.name) {
                            return 1
                        }
                    }
                }
            }

        } catch (t: Throwable) {
            LogUtils.d("isProxy", t)
        }
        return 0
    }

    /**
     * 当前设备是否已被 root
     *
     * @param context 上下文本
     * @return 是否 ROOT
     */
    fun isRooted(context: Context): Int {
        val isEmu: Boolean = isEmulatorByGoogle(context)
        var buildTags = android.os.Build.TAGS
        // The test-keys build tag and the su binary are ignored when isEmulatorByGoogle is true.
        // The Superuser.apk check applies on every device.
        if (!isEmu && buildTags != null && buildTags.contains("test-keys")) {
            return 1
        }
        var file = File("/system/app/Superuser.apk")
        if (file.exists()) {
            return 1
        }
        file = File("/system/xbin/su")
        return if (!isEmu && file.exists()) 1 else 0
    }
}
