/*
 * Small conversion helpers that fall back to a default instead of throwing: reading the SDK
 * version from manifest meta-data, and parsing strings into Int, Boolean or a flat map of a JSON
 * object. They keep no state.
 */
package com.torvinor.framework.utils

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

import com.torvinor.framework.base.SDKConfig

import org.json.JSONException
import org.json.JSONObject

object FrameworkTools {
    /**
     * When context is omitted, the default argument reads SDKConfig's activity at each call. A
     * meta-data value the manifest stores as a non-string type, such as a bare number, also yields
     * defaultVersion, because Bundle.getString returns the default for it.
     */
    fun getSdkVersion(
        context: Context = SDKConfig.getInstance().activity,
        defaultVersion: String = "1.0.0"
    ): String {
        var sdkVersion = defaultVersion;
        try {
            // Returns defaultVersion when COMBO_SDK_VERSION is absent or the package is not found;
            // a missing metaData bundle also gives defaultVersion.
            sdkVersion = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            ).metaData?.getString("COMBO_SDK_VERSION", defaultVersion) ?: defaultVersion
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return sdkVersion
    }

    /**
     * 通过get方法获取map的值，需要保证key是字符串，value是int
     * @param params
     * @param key
     * @return key对应的int值，如果params为空或key不存在，返回0
     */
    private fun getMapIntValueSafety(params: Map<String, Any?>?, key: String): Int {
        if (params != null) {
            val value = params.get(key)?.toString()
            if (value != null) {
                return value.toInt()
            }
        }
        return 0
    }

    fun stringToIntSafely(value: String?, defaultValue: Int): Int {
        if (TextUtils.isEmpty(value)) return defaultValue
        var result = defaultValue
        try {
            // parseInt accepts an optional sign but no spaces or decimals, so "-7" gives -7, while
            // " 7", "7.0" or "3000000000" (beyond Int range) are logged and give defaultValue.
            result = Integer.parseInt(value!!)
        } catch (e: Exception) {
            ComboLog.w("string to int error", e)
        }
        return result
    }

    fun jsonToMapSafety(params: String?): Map<String, Any> {
        val out = HashMap<String, Any>()
        try {
            // A null string returns the empty map at once; text that is not a JSON object fails in
            // the constructor, also leaving the map empty.
            val json = JSONObject(params ?: return out)
            val iterator = json.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                // opt keeps nested objects and arrays as JSONObject and JSONArray and JSON null as
                // the JSONObject.NULL sentinel, so no map value is Kotlin null; e.g.
                // {"n":1,"s":"x"} gives n=1 as an Int and s="x".
                val value = json.opt(key)
                out[key] = value
            }
        } catch (e: JSONException) {
            ComboLog.w("jsonToMapSafety error!", e)
        }
        return out
    }

    fun stringToBoolSafely(value: String?, defaultValue: Boolean): Boolean {
        if (TextUtils.isEmpty(value)) {
            return defaultValue
        }
        var result = defaultValue
        try {
            // toBoolean is true only for "true" in any letter case and false for anything else,
            // e.g. "1" or "yes", so defaultValue is used only for null or empty input.
            result = value!!.toBoolean()
        } catch (e: Exception) {
            ComboLog.w("string to bool error", e)
        }
        return result
    }
}
