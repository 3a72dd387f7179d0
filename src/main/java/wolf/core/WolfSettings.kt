/*
 * Persists the wolf boolean flags in the private SharedPreferences file "wolf_sp". The auto-open
 * flag and the per-monitor flags share this file, and each monitor name is used directly as its
 * key, so every flag lives in one key space. Any flag that has never been written reads as false.
 */
package wolf.core

import android.content.Context
import android.content.SharedPreferences

object WolfSettings {
    private const val PREFS_NAME = "wolf_sp"
    private const val AUTO_OPEN_KEY = "auto_open"

    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    private fun getEditor(context: Context): SharedPreferences.Editor {
        return getPrefs(context).edit()
    }

    fun setAutoOpen(context: Context, autoOpen: Boolean) {
        putFlag(context, AUTO_OPEN_KEY, autoOpen)
    }

    private fun putFlag(context: Context, key: String, value: Boolean) {
        // commit() writes synchronously on the calling thread, and its success result is
        // discarded.
        getEditor(context).putBoolean(key, value).commit()
    }

    fun isAutoOpen(context: Context): Boolean {
        return getPrefs(context).getBoolean(AUTO_OPEN_KEY, false)
    }

    /**
     * A monitor named "auto_open" would read and write the same entry as the auto-open flag.
     */
    fun isMonitorEnabled(context: Context, monitorName: String): Boolean {
        return getPrefs(context).getBoolean(monitorName, false)
    }

    fun setMonitorEnabled(context: Context, monitorName: String, enabled: Boolean) {
        putFlag(context, monitorName, enabled)
    }
}
