/*
 * Produces a per-install device ID string and turns a JSONObject into a map. getDeviceId checks an
 * in-memory UUID first, then a private preferences file. Only if both are empty does it derive a
 * new UUID, from the Android ID or else from model, release and the current time, and store it so
 * later runs reuse it.
 */
package app.device

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.UUID

/**
 * Description: 和设备相关的工具类
 *
 */


private val prefsFileName = "kibana_device_sp.xml"
private val deviceIdKey = "device_id"

private var cachedDeviceId: UUID? = null

/**
 * 获得唯一标识
 */
fun Context.getDeviceId(): String {
    if (cachedDeviceId == null) {
        // Double-checked locking: the outer check skips the lock once a value is cached. The inner
        // check keeps two racing threads from each deriving and storing a different ID. The lock
        // object is the String class.
        synchronized("getDeviceId".javaClass) {
            if (cachedDeviceId == null) {
                val prefs: SharedPreferences = getSharedPreferences(prefsFileName, Context.MODE_PRIVATE)
                val id = prefs.getString(deviceIdKey, null)
                if (null != id) {
                    // Use the ids previously computed and stored in the prefs file
                    cachedDeviceId = UUID.fromString(id)
                } else {
                    val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                    // Use the Android ID unless it's broken, in which case fall back on model, release and current time
                    try {
                        cachedDeviceId =
                                if (!TextUtils.isEmpty(androidId) && "9774d56d682e549c" != androidId)
                                    // nameUUIDFromBytes is deterministic, so the same Android ID
                                    // always gives the same UUID. An empty ID or the one rejected
                                    // literal takes the time-based branch, which differs per call
                                    // and stays stable only because it is persisted.
                                    UUID.nameUUIDFromBytes(androidId.toByteArray(charset("utf8")))
                                else
                                    UUID.nameUUIDFromBytes("${android.os.Build.MODEL}${Build.VERSION.RELEASE}${System.currentTimeMillis()}".toByteArray(charset("utf8")))

                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    // apply writes asynchronously, so later callers in this process read the
                    // cached value instead.
                    prefs.edit().putString(deviceIdKey, cachedDeviceId.toString()).apply()
                }
            }
        }

    }
    return cachedDeviceId.toString()
}

/**
 * Copies only top-level entries. Nested JSONObject or JSONArray values stay as they are, and a
 * JSON null arrives as JSONObject.NULL, not Kotlin null.
 */
fun JSONObject.toMap(): Map<String, Any?> {
    val map = mutableMapOf<String, Any?>()
    val keysItr = this.keys()
    while (keysItr.hasNext()) {
        val key: String = keysItr.next()
        var value: Any? = this.opt(key)
        map[key] = value
    }
    return map
}
