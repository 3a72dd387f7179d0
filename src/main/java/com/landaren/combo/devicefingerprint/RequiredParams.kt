/*
 * Collects device, build, display, storage, memory, network and motion-sensor readings as strings,
 * keyed by names that a caller selects. processExtensionParams first calls initParams to fill the
 * params map with one lambda per name. It then runs only the lambdas whose names appear in the
 * caller's list, passing each the caller's Context. Most lambdas read Build fields or lazily
 * cached Build values. The others call the private helpers below, which convert byte counts to
 * whole megabytes, classify the network or block briefly for one sensor reading.
 */
package com.landaren.combo.devicefingerprint

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import java.io.File
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class RequiredParams {

    /**
     * Name-to-lambda table consulted by processExtensionParams. It is empty until initParams runs.
     * Because the map is public and mutable, entries added under other names survive later
     * initParams calls, while entries under the built-in names are replaced each time.
     */
    val params: HashMap<String, (Context) -> String> = HashMap()

    /**
     * Each lazy value reads its Build field once per instance and keeps it, with null or empty
     * fields turned into "Unknown" by strOrUnknown.
     */
    private val deviceBrand: String by lazy { strOrUnknown(Build.BRAND) }
    private val deviceManufacturer: String by lazy { strOrUnknown(Build.MANUFACTURER) }
    private val deviceProduct: String by lazy { strOrUnknown(Build.MODEL) }
    private val osVersion: String by lazy { strOrUnknown(Build.VERSION.RELEASE) }
    private val apiLevel: String by lazy { strOrUnknown(Build.VERSION.SDK_INT.toString()) }

    /**
     * Only registers the lambdas and reads nothing itself, so device values are read when
     * processExtensionParams invokes an entry, not here.
     */
    private fun initParams() {
        this.params["androidId"] = lambda@{
            return@lambda Settings.System.getString(
                it.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        }

        this.params["serialNumber"] = lambda@{
            return@lambda Build.SERIAL
        }

        this.params["board"] = lambda@{
            return@lambda Build.BOARD
        }

        this.params["brand"] = lambda@{
            return@lambda this.deviceBrand
        }

        this.params["hardware"] = lambda@{
            return@lambda Build.HARDWARE
        }

        this.params["cpuType"] = lambda@{
            return@lambda Build.CPU_ABI
        }

        this.params["deviceType"] = lambda@{
            return@lambda Build.DEVICE
        }

        this.params["display"] = lambda@{
            return@lambda Build.DISPLAY
        }

        this.params["hostname"] = lambda@{
            return@lambda Build.HOST
        }

        this.params["manufacturer"] = lambda@{
            return@lambda this.deviceManufacturer
        }

        this.params["productName"] = lambda@{
            return@lambda Build.PRODUCT
        }

        this.params["model"] = lambda@{
            return@lambda this.deviceProduct
        }

        this.params["deviceInfo"] = lambda@{
            return@lambda Build.FINGERPRINT
        }

        this.params["sdkVersion"] = lambda@{
            return@lambda this.apiLevel
        }

        this.params["osVersion"] = lambda@{
            return@lambda this.osVersion
        }


        this.params["devId"] = lambda@{
            return@lambda Build.VERSION.CODENAME
        }

        this.params["buildTags"] = lambda@{
            return@lambda Build.TAGS
        }

        this.params["buildType"] = lambda@{
            return@lambda Build.TYPE
        }

        this.params["buildUser"] = lambda@{
            return@lambda Build.USER
        }

        // Build time is in milliseconds since the epoch, written as a plain decimal string.
        this.params["buildTime"] = lambda@{
            return@lambda Build.TIME.toString()
        }

        // Reads the default display's pixel metrics and joins them as width, "x", height; for
        // example, 1080 wide and 2340 high gives "1080x2340".
        this.params["screenSize"] = lambda@{
            val windowManager = it.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels
            return@lambda width.toString() + "x" + height.toString()
        }
        // Stored under "vendor" but filled with the network class from getNetworkType, which is
        // one of WiFi, 2G, 3G, 4G, 5G or other.
        this.params["vendor"] = lambda@{
            return@lambda getNetworkType(it)
        }
        this.params["romCapacity"] = lambda@{
            return@lambda bytesToMegabytes(Environment.getDataDirectory().totalSpace)
        }
        this.params["romRemain"] = lambda@{
            return@lambda bytesToMegabytes(getFreeDiskSize())
        }
        // ramCapacity and appMemory compute the same value: the runtime's heap ceiling from
        // maxMemory, not the device's physical memory.
        this.params["ramCapacity"] = lambda@{
            return@lambda bytesToMegabytes(Runtime.getRuntime().maxMemory())
        }
        this.params["ramRemain"] = lambda@{
            return@lambda bytesToMegabytes(getFreeMemorySize())
        }
        this.params["appMemory"] = lambda@{
            return@lambda bytesToMegabytes(Runtime.getRuntime().maxMemory())
        }


        // Each of the three sensor entries can block the caller for up to one second, and yields
        // "" when the sensor is absent or does not report in time.
        this.params["accelerometer"] =
            lambda@{
                return@lambda syncGetSensorValues(
                    it,
                    Sensor.TYPE_ACCELEROMETER
                )
            }
        this.params["magnetometer"] =
            lambda@{
                return@lambda syncGetSensorValues(
                    it,
                    Sensor.TYPE_MAGNETIC_FIELD
                )
            }
        this.params["gyroscope"] =
            lambda@{
                return@lambda syncGetSensorValues(
                    it,
                    Sensor.TYPE_GYROSCOPE
                )
            }

    }


    private fun genDeviceId(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * Divides by 1,048,576 with integer division, so the fraction is dropped. For example,
     * 5,368,709,120 bytes gives "5120" and 1,572,864 bytes gives "1". The -1 sentinel from
     * getFreeDiskSize becomes "unknown", in lowercase, unlike strOrUnknown's "Unknown".
     */
    private fun bytesToMegabytes(bytes: Long): String {
        if (bytes == -1L) {
            return "unknown"
        }
        val kilobyte: Long = 1024
        val megabyte: Long = kilobyte * kilobyte
        return (bytes / megabyte).toString()
    }

    /**
     * Free bytes on the data partition, or -1 when reading it throws SecurityException.
     */
    private fun getFreeDiskSize(): Long {
        try {
            val dataDir: File = Environment.getDataDirectory()
            return dataDir.freeSpace
        } catch (e: SecurityException) {
            // 捕获 SecurityException 异常
        }

        return -1
    }

    /**
     * Heap still obtainable by this runtime: the ceiling minus bytes in use. For example, max 256
     * MB, total 64 MB and free 16 MB means 48 MB in use, so 208 MB is returned.
     */
    private fun getFreeMemorySize(): Long {
        val runtime: Runtime = Runtime.getRuntime()
        val maxMemory: Long = runtime.maxMemory()
        val totalMemory: Long = runtime.totalMemory()
        val freeMemory: Long = runtime.freeMemory()
        return maxMemory - (totalMemory - freeMemory)
    }


    @SuppressLint("MissingPermission")
    private fun getNetworkType(context: Context): String {
        // A missing connectivity service yields "other" without any further checks.
        val connectivityManager =
            context.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager? ?: return "other"

        val activeNetwork = connectivityManager.activeNetworkInfo
        val allNetworks = connectivityManager.allNetworks

        // Without a connected active network, no transport is examined at all.
        if (activeNetwork == null || !activeNetwork.isConnected) {
            return "other"
        }
        // Every network in allNetworks is scanned, not only the active one, and the first one with
        // a matching transport decides the result. Any network in the list with a Wi-Fi transport
        // therefore wins if it comes before a cellular one with a listed subtype.
        for (netWork in allNetworks) {
            val capabilities = connectivityManager.getNetworkCapabilities(netWork)
            if (capabilities != null) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return "WiFi"
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    // The generation comes from the active network's subtype, not from the network
                    // being examined. An unlisted subtype matches no branch, so the loop moves on
                    // to the next network.
                    when (activeNetwork.subtype) {
                        TelephonyManager.NETWORK_TYPE_1xRTT,
                        TelephonyManager.NETWORK_TYPE_CDMA,
                        TelephonyManager.NETWORK_TYPE_EDGE,
                        TelephonyManager.NETWORK_TYPE_GSM,
                        TelephonyManager.NETWORK_TYPE_GPRS,
                        TelephonyManager.NETWORK_TYPE_IDEN -> return "2G"

                        TelephonyManager.NETWORK_TYPE_EVDO_0,
                        TelephonyManager.NETWORK_TYPE_EVDO_A,
                        TelephonyManager.NETWORK_TYPE_HSDPA,
                        TelephonyManager.NETWORK_TYPE_HSUPA,
                        TelephonyManager.NETWORK_TYPE_HSPA,
                        TelephonyManager.NETWORK_TYPE_HSPAP,
                        TelephonyManager.NETWORK_TYPE_EHRPD,
                        TelephonyManager.NETWORK_TYPE_TD_SCDMA,
                        TelephonyManager.NETWORK_TYPE_UMTS,
                        TelephonyManager.NETWORK_TYPE_EVDO_B -> return "3G"

                        TelephonyManager.NETWORK_TYPE_IWLAN,
                        TelephonyManager.NETWORK_TYPE_LTE,
                        // LTE carrier aggregation, not exposed as a public constant
                        19 -> return "4G"

                        TelephonyManager.NETWORK_TYPE_NR -> return "5G"
                    }
                }
            }
        }
        // Reached when no network offers Wi-Fi, or a cellular transport whose active subtype is
        // listed above.
        return "other"
    }

    /**
     * TextUtils.isEmpty returns true for null, so the !! is reached only with a non-empty string.
     */
    private fun strOrUnknown(s: String?): String {
        return if (TextUtils.isEmpty(s)) "Unknown" else s!!
    }

    // Blocks until the sensor delivers its first reading, for at most one second.
    private fun syncGetSensorValues(context: Context, sensorType: Int): String {
        // Captured and written by the listener. It stays "" unless a reading arrives before the
        // wait ends.
        var rtn = ""
        val sensorManager =
            context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val defaultSensor = sensorManager.getDefaultSensor(sensorType)
        if (defaultSensor == null) {
            // No such sensor on this device; no reading will ever arrive
            return rtn
        }
        val latch = CountDownLatch(1)
        val listener = object : SensorEventListener{
            override fun onSensorChanged(event: SensorEvent?) {
                if (event == null) {
                    return
                }
                val values = event.values
                // Only the first three components are used; for example, values 0.1, 9.8 and 0.3
                // become "0.1x9.8x0.3". The listener then unregisters itself so later events are
                // not delivered. It counts down last, so the waiting caller sees rtn already set.
                rtn = values[0].toString() + "x" + values[1].toString() + "x" + values[2].toString()
                sensorManager.unregisterListener(this, defaultSensor)
                latch.countDown()
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
            }

        }

        sensorManager.registerListener(
            listener,
            defaultSensor,
            SensorManager.SENSOR_DELAY_NORMAL
        )
        // The listener may run on another thread, so the caller waits here and reads rtn only
        // after onSensorChanged has stored it and counted down; a sensor that does not report in
        // time (or a call on the main thread, where the listener cannot run) leaves rtn empty.
        if (!latch.await(1, TimeUnit.SECONDS)) {
            // On timeout the listener is still registered, so it is removed here. After a
            // successful wait it has already unregistered itself.
            sensorManager.unregisterListener(listener, defaultSensor)
        }
        return rtn
    }

    fun processExtensionParams(
        context: Context,
        propertiesList: ArrayList<String>
    ): HashMap<String, String> {
        // Rebuilding the table first guarantees the lambdas exist before lookup, and repeated
        // calls only overwrite the same keys.
        this.initParams()
        val rtn = HashMap<String, String>()
        for (i in propertiesList) {
            // Names with no lambda are skipped, so the result holds only recognized names. A name
            // listed twice is evaluated twice but stored once.
            val f = this.params[i]
            if (f != null) {
                // Each lambda runs on the calling thread, and the sensor entries block until a
                // reading arrives or their wait times out.
                rtn[i] = f(context)
            }
        }
        return rtn
    }
}
