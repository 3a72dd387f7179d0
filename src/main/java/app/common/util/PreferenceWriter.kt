/*
 * Wraps typed reads and writes on a SharedPreferences instance in static helpers that Java can
 * call. Every helper first checks the shared runtimeDirector with its own index, 0 through 19.
 * When that index is redirected, the helper returns or stops after invocationDispatch; otherwise
 * it calls the platform API. Two-argument getters delegate to the three-argument ones with fixed
 * defaults, so a missing key reads as an empty string, -1, -1L, false or -1f. Plain writers
 * persist through apply, the Sync writers through commit, and the Context overloads work on the
 * default preferences for that context.
 */
package app.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * As a Kotlin object, its only state is this one runtimeDirector field, shared by every helper.
 */
object PreferenceWriter {

    // Hotfix hook: when set, calls are redirected to the patched implementation.
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    @JvmStatic
    fun getString(preferences: SharedPreferences, key: String): String {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, null, *arrayOf(preferences, key)) as String
        } else {
            // The three-argument overload runs its own redirect check with index 3, so a read not
            // redirected at index 4 can still be redirected there.
            getString(
                preferences,
                key,
                ""
            )
        }
    }

    @JvmStatic
    fun getInt(preferences: SharedPreferences, key: String): Int {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, null, *arrayOf(preferences, key)) as Int
        } else {
            // For a key never written, -1 passes to the platform unchanged, so callers see -1. A
            // stored 0 still reads as 0.
            getInt(
                preferences,
                key,
                -1
            )
        }
    }

    @JvmStatic
    fun getLong(preferences: SharedPreferences, key: String): Long {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, null, *arrayOf(preferences, key)) as Long
        } else {
            getLong(
                preferences,
                key,
                -1L
            )
        }
    }

    @JvmStatic
    fun getBoolean(preferences: SharedPreferences, key: String): Boolean {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
            runtimeDirector.invocationDispatch(16, null, *arrayOf(preferences, key)) as Boolean
        } else {
            getBoolean(
                preferences,
                key,
                false
            )
        }
    }

    @JvmStatic
    fun getFloat(preferences: SharedPreferences, key: String): Float {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, null, *arrayOf(preferences, key)) as Float
        } else {
            getFloat(
                preferences,
                key,
                -1f
            )
        }
    }

    /**
     * Reading a key that holds a value of another type throws ClassCastException from the platform
     * getter, and the same holds for each typed getter below.
     */
    @JvmStatic
    fun getString(preferences: SharedPreferences, key: String, defaultValue: String = ""): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return runtimeDirector.invocationDispatch(
                3,
                null,
                *arrayOf(preferences, key, defaultValue)
            ) as String
        }
        // The platform getString returns a nullable String. orEmpty maps null to an empty string
        // so the declared non-null return type holds.
        return preferences.getString(key, defaultValue).orEmpty()
    }

    @JvmStatic
    fun getInt(preferences: SharedPreferences, key: String, defaultValue: Int = -1): Int {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(
                6,
                null,
                *arrayOf(preferences, key, defaultValue)
            ) as Int
        } else {
            // defaultValue comes back only when the key is absent. A stored -1 is returned as -1,
            // so with the -1 default a caller cannot tell a stored -1 from a missing key.
            preferences.getInt(key, defaultValue)
        }
    }

    @JvmStatic
    fun getLong(preferences: SharedPreferences, key: String, defaultValue: Long = -1L): Long {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(
                9,
                null,
                *arrayOf(preferences, key, defaultValue)
            ) as Long
        } else {
            preferences.getLong(key, defaultValue)
        }
    }

    @JvmStatic
    fun getBoolean(preferences: SharedPreferences, key: String, defaultValue: Boolean = false): Boolean {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            runtimeDirector.invocationDispatch(
                15,
                null,
                *arrayOf(preferences, key, defaultValue)
            ) as Boolean
        } else {
            preferences.getBoolean(key, defaultValue)
        }
    }

    @JvmStatic
    fun getFloat(preferences: SharedPreferences, key: String, defaultValue: Float = -1f): Float {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(
                12,
                null,
                *arrayOf(preferences, key, defaultValue)
            ) as Float
        } else {
            preferences.getFloat(key, defaultValue)
        }
    }

    /**
     * commit writes to disk on the calling thread and blocks until the write is done. Its success
     * flag is discarded, and the lint suppression silences the warning that recommends apply.
     */
    @SuppressLint("ApplySharedPref")
    @JvmStatic
    fun putStringSync(preferences: SharedPreferences, key: String, value: String) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, null, *arrayOf(preferences, key, value))
            return
        }
        preferences.edit().putString(key, value).commit()
    }

    /**
     * Differs from putInt only in using commit instead of apply, and in checking index 2.
     */
    @SuppressLint("ApplySharedPref")
    @JvmStatic
    fun putIntSync(preferences: SharedPreferences, key: String, value: Int) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, null, *arrayOf(preferences, key, value))
            return
        }
        preferences.edit().putInt(key, value).commit()
    }

    @JvmStatic
    fun putString(preferences: SharedPreferences, key: String, value: String) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, null, *arrayOf(preferences, key, value))
            return
        }
        // apply updates the in-memory map at once and writes to disk in the background, returning
        // before the write finishes. The other non-Sync writers behave the same way.
        preferences.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun putInt(preferences: SharedPreferences, key: String, value: Int) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, null, *arrayOf(preferences, key, value))
            return
        }
        preferences.edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun putLong(preferences: SharedPreferences, key: String, value: Long) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, null, *arrayOf(preferences, key, value))
            return
        }
        preferences.edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun putBoolean(preferences: SharedPreferences, key: String, value: Boolean) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            runtimeDirector.invocationDispatch(14, null, *arrayOf(preferences, key, value))
            return
        }
        preferences.edit().putBoolean(key, value).apply()
    }

    /**
     * The set is stored under the key as given. It is read back with getStringSet, for which this
     * object has no getter.
     */
    @JvmStatic
    fun putStringSet(preferences: SharedPreferences, key: String, values: Set<String>) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            runtimeDirector.invocationDispatch(17, null, *arrayOf(preferences, key, values))
            return
        }
        preferences.edit().putStringSet(key, values).apply()
    }

    @JvmStatic
    fun putFloat(preferences: SharedPreferences, key: String, value: Float) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, null, *arrayOf(preferences, key, value))
            return
        }
        preferences.edit().putFloat(key, value).apply()
    }

    /**
     * Removing an absent key changes nothing. A later typed read then returns that getter's
     * default.
     */
    @JvmStatic
    fun remove(preferences: SharedPreferences, key: String) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
            runtimeDirector.invocationDispatch(18, null, *arrayOf(preferences, key))
            return
        }
        preferences.edit().remove(key).apply()
    }

    /**
     * Deletes every key in this preferences file, not only the ones written through these helpers.
     */
    @JvmStatic
    fun clear(preferences: SharedPreferences) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
            runtimeDirector.invocationDispatch(19, null, *arrayOf(preferences))
            return
        }
        preferences.edit().clear().apply()
    }

    /** Stores a value under its own type (the form the splash and upgrade callers use). */
    fun put(preferences: SharedPreferences, key: String, value: Any?) {
        // The branch follows the runtime type, and redirects apply only through the called
        // helper's index. For example, put(prefs, "n", 3) takes the Int branch and reaches putInt
        // with index 5, a Double such as 1.5 throws, and 1.5f is stored as a Float. Without
        // @JvmStatic, Java callers reach this through INSTANCE.
        when (value) {
            // A null value removes the key rather than storing a null.
            null -> remove(preferences, key)
            is String -> putString(preferences, key, value)
            is Int -> putInt(preferences, key, value)
            is Long -> putLong(preferences, key, value)
            is Boolean -> putBoolean(preferences, key, value)
            is Float -> putFloat(preferences, key, value)
            else -> throw IllegalArgumentException("unsupported preference type: ${value.javaClass}")
        }
    }

    /** The app's default preferences in the context form the play screen uses; a missing key reads as -1. */
    @JvmStatic
    fun getInt(context: Context, key: String): Int = getInt(PreferenceManager.getDefaultSharedPreferences(context), key)

    /**
     * Unlike the two-argument Context form, the caller's default replaces -1 for a missing key.
     */
    @JvmStatic
    fun getInt(context: Context, key: String, defaultValue: Int): Int =
        getInt(PreferenceManager.getDefaultSharedPreferences(context), key, defaultValue)

    /**
     * Goes through putInt and its index 5 check, writing to the same default preferences that the
     * Context getters read.
     */
    @JvmStatic
    fun putInt(context: Context, key: String, value: Int) =
        putInt(PreferenceManager.getDefaultSharedPreferences(context), key, value)
}
