package d6

import android.content.Context
import android.content.res.Configuration
import com.landaren.combo.language.MultiLangManager
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.utils.SPUtils
import org.json.JSONArray
import java.util.Locale

/**
 * The app's display language: the code the user chose (stored; "zh-cn" until one is chosen), the
 * languages the settings screen offers (the remote config's "app_language_list", a JSON array of
 * one-entry objects {code: text key}) and the locale that follows the choice.
 */
object AppLanguage {
    private const val KEY_LANGUAGE = "key_app_language"
    private const val DEFAULT_LANGUAGE = "zh-cn"

    /** One map per offered language; empty when the config offers none or cannot be read. */
    fun getLanguageList(): List<Map<String, String>> = try {
        // A missing key reads as "[]" and gives an empty list. [{"en":"lang_en"},{}] gives
        // [{en=lang_en}], because the empty object is dropped.
        val array = JSONArray(Box.getString("app_language_list", "[]"))
        (0 until array.length()).map { i ->
            val item = array.getJSONObject(i)
            // An object with several keys gives one map with several entries.
            item.keys().asSequence().associateWith { item.optString(it) }
        }.filter { it.isNotEmpty() }
    } catch (e: Exception) {
        emptyList()
    }

    /** A code the SDK has texts for. */
    fun isSupported(code: String): Boolean = MultiLangManager.getSupportLanguages().contains(code.lowercase(Locale.ROOT))

    fun getLanguageCode(): String =
        SPUtils.getPreferences().getString(KEY_LANGUAGE, DEFAULT_LANGUAGE) ?: DEFAULT_LANGUAGE

    fun setLanguage(code: String) {
        SPUtils.getPreferences().edit().putString(KEY_LANGUAGE, code).apply()
    }

    /** Sets the chosen language's locale on the context's resources, for screens created afterwards. */
    fun applyLocale(context: Context) {
        // Language tags are case-insensitive: "zh-cn" gives language zh, region CN.
        val locale = Locale.forLanguageTag(getLanguageCode())
        // Changes the default locale for the whole process, not only this context.
        Locale.setDefault(locale)
        val resources = context.resources
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
