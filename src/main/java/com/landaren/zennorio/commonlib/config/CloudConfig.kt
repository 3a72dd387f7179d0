package com.landaren.zennorio.commonlib.config

import android.content.Context
import com.landaren.zennorio.commonlib.utils.ApiUtils
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * The server's function-shield switches (key "cg.key_function_charge" etc.). A check answers true when the
 * server shields (hides) that function; a key the server never set, or no config at all, answers false, so
 * everything shows. The last pulled config is kept in preferences and read back at start.
 */
object CloudConfig {
    /** The instance form some callers use. */
    val INSTANCE: CloudConfig get() = this

    private const val PREFS = "cloud_function_shield"
    private const val KEY_CONFIG = "config"

    /**
     * Swapped as a whole object, never edited in place. Readers take the object's lock.
     */
    private var config: JSONObject = JSONObject()
    /**
     * Set before reading, so the saved config is read at most once per process, even when it is
     * missing or corrupt.
     */
    private var loaded = false

    /**
     * Where pullFunctionShieldConfig fetches from, on the cloud API host of the current server environment:
     * JSON {"shield": {key: true}, "feedback_url": .., "web_url": ..}.
     */
    @JvmStatic
    fun getFunctionShieldUrl(): String = ApiUtils.instance.getHostUrl(ApiUtils.HOST_TYPE.API_CLOUD) + "cloudapp/function_shield"

    /** Reads the saved config, then fetches the server's and saves it. */
    @JvmStatic
    fun pullFunctionShieldConfig(context: Context) {
        // Only the application context reaches the thread, so no activity is held by the request.
        val app = context.applicationContext ?: context
        load(app)
        // The fetch runs off the calling thread. Until it ends, checks answer from the saved
        // config.
        thread(name = "function-shield") {
            try {
                val connection = URL(getFunctionShieldUrl()).openConnection() as HttpURLConnection
                val text = connection.inputStream.bufferedReader().use { it.readText() }
                val json = JSONObject(text)
                // Only an answer that parses as a JSON object replaces the config. A failed
                // request or bad body keeps the previous one.
                synchronized(this) { config = json }
                // The raw text is saved so that load can parse it on the next start.
                app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_CONFIG, text).apply()
            } catch (e: Exception) {
                // Keeps the saved config.
            }
        }
    }

    @Synchronized
    private fun load(context: Context) {
        if (loaded) return
        loaded = true
        val saved = context.applicationContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.getString(KEY_CONFIG, null)
        if (!saved.isNullOrEmpty()) {
            // A saved value that no longer parses gives an empty config, so every check answers
            // false.
            config = try { JSONObject(saved) } catch (e: Exception) { JSONObject() }
        }
    }

    /** The shield switches as the server gave them. */
    @JvmStatic
    @Synchronized
    fun getShieldConfig(): Map<String, Boolean> {
        val shield = config.optJSONObject("shield") ?: return emptyMap()
        return shield.keys().asSequence().associateWith { shield.optBoolean(it) }
    }

    /** True when the server shields the function of this key (callers hide it then). */
    @JvmStatic
    fun isFunctionEnabled(context: Context, key: String): Boolean {
        load(context)
        // Answers false when "shield" is absent or the key is not set.
        return synchronized(this) { config.optJSONObject("shield")?.optBoolean(key, false) ?: false }
    }

    /**
     * Same answer as isFunctionEnabled: true means shielded.
     */
    @JvmStatic
    fun isFeatureEnabled(context: Context, key: String): Boolean = isFunctionEnabled(context, key)

    /**
     * Same answer as isFunctionEnabled: true means shielded.
     */
    @JvmStatic
    fun isBlocked(context: Context, key: String): Boolean = isFunctionEnabled(context, key)

    @JvmStatic
    fun isRechargeBlocked(context: Context): Boolean = isFunctionEnabled(context, "cg.key_function_charge")

    /** True when charging or the play card is shielded. */
    @JvmStatic
    fun isChargeOrPlayCardEnabled(context: Context): Boolean =
        isFunctionEnabled(context, "cg.key_function_charge") || isFunctionEnabled(context, "cg.key_function_play_card")

    /**
     * Java callers see this as feedbackUrl() instead of a second getFeedbackUrl().
     */
    val feedbackUrl: String
        @JvmName("feedbackUrl") get() = getFeedbackUrl()

    @JvmStatic
    @Synchronized
    fun getFeedbackUrl(): String = config.optString("feedback_url", "")

    @JvmStatic
    @Synchronized
    fun getWebUrl(): String = config.optString("web_url", "")
}
