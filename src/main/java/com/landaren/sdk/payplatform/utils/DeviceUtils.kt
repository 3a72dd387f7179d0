/*
 * Collects device and environment facts as plain values: CPU model and core count, RAM figures, an
 * emulator flag, network and operator labels, screen size, device name and a device fingerprint.
 * Most members read the shared ContextUtils.context on each call and fall back to a fixed value
 * when that context is missing or a lookup fails. The fallbacks are "Unknown", "other", -99, false
 * or an empty string. Nothing is cached, so each read queries the system again. deviceFP is the
 * one member that drives another component: it configures the fingerprint client and then asks it
 * for a value.
 */
package com.landaren.sdk.payplatform.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.landaren.combo.devicefingerprint.Env
import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.caller.LasionEnv
import fpclient.DeviceFpClient
import fpconfig.DeviceFpConfigBuilder
import fpconfig.DeviceFpLogger
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

object DeviceUtils {

    /**
     * Get your CPU model
     */

    fun getCpuModel(type: String = "hardware"): String {
        // Stays empty until a matching cpuinfo line is found, and an empty value is what triggers
        // the Build.HARDWARE fallback below.
        var cpuModel = ""
        try {
            val file = "/proc/cpuinfo"
            val fileReader = FileReader(file)
            val cpuReader = BufferedReader(fileReader)
            var line: String?
            while (cpuReader.readLine().also { line = it } != null) {
                val lineLower = line?.lowercase()
                // The line is lowercased and then split at the first colon followed by whitespace,
                // into at most two parts. For example, "Hardware\t: ABC 123" becomes
                // ["hardware\t", "abc 123"], so the key still matches by prefix despite the
                // trailing tab, and the model returned from cpuinfo is lowercase.
                val splitStr = Regex(":\\s+").split(lineLower!!, 2).toTypedArray()
                // The first line whose key starts with type wins. Because lines are lowercased
                // before this test, a caller passing its own type must pass a lowercase key
                // prefix.
                if (splitStr[0].startsWith(type)) {
                    cpuModel = splitStr[1]
                    break
                }
            }
        } catch (e: IOException) {
            LasionLog.d("getCpuModel", e)
        }
        // Build.HARDWARE is used as it stands, so this fallback is not lowercased like a cpuinfo
        // match.
        if (cpuModel.isEmpty()) {
            cpuModel = Build.HARDWARE
        }

        return if (TextUtils.isEmpty(cpuModel)) {
            "Unknown"
        } else cpuModel
    }

    /**
     * Get the number of logical CPU cores
     */
    val cpuCores: Int
        get() {
            var cpuCoreCount: Int
            try {
                cpuCoreCount = Runtime.getRuntime().availableProcessors()
            } catch (e: Exception) {
                LasionLog.d("getCpuCores", e)
                // Any failure to query the runtime is reported as a single core.
                cpuCoreCount = 1
            }
            return cpuCoreCount
        }

    /**
     * Get the residual RAM space
     */

    val ramSpaceRemaining: Long
        get() {
            val context = ContextUtils.context
            val mi = ActivityManager.MemoryInfo()
            // -99 marks that memory could not be read, because ContextUtils has no context or the
            // activity service is unavailable. Real readings are byte counts, so they are never
            // negative.
            return if (context != null) {
                val activityManager = context
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                if (activityManager != null) {
                    // getMemoryInfo fills mi in place, so availMem is only meaningful after this
                    // call.
                    activityManager.getMemoryInfo(mi)
                    mi.availMem
                } else {
                    -99
                }
            } else -99.toLong()
        }

    /**
     * Get the total RAM space
     */

    val totalRamSpace: Long
        get() {
            val context = ContextUtils.context
            val mi = ActivityManager.MemoryInfo()
            // Uses the same -99 convention as ramSpaceRemaining. totalMem is the device's total
            // RAM in bytes, filled by the getMemoryInfo call below.
            return if (context != null) {
                val activityManager = context
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                if (activityManager != null) {
                    activityManager.getMemoryInfo(mi)
                    mi.totalMem
                } else {
                    -99
                }
            } else -99.toLong()
        }

    /**
     * Check if you are using the emulator
     */
    val isEmulator: Boolean
        get() {
            try {
                val context = ContextUtils.context
                if (context != null) {
                    // android.os.SystemProperties is a hidden platform class, so it is reached by
                    // reflection. Any failure, including a missing class or method, ends in the
                    // catch and yields false.
                    val c = context.getClassLoader().loadClass("android.os.SystemProperties")
                    // get is static, so the class object passed as the receiver is ignored. Only
                    // the exact value "1" for ro.kernel.qemu counts as an emulator; null or any
                    // other value gives false.
                    val get = c.getMethod("get", String::class.java).invoke(c, "ro.kernel.qemu")
                    return TextUtils.equals(get?.toString(), "1")
                }
            } catch (e: Throwable) {
                LasionLog.w("isEmulator error", e)
            }
            // Also reached when there is no context, so a missing context reads as a real device.
            return false
        }


    /**
     * Get WIFI, 2G, 3G, 4G, 5G
     */
    @get:RequiresApi(Build.VERSION_CODES.M)
    @get:SuppressLint("MissingPermission")
    val networkType: String
        get() {
            try {
                val context = ContextUtils.context
                if (context != null) {
                    val connectivityManager =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    if (connectivityManager != null) {
                        val activeNetwork = connectivityManager.activeNetworkInfo
                        val  networks = connectivityManager.allNetworks

                        // With no active network, or one that is not connected, the getter returns
                        // "other" before any transport is checked.
                        if (activeNetwork == null || !activeNetwork.isConnected) {
                            return "other"
                        }
                        // Walks every network the manager lists, in list order, not only the
                        // active one. The first network with WiFi transport returns "WiFi". A
                        // cellular network is classified by the active network's subtype, not by
                        // its own.
                        networks.forEach { network ->
                            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                            if (networkCapabilities != null) {
                                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                    return "WiFi"
                                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                    // A subtype in none of the lists below leaves the when without
                                    // a return. The loop then moves on to the next network and may
                                    // end in "other".
                                    val networkType = activeNetwork.subtype
                                    when (networkType) {
                                        TelephonyManager.NETWORK_TYPE_GPRS,
                                        TelephonyManager.NETWORK_TYPE_EDGE,
                                        TelephonyManager.NETWORK_TYPE_CDMA,
                                        TelephonyManager.NETWORK_TYPE_1xRTT,
                                        TelephonyManager.NETWORK_TYPE_IDEN,
                                        TelephonyManager.NETWORK_TYPE_GSM -> return "2G"
                                        TelephonyManager.NETWORK_TYPE_UMTS,
                                        TelephonyManager.NETWORK_TYPE_EVDO_0,
                                        TelephonyManager.NETWORK_TYPE_EVDO_A,
                                        TelephonyManager.NETWORK_TYPE_HSDPA,
                                        TelephonyManager.NETWORK_TYPE_HSUPA,
                                        TelephonyManager.NETWORK_TYPE_HSPA,
                                        TelephonyManager.NETWORK_TYPE_EHRPD,
                                        TelephonyManager.NETWORK_TYPE_EVDO_B,
                                        TelephonyManager.NETWORK_TYPE_HSPAP,
                                        TelephonyManager.NETWORK_TYPE_TD_SCDMA -> return "3G"
                                        // IWLAN is counted as 4G here, alongside LTE.
                                        TelephonyManager.NETWORK_TYPE_LTE,
                                        TelephonyManager.NETWORK_TYPE_IWLAN,
                                        // 19: LTE carrier aggregation (hidden platform constant)
                                        19 -> return "4G"
                                        TelephonyManager.NETWORK_TYPE_NR -> return "5G"
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LasionLog.w("get getNetworkType exception", e)
            }
            return "other"
        }

    /**
     * Get the X resolution of the screen
     */
    val resolutionX: String
        get() {
            val context = ContextUtils.context
            val metrics = context?.resources?.displayMetrics
            // With no context, the null-safe chain gives null, and null + "" produces the text
            // "null" rather than an empty string.
            return metrics?.widthPixels?.toString() + ""
        }

    /**
     * Get the Y resolution of the screen
     */
    val resolutionY: String
        get() {
            val context = ContextUtils.context
            val metrics = context?.resources?.displayMetrics
            // Same null handling as resolutionX: a missing context yields the text "null".
            return metrics?.heightPixels?.toString() + ""
        }

    /**
     * Get the operator type
     */
    @SuppressLint("MissingPermission")
    fun getOperatorType(): String {
        // Stays "Unknown" when there is no context, when the SIM operator code is empty or matches
        // no group below, or when the lookup throws.
        var operatorType = "Unknown"
        val providersName: String?
        try {
            val context = ContextUtils.context
            if (context != null) {
                val tm =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                providersName = tm?.simOperator
                if (!TextUtils.isEmpty(providersName)) {
                    // The SIM operator code string is compared against three fixed groups of
                    // codes, and each group sets one operator label.
                    if (providersName.equals("46000") || providersName.equals("46002") ||
                        providersName.equals("46004") || providersName.equals("46007")
                    ) {
                        operatorType = "中国移动"
                    } else if (providersName.equals("46001") || providersName.equals("46006") ||
                        providersName.equals("46009")
                    ) {
                        operatorType = "中国联通"
                    } else if (providersName.equals("46003") || providersName.equals("46005") ||
                        providersName.equals("46011")
                    ) {
                        operatorType = "中国电信"
                    }
                } else {
                    operatorType = "Unknown"
                }
            }
        } catch (e: Exception) {
            LasionLog.w("get getOperatorType exception", e)
        }
        return operatorType
    }

    val deviceFP: String
        get() {
            val context = ContextUtils.context
            // Returns an empty string without touching the fingerprint client when no context is
            // available.
            if (context == null) {
                LasionLog.w("get deviceFp error,activity null")
                return ""
            }
            try {
                val fpClient = DeviceFpClient.instance
                // Each read re-initialises the shared client instance, then sets a logger, then
                // sets a fresh config, and only after that asks for the fingerprint.
                fpClient.init(context)
                fpClient.setLogger(object : DeviceFpLogger {
                    override fun log(oaid_result: Int, msg: String) {
                        LasionLog.i("getDeviceFP oaid_result: " + oaid_result + ", " + msg)
                    }

                })

                // Maps the SDK environment onto four fingerprint environments. BETA and HOT_FIX
                // share RELEASE with PROD, BETA_PRE shares PRE, SANDBOX shares DEV, and only
                // PRESS_TEST uses PTS. This when is an expression with no else, so any new
                // LasionEnv constant must be added here before the code compiles.
                val env = when (LasionConfig.currentSDKEnv) {
                    LasionEnv.DEV -> {
                        Env.DEV
                    }

                    LasionEnv.PRE -> {
                        Env.PRE
                    }

                    LasionEnv.PROD -> {
                        Env.RELEASE
                    }

                    LasionEnv.PRESS_TEST -> {
                        Env.PTS
                    }


                    LasionEnv.BETA -> {
                        Env.RELEASE
                    }

                    LasionEnv.BETA_PRE -> {
                        Env.PRE
                    }

                    LasionEnv.SANDBOX -> {
                        Env.DEV
                    }

                    LasionEnv.HOT_FIX -> {
                        Env.RELEASE
                    }
                }
                // The config is built from LasionConfig.gameBiz plus deviceId, a fixed client type
                // and the environment mapped above.
                fpClient.setConfig(
                    DeviceFpConfigBuilder(LasionConfig.gameBiz)
                        .setDeviceId(deviceId)
                        .setClientType(
                            "2"
                        )
                        .setEnv(env)
                        .build()
                )
                val deviceFp = fpClient.getDeviceFp()
                LasionLog.v("get deviceFp :" + deviceFp);
                return deviceFp
            } catch (e: Throwable) {
                LasionLog.w("get deviceFp exception:", e)
                return ""
            }
        }


    val deviceName: String
        get() {
            return try {
                val context = ContextUtils.context
                if (context != null) {
                    var name: String?
                    name = if (Build.VERSION.SDK_INT > 31) {
                        Settings.Global.getString(context.contentResolver, "device_name")
                    } else {
                        Settings.Secure.getString(context.contentResolver, "bluetooth_name")
                    }
                    // A null or empty setting becomes "Unknown", so the name!! below only runs on
                    // a non-empty value.
                    if (TextUtils.isEmpty(name)) {
                        "Unknown"
                    } else name!!
                } else {
                    "Unknown"
                }
            } catch (e: Exception) {
                LasionLog.w("get getDeviceName exception:", e)
                "Unknown"
            }
        }

    val deviceId: String
        get() {
            return ""
        }
}
