/*
 * Hands out SharedPreferences for a fixed set of named tables. Each table is opened in private
 * mode on the application context the first time it is asked for, then cached under its enum key.
 * Every no-argument getter returns the default table.
 */
package com.landaren.zennorio.commonlib.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.collection.ArrayMap
import app.common.util.AppUtil
import app.common.util.PreferenceWriter

object SPUtils {
    /**
     * Filled only by getPreferences, and entries are never removed.
     */
    private val spCache: ArrayMap<SpName, SharedPreferences> = ArrayMap()
    /**
     * Looked up on every access rather than stored in a field.
     */
    private val context: Context get() = AppUtil.getApplication()
    private fun openPreferences(name: String): SharedPreferences {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun getPreferences(name: SpName = SpName.SP_TABLE_DEFAULT): SharedPreferences {
        // Example: the first call with SP_TABLE_PAY opens the file named "cloud_pay" and caches
        // it. Later calls return that same cached object.
        return spCache[name] ?: openPreferences(name.innerName).also {
            spCache[name] = it
        }
    }

    // Other forms the callers use for getPreferences().
    val instance: SPUtils get() = this
    fun getInstance(): SharedPreferences = getPreferences()
    fun getSP(): SharedPreferences = getPreferences()
    fun getSp(): SharedPreferences = getPreferences()
    fun getPrefs(): SharedPreferences = getPreferences()
    fun preferences(): SharedPreferences = getPreferences()

    /** Stores a value in the default table (the play screen's form, imported as SpUtil); the table is the app's. */
    fun put(context: Context, key: String, value: Any?) = PreferenceWriter.put(getPreferences(), key, value)

    /**
     * innerName is the file name passed to getSharedPreferences, so renaming it points the table
     * at a different file.
     */
    enum class SpName(val innerName: String) {
        SP_TABLE_DEFAULT("global"),
        SP_TABLE_COMMON("cloud_comm"),
        SP_TABLE_LOGIN("mihoyo_login"),
        SP_TABLE_UPGRADE("app_upgrade"),
        SP_TABLE_DOWNLOAD("app_download"),
        SP_TABLE_PAY("cloud_pay"),
    }
}
