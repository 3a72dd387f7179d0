/*
 * Caches one SharedPreferences wrapper per file name and exposes typed reads and writes on it.
 * getInstance is the only way to build one, a blank name falls back to a fixed default, and every
 * write is applied asynchronously.
 */
package com.torvinor.support.base.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import java.util.Collections

class SPUtils private constructor(context: Context, spName: String) {

    private val sp: SharedPreferences = context.getSharedPreferences(
        spName,
        Context.MODE_PRIVATE
    )

    companion object {

        // Keeps the first wrapper built for each name, so later calls return it whatever context
        // they pass.
        private val sSPMap = HashMap<String, SPUtils>()

        // An empty name maps to the same default file as calling without a name.
        public fun getInstance(context: Context, spName: String = "miHoYoSDK"): SPUtils {
            val spNameTemplate =
                if (TextUtils.isEmpty(spName)) "miHoYoSDK" else spName;
            var sp = sSPMap[spNameTemplate];
            if (sp == null) {
                sp = SPUtils(context, spNameTemplate);
                sSPMap[spNameTemplate] = sp;
            }
            return sp;
        }
    }

    fun put(key: String, value: String) {
        // apply updates memory at once and writes the file in the background, so a following get
        // already sees the value.
        sp.edit().putString(key, value).apply()
    }

    @JvmName("remove")
    fun remove(key: String) {
        sp.edit().remove(key).apply()
    }

    fun put(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    fun put(key: String, value: Long) {
        sp.edit().putLong(key, value).apply()
    }

    fun put(key: String, value: Float) {
        sp.edit().putFloat(key, value).apply()
    }

    fun put(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun put(key: String, values: Set<String>) {
        sp.edit().putStringSet(key, values).apply()
    }

    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return sp.getBoolean(key, defaultValue)
    }

    @JvmOverloads
    fun getFloat(key: String, defaultValue: Float = -1f): Float {
        return sp.getFloat(key, defaultValue)
    }

    /**
     * A default read of -1 cannot tell a missing key from a stored -1; pass another default or
     * check contains first.
     */
    @JvmOverloads
    fun getInt(key: String, defaultValue: Int = -1): Int {
        return sp.getInt(key, defaultValue)
    }

    @JvmOverloads
    fun getLong(key: String, defaultValue: Long = -1): Long {
        return sp.getLong(key, defaultValue)
    }

    @JvmOverloads
    fun getString(key: String, defaultValue: String = ""): String? {
        // With the empty-string default a missing key reads as an empty string.
        return sp.getString(key, defaultValue)
    }

    @JvmOverloads
    fun getStringSet(key: String, defaultValue: Set<String> = Collections.emptySet()): Set<String>? {
        return sp.getStringSet(key, defaultValue)
    }

    fun clear() {
        sp.edit().clear().apply()
    }

    fun contains(key: String): Boolean {
        return sp.contains(key)
    }

    fun getAll(): Map<String?, *> {
        return sp.all
    }
}
