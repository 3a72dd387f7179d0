/*
 * Collects device, network, storage and app facts for the app, and derives a persistent device
 * identifier and a one-time clipboard code. Every public and private method first consults the
 * shared m__m field, and only runs its own body when no redirect is active for that method's fixed
 * index. getDeviceId chains several helpers in order: the privacy flag from isPrivacyAgreed, then
 * a stored value, then getAndroidId, then getImei, then a random UUID. The identifier and the
 * clipboard code are cached in fields of this singleton, so their first successful result is
 * reused for the rest of the process.
 */
package app.common.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.runtime.EmptyArray
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration
import java.util.UUID

object DeviceUtils2 {
    /**
     * The preferences file name and key under which getDeviceId persists its UUID string, so the
     * same identifier survives restarts.
     */
    const val PREF_FILE_NAME = "pre_device.xml"
    const val DEVICE_ID_KEY = "device_id"
    /**
     * In-memory cache filled once by getDeviceId; while it is non-null, preferences and hardware
     * IDs are not read again.
     */
    private var deviceUuid: java.util.UUID? = null
    /**
     * Cache for getClipboardCode; once set, even to an empty string, the clipboard is never read
     * again in this process.
     */
    private var clipboardCode: String? = null

    /**
     * Shared by every method here: when m__m is non-null and isRedirect returns true for the
     * method's index, the call goes to invocationDispatch with that index, this object and the
     * arguments, and the result is cast to the method's return type instead of running the local
     * body.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    fun isXiaomi(): Boolean {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(0))
            RuntimeDirector.invocationDispatch(0, this, *EmptyArray.EMPTY) as Boolean
        else {
            // The match ignores case, so "Xiaomi" and "XIAOMI" both count.
            return Build.MANUFACTURER.contains("xiaomi", true)
        }
    }

    fun getStatusBarHeight(context: Context): Int {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(1))
            RuntimeDirector.invocationDispatch(1, this, context) as Int
        else {
            return context.resources.run {
                // Looks up the platform's own dimension resource in the "android" package; an id
                // of 0 means it does not exist, and the method then returns -1 rather than a
                // height.
                val resourceId = getIdentifier("status_bar_height", "dimen", "android")
                if (resourceId > 0) {
                    return@run getDimensionPixelSize(resourceId)
                } else {
                    return@run -1
                }
            }
        }
    }

    fun getClipboardCode(context: Context): String? {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(2))
            RuntimeDirector.invocationDispatch(2, this, context) as String?
        else {
            // The clipboard is read only while the cache is empty.
            return clipboardCode ?: kotlin.run {
                val cy: ClipboardManager? = try {
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    null
                }
                // Failing to get the service returns an empty string without caching it, so a
                // later call will try the clipboard again.
                if (cy == null) return ""
                cy.primaryClip?.let {
                    if (it.itemCount > 0) {
                        val item = it.getItemAt(0)
                        if (item.text != null) {
                            // Only the first clip item is examined; trimming drops leading and
                            // trailing characters at or below a space, including tabs and
                            // newlines.
                            item.text.toString().trim { v -> v <= ' ' }.let { code ->
                                if (code.length == 64 && code.startsWith("677e2163cbeed74442e2247e57577098")) {
                                    clipboardCode = code
                                    // After a match the clipboard is overwritten with an empty
                                    // plain-text clip, so the same code cannot be picked up twice.
                                    cy.setPrimaryClip(ClipData.newPlainText(null, null))
                                }
                            }
                        }
                    }
                }
                // Caches the outcome even when nothing matched, storing an empty string, so later
                // calls skip the clipboard entirely.
                return@run (clipboardCode ?: "").also { clipboardCode = it }
            }
        }
    }


    fun isPrivacyAgreed(): Boolean {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(3))
            RuntimeDirector.invocationDispatch(3, this, *EmptyArray.EMPTY) as Boolean
        else {
            val sp = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON)
            val key = "comm_app_first_run_dia_agree_new"
            val targetValue = sp.getString(key, "")
            // Any non-blank stored value counts as agreement; a missing key or a value of only
            // spaces means not agreed, and a debug message is logged.
            if (targetValue.isNullOrBlank()) {
                LogUtils2.d("还没有同意隐私协议")
                return false
            }
            return true
        }
    }


    /**
     * 设备机器码，首选androidId
     */
    fun getDeviceId(context: Context?): String {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(4))
            RuntimeDirector.invocationDispatch(4, this, context) as String
        else {
            // Nothing is computed or stored before privacy agreement, and a null context also
            // yields an empty string.
            if (!isPrivacyAgreed()) return ""
            if (context == null) {
                return ""
            }

            if (deviceUuid == null) {

                // Double-checked locking: the field is tested again inside the lock so that two
                // threads arriving together compute and store only one UUID.
                synchronized(DeviceInfo3::class.java) {

                    if (deviceUuid == null) {
                        val sharedPrefs =
                            context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
                        // A stored value takes priority over everything else, so the identifier
                        // stays the same even if the Android ID or IMEI later changes.
                        val id = sharedPrefs.getString(DEVICE_ID_KEY, null)
                        if (id != null) {
                            // Use the ids previously computed and stored in the
                            // prefs file
                            deviceUuid = UUID.fromString(id)

                        } else {
                            val androidId: String? = getAndroidId(context)
                            try {
                                // An empty Android ID or this one specific value is rejected;
                                // otherwise a name-based UUID is built from the ID's UTF-8 bytes,
                                // so the same ID always gives the same UUID.
                                if (!TextUtils.isEmpty(androidId) && "9774d56d682e549c" != androidId) {
                                    deviceUuid =
                                        UUID.nameUUIDFromBytes(androidId!!.toByteArray(charset("utf8")))
                                } else {
                                    // Falls back to the IMEI, skipping it when getImei reports
                                    // "unknow"; if that also fails, a random UUID is used, which
                                    // stays stable only because it is persisted below.
                                    val imei = getImei(context)
                                    deviceUuid = if (imei != null && !TextUtils.equals(imei, "unknow")) {
                                        UUID.nameUUIDFromBytes(imei.toByteArray(charset("utf8")))
                                    } else {
                                        UUID.randomUUID()
                                    }

                                }
                            } catch (e: UnsupportedEncodingException) {
                                e.printStackTrace()
                            }
                            // apply writes asynchronously; the in-memory field already holds the
                            // value, so this call's result does not depend on the write finishing.
                            sharedPrefs.edit().putString(DEVICE_ID_KEY, deviceUuid.toString()).apply()
                        }
                    }
                }
            }
            return deviceUuid.toString()

        }
    }

    /**
     * Returns "unknow" for a null context but an empty string when the permission is missing, the
     * service is absent or an exception is thrown.
     */
    @SuppressLint(value = ["MissingPermission"])
    fun getImei(context: Context?): String {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(5))
            RuntimeDirector.invocationDispatch(5, this, context) as String
        else {
            if (context == null) {
                return "unknow"
            }
            try {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    val tm =
                        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    if (tm != null) {
                        // From Android O on, the IMEI getter is used; older releases fall back to
                        // the deviceId getter.
                        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            tm.imei
                        } else {
                            (tm.deviceId)
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            ""
        }
    }


    fun getAppVersionName(context: Context): String {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(7))
            RuntimeDirector.invocationDispatch(7, this, context) as String
        else {
            val packageManager = context.packageManager
            try {
                val packInfo = packageManager.getPackageInfo(context.packageName, 0)
                // A null versionName, or a package lookup that throws NameNotFoundException, both
                // give an empty string.
                return packInfo.versionName ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return ""

        }

    }

    /**
     * 获取wifi ip地址
     *
     * @param context
     * @return
     */
    fun getWifiIpAddress(context: Context?): String {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(13))
            RuntimeDirector.invocationDispatch(13, this, context) as String
        else {
            if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                val wm =
                    context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wi = wm.connectionInfo
                // Returns the integer from WifiInfo.ipAddress as decimal text, not in dotted form;
                // without ACCESS_WIFI_STATE or a context the result is "unknow".
                return wi.ipAddress.toString()
            }
            return "unknow"
        }
    }

    /**
     * WiFi Mac地址
     */
    @SuppressLint(value = ["MissingPermission"])
    fun getWifiMacAddress(context: Context?): String {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(14))
            RuntimeDirector.invocationDispatch(14, this, context) as String
        else {
            if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                val wm =
                    context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wi = wm.connectionInfo
                // The MAC string comes straight from WifiInfo; "unknow" is returned only when the
                // context is null or the permission is missing.
                return wi.macAddress
            }
            return "unknow"

        }

    }

    /**
     * 获取NetworkCountryIso
     */
    fun getNetworkCountryIso(context: Context?): String {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(10))
            RuntimeDirector.invocationDispatch(10, this, context) as String
        else {
            if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                val tm =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // Requires READ_PHONE_STATE here even though the value is read directly; without
                // it, or with a null context, "unknow" is returned.
                return tm.networkCountryIso
            }
            return "unknow"
        }
    }

    /**
     * GPS或网络定位是否开启
     */
    fun isLocationEnabled(context: Context?): Boolean {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(15))
            RuntimeDirector.invocationDispatch(15, this, context) as Boolean
        else {
            if (context == null) {
                return false
            }
            val lm =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            // True if either the GPS or the network provider is on; a null context gives false.
            return gpsEnabled || networkEnabled
        }
    }

    @SuppressLint(value = ["MissingPermission"])
    fun getSubscriberId(context: Context?): String {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(11))
            RuntimeDirector.invocationDispatch(11, this, context) as String
        else {
            if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                val tm =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                return try {
                    // A null subscriber ID or a SecurityException both map to "unknow".
                    tm.subscriberId ?: "unknow"
                } catch (e: SecurityException) {
                    e.printStackTrace()
                    "unknow"
                }
            }
            return "unknow"

        }

    }

    /**
     * 获取NetworkOperatorName
     */
    fun getNetworkOperatorName(context: Context?): String {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(9))
            RuntimeDirector.invocationDispatch(9, this, context) as String
        else {
            if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                val tm =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // Same permission gate as getNetworkCountryIso; the operator name is returned as
                // the TelephonyManager provides it.
                return tm.networkOperatorName
            }
            return "unknow"

        }

    }

    fun getManufacturer(): String {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(21))
            RuntimeDirector.invocationDispatch(21, this, *EmptyArray.EMPTY) as String
        else {
            return Build.MANUFACTURER
        }
    }

    fun getModel(): String {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(22))
            RuntimeDirector.invocationDispatch(22, this, *EmptyArray.EMPTY) as String
        else {
            // Trims the ends and then removes all remaining whitespace, for example "Model A 12"
            // becomes "ModelA12"; a null model gives an empty string.
            return Build.MODEL?.trim { it <= ' ' }?.replace("\\s*".toRegex(), "") ?: ""
        }
    }

    fun getOsVersion(): String {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(17))
            RuntimeDirector.invocationDispatch(17, this, *EmptyArray.EMPTY) as String
        else {
            return Build.VERSION.RELEASE
        }
    }

    //获取android id
    fun getAndroidId(context: Context): String {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(12))
            RuntimeDirector.invocationDispatch(12, this, context) as String
        else {

            // Read from Settings.Secure; getDeviceId passes the result through its empty and
            // excluded-value checks before using it.
            return Settings.Secure.getString(context.contentResolver,
                    Settings.Secure.ANDROID_ID)
        }
    }

    //ROOT检测
    val isRooted: Boolean
        get() {
            val RuntimeDirector = m__m

            return if (RuntimeDirector != null && RuntimeDirector.isRedirect(16))
                RuntimeDirector.invocationDispatch(16, this, *EmptyArray.EMPTY) as Boolean
            else {
                // Each directory is checked for an executable named "su"; the loop over 0..7
                // covers all eight entries.
                val paths = arrayOf("/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                        "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/")
                for (i in 0..7) {
                    if (File(paths[i] + "su").exists()) {
                        return true
                    }
                }
                return false

            }

        }

    /**
     * 外部存储可用空间是否小于200MB
     */
    fun isStorageLow(): Boolean {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(26))
            RuntimeDirector.invocationDispatch(26, this, *EmptyArray.EMPTY) as Boolean
        else {
            val path = Environment.getExternalStorageDirectory().path
            val availableBytes = StatFs(path).availableBytes
            val unit: Long = 1024
            // Integer division to whole MiB before comparing: 209,715,199 available bytes gives
            // 199, so storage is low; 209,715,200 bytes gives 200, so it is not.
            return availableBytes / unit / unit < 200
        }
    }

    /**
     * 获取本机第一个非回环的IPv4地址
     *
     * @return
     */
    private fun getLocalInetAddress(): InetAddress? {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(20))
            RuntimeDirector.invocationDispatch(20, this, *EmptyArray.EMPTY) as InetAddress?
        else {
            // Walks interfaces that are up, in enumeration order, and returns the first address
            // that is not loopback and whose text has no colon, which excludes IPv6 forms; null if
            // none or if enumeration throws SocketException.
            var ip: InetAddress? = null
            try {
                //列举
                var en_netInterface: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
                //是否还有元素
                while (en_netInterface.hasMoreElements()) {
                    //得到下一个元素
                    val ni = en_netInterface.nextElement()
                    if (ni.isUp) {
                        //得到所有的ip地址
                        val en_ip = ni.inetAddresses
                        //遍历所有ip
                        var ipaddress: InetAddress
                        while (en_ip.hasMoreElements()) {
                            ipaddress = en_ip.nextElement()
                            if (!ipaddress.isLoopbackAddress && ipaddress.hostAddress.indexOf(':') < 0) {
                                return ipaddress
                            }
                        }
                    }
                }
            } catch (e: SocketException) {
                e.printStackTrace()
            }
            return ip

        }

    }

    private fun isValidMac(value: String, vararg invalidAddress: String): Boolean {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(19))
            RuntimeDirector.invocationDispatch(19, this, value, invalidAddress) as Boolean
        else {
            // With an explicit list, a value is invalid only if it equals one list entry; with no
            // list, only the single default placeholder address below is rejected.
            if (invalidAddress.isNotEmpty()) {
                for (address in invalidAddress) {
                    if (value == address) {
                        return false
                    }
                }
                return true
            }
            return "02:00:00:00:00:00" != value

        }
    }

    fun getHardware(): String {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(24))
            RuntimeDirector.invocationDispatch(24, this, *EmptyArray.EMPTY) as String
        else {
            var hardWare = try {
                val br = BufferedReader(FileReader("/proc/cpuinfo"))
                var result = ""
                while (true) {
                    // Lines are read until the first one whose lowercased key starts with
                    // "hardware", or until end of file.
                    val line = br.readLine() ?: break

                    // Splits at the first colon followed by whitespace into at most two parts, for
                    // example "Hardware\t: ABC" gives "hardware\t" and "abc", so the returned
                    // value is lowercase.
                    val array = line.toLowerCase()
                            .split(":\\s+".toRegex(), limit = 2)
                    if (array[0].startsWith("hardware")) {
                        result = array[1]
                        break
                    }
                }
                result
            } catch (e: IOException) {
                ""
            }

            // If no hardware line was found or reading failed with IOException, Build.HARDWARE is
            // used instead.
            if (hardWare.isEmpty()) {
                hardWare = Build.HARDWARE
            }

            return hardWare
        }

    }

    /**
     * 获取设备支持的ABI列表。
     */
    fun getSupportedAbis(): Array<String> {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(23))
            RuntimeDirector.invocationDispatch(23, this, *EmptyArray.EMPTY) as Array<String>
        else {
            // Lollipop and later report the full ABI list; older releases give the primary ABI,
            // plus the secondary one only when it is non-empty.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Build.SUPPORTED_ABIS
            } else if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
                arrayOf(Build.CPU_ABI, Build.CPU_ABI2)
            } else {
                arrayOf(Build.CPU_ABI)
            }
        }
    }

    fun getSdkInt(): Int {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(18))
            RuntimeDirector.invocationDispatch(18, this, *EmptyArray.EMPTY) as Int
        else {
            return Build.VERSION.SDK_INT
        }

    }

    /**
     * 获取精简后的设备名称。
     */
    fun getDeviceName(): String {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(6))
            RuntimeDirector.invocationDispatch(6, this, *EmptyArray.EMPTY) as String
        else {
            // A model that already begins with the manufacturer is used alone, capitalized;
            // otherwise they are joined with a space. For "abc" with "abc 12" the result is "Abc
            // 12"; with "Z5" it is "Abc Z5". Calls to capitalize resolve to the private extension
            // below.
            val manufacturer = Build.MANUFACTURER ?: "" // 厂商信息
            val model = Build.MODEL ?: "" // 手机型号信息
            //型号以厂商开头时只取型号，否则用空格连接
            return if (model.startsWith(manufacturer))
                model.capitalize()
            else
                "${manufacturer.capitalize()} $model"
        }

    }

    /** 首字母大写 */
    private fun String.capitalize(): String {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(8))
            RuntimeDirector.invocationDispatch(8, this@DeviceUtils2, this) as String
        else {
            // Empty or all-whitespace strings give an empty string; otherwise only the first
            // character is upper-cased when it is not already upper case, and the rest is kept as
            // is.
            if (!TextUtils.isEmpty(this)) {
                if (TextUtils.isEmpty(this.trim { it <= ' ' })) {
                    return ""
                }
                val firstChar = this[0]
                return if (!Character.isUpperCase(firstChar)) StringBuilder().append(Character.toUpperCase(firstChar))
                        .append(this.substring(1)).toString()
                else this
            }
            return ""
        }
    }

    fun readAssetText(context: Context?, name: String): String {
        val RuntimeDirector = m__m

        return if (RuntimeDirector != null && RuntimeDirector.isRedirect(25))
            RuntimeDirector.invocationDispatch(25, this, context, name) as String
        else {
            if (context == null) {
                return ""
            }
            try {
                context.assets.open(name).run {
                    // The buffer is sized by available() and filled with a single read, then
                    // decoded with the platform default charset; a null context or an IOException
                    // gives an empty string.
                    val buffer = ByteArray(available())
                    read(buffer)
                    close()
                    String(buffer)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                return ""
            }
        }
    }

}
