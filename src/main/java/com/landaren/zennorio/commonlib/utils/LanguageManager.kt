/*
 * Keeps one shared table of translated strings, loads it from a local JSON file, refreshes it over
 * the network and renders entries as styled text. getText passes each tag of an entry through
 * convertTextAlign and then convertRgbToHex before Html.fromHtml parses it, and the companion
 * helpers flatten that result to plain strings. checkLanguageUpdate loads the local table at once
 * and, on OkHttp's threads, downloads a new table when the remote version differs from the stored
 * one. Most methods first ask the companion's m__m whether their slot is redirected and, if so,
 * return invocationDispatch's result instead.
 */
package com.landaren.zennorio.commonlib.utils

import android.content.Context
import android.graphics.Color
import android.text.Html
import app.common.util2.JsonUtils
import app.logging.Logger
import app.common.util.loadResourceMap
import app.common.util.readStreamAsString
import app.common.util.unescapeUnicode
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.regex.Pattern
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class LanguageManager {

    companion object {
        /**
         * While this is null, the redirect checks in the instance methods all fall through to
         * their own bodies.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Read from SingletonHolder once, when the companion loads, and the static helpers below
         * all use this field.
         */
        @JvmField
        val instance: LanguageManager = SingletonHolder.instance

        @JvmStatic
        fun getInstance(): LanguageManager = instance

        // The name the dialogs' callers use for the shared instance.
        val dialogDebugText: LanguageManager get() = instance

        // The static forms the screens and the play screen call (imported as LocalizationManager):
        // the shared table's text as plain text, "" for a key it does not hold.
        fun getString(key: String): String = instance.getText(key)?.toString() ?: ""

        /**
         * toString drops the spans Html.fromHtml attached, so color and alignment are lost here.
         */
        fun get(key: String): String = getString(key)

        /** The key's text, or the given default where the table holds none. */
        fun getStringOrDefault(key: String, default: String): String = getString(key).ifEmpty { default }

        /**
         * Falls back both for a missing key and for a key whose text renders empty, such as one
         * mapped to "".
         */
        fun getStringOr(key: String, default: String): String = getStringOrDefault(key, default)

        /** The key's text with its format arguments filled in. */
        fun getLoginStr(key: String, vararg args: Any?): String = instance.getString(key, *args)

        fun getFormattedString(key: String, args: Array<out Any?>): String = instance.getString(key, *args)
    }

    /** The translated text of a key, as getText (the form the About screen uses). */
    fun getString(key: String): CharSequence? = getText(key)

    /** The translated text of a key with its format arguments filled in; "" for an unknown key. */
    fun getString(key: String, vararg args: Any?): String = String.format(getText(key)?.toString() ?: "", *args)
    object SingletonHolder {
        @JvmField
        var m__m: RuntimeDirector? = null

        val instance: LanguageManager
            get() {
                val dir = m__m
                return if (dir?.isRedirect(0) == true) dir.invocationDispatch(0, this) as LanguageManager else manager
            }
        // Set during SingletonHolder's initialization, which finishes before its getter can first
        // run.
        val manager: LanguageManager = LanguageManager()
    }

    /**
     * Null until a load succeeds, and only ever replaced as a whole map, by checkLanguageUpdate or
     * downloadLanguageData.
     */
    var translations: Map<String, String>? = null
    /**
     * Each provider compiles its pattern on first use, and lazy's default mode runs the provider
     * only once, even across threads.
     */
    @JvmField
    val textAlignPattern: Lazy<Pattern> = lazy(TextAlignPatternProvider)
    @JvmField
    val tagPattern: Lazy<Pattern> = lazy(TagPatternProvider)
    @JvmField
    val colorPattern: Lazy<Pattern> = lazy(ColorPatternProvider)

    /**
     * Rewrites each color: rgba(...) declaration in a tag to color:#RRGGBB and copies the text
     * between matches unchanged. The capture must split into three or four comma-separated parts.
     * The first three are red, green and blue, and masking with 0xFFFFFF drops the alpha byte that
     * Color.rgb adds. Example: color: rgba(255,0,128,0.5) gives color:#FF0080. Any other part
     * count, or a number that fails to parse, drops the whole match.
     */
    private fun convertRgbToHex(rgb: String): String {
        val dir = m__m
        if (dir?.isRedirect(7) == true) {
            return dir.invocationDispatch(7, this, rgb) as String
        }

        val result = StringBuilder()
        var start = 0
        val matcher = getColorPattern().matcher(rgb)
        while (matcher.find(start)) {
            val colorLower = matcher.group(1)
            // Matches begin at the word color, so text before it, such as style=", is copied
            // unchanged.
            val colorCurrent = matcher.start()

            val prevStr = rgb.substring(start, colorCurrent)
            result.append(prevStr)

            if (colorLower != null) {
                try {
                    val spl = colorLower.split(",")
                    if (spl.size == 3 || spl.size == 4) {
                        val color = Color.rgb(spl[0].toInt(), spl[1].toInt(), spl[2].toInt())
                        result.append("color:")
                        result.append(String.format("#%06X", 0xFFFFFF and color))
                    }
                }catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            start = matcher.end()
        }
        result.append(rgb.substring(start))
        return result.toString()
    }

    /**
     * Replaces the value of each text-align declaration, ignoring case: left becomes start and
     * right becomes end. Copying stops at the start of group 1 and resumes at its end, so the
     * prefix and the ; stay. Any other value vanishes, so text-align:center; gives text-align:;. A
     * declaration matches only at the start of the input or after whitespace.
     */
    private fun convertTextAlign(text: String): String {
        val dir = m__m
        if (dir?.isRedirect(6) == true) {
            return dir.invocationDispatch(6, this, text) as String
        }
        val result = StringBuilder()

        var start = 0
        val matcher = getTextAlignPattern().matcher(text)
        while (matcher.find(start)) {
            val alignLower = matcher.group(1)
            val alignCurrent = matcher.start(1)

            val prevStr = text.substring(start, alignCurrent)
            result.append(prevStr)

            if (alignLower.equals("left", true)) {
                result.append("start")
            }else if (alignLower.equals("right", true)) {
                result.append("end")
            }

            start = matcher.end(1)
        }
        result.append(text.substring(start))
        return result.toString()
    }

    /**
     * Returns null when the key is absent or maps to null. Otherwise each <...> tag, never the
     * text between tags, is rewritten before Html.fromHtml parses the whole. Example: <span
     * style="color: rgba(255,0,0,1)"> becomes <span style="color:#FF0000">.
     */
    fun getText(key: String): CharSequence? {
        val dir = m__m
        if (dir?.isRedirect(1) == true) {
            return dir.invocationDispatch(1, this, key) as CharSequence?
        }
        if (translations?.containsKey(key) == true) {
            val text = translations?.get(key) ?: return null
            val sb = StringBuilder()
            var start = 0
            val matcher = getTagPattern().matcher(text)
            while (matcher.find(start)) {
                val style = matcher.group()

                val textNow = matcher.start()

                val cha = text.substring(start, textNow)
                sb.append(cha)
                var str = convertTextAlign(style)
                str = convertRgbToHex(str)
                sb.append(str)

                start = matcher.end()
            }
            sb.append(text.substring(start))

            var htmlStr = sb.toString()

            return Html.fromHtml(htmlStr)
        }
        return null
    }

    /**
     * Returns a fixed label that is not read from the table.
     */
    fun getDebugLabel(): String {
        val dir = m__m
        return if (dir?.isRedirect(2) == true) dir.invocationDispatch(2, this) as String else  "Debug"
    }


    /**
     * Reads the raw entry without getText's tag rewriting or HTML parsing, and gives "" when the
     * table or the key is missing.
     */
    fun getDialogDebugText(): String {
        val dir = m__m
        return if (dir?.isRedirect(0) == true) dir.invocationDispatch(0, this) as String else translations?.get("dialog_debug_text") ?: ""
    }

    /**
     * Reads <filesDir>/cloud_app/s/version/s/version_<language>.json, or the s_dev folder when
     * debug is set. A missing file is created empty and counts as 0, and so do a null parse and an
     * IOException. It takes the same lock as writeLocalVersion, saveData and the load in
     * checkLanguageUpdate.
     */
    @Synchronized private fun readLocalVersion(context: Context, language: String, debug: Boolean): Int {
        val dir = m__m
        if (dir?.isRedirect(11) == true) {
            return dir.invocationDispatch(11, this, context, language, debug) as Int
        }

        val path = getBaseDirectory(context, "version", debug) + "version_$language.json"

        val file = File(path)
        if (!file.exists()) {
            ensureFileExists(file)
            return 0
        }
        try {
            val fis = FileInputStream(file)
            val json = readStreamAsString(fis)
            val version = JsonUtils.fromJson(json, VersionEntity::class.java)
            return version?.version ?: 0
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Example: language en with debug false gives <filesDir>/cloud_app/s/data/s/en.json.
     */
    private fun getDataFilePath(context: Context, language: String, debug: Boolean = false): String {
        val dir = m__m
        if (dir?.isRedirect(10) == true) {
            return dir.invocationDispatch(10, this, context, language, debug) as String
        }
        return getBaseDirectory(context, "data", debug) + language + ".json"
    }

    /**
     * The version request is only enqueued, so this thread goes straight on to load the local
     * table from path, with assetsDefaultPath also passed to loadResourceMap. A null or empty
     * result keeps the current table. Each call builds a new OkHttpClient.
     */
    fun checkLanguageUpdate(context: Context, versionUrl: String, languageUrl: String, language: String, assetsDefaultPath: String, debug: Boolean = false) {
        val dir = m__m
        if (dir?.isRedirect(8) == true) {
            dir.invocationDispatch(8, this, context, versionUrl, languageUrl, language, assetsDefaultPath, debug)
            return
        }

        val path = getDataFilePath(context, language, debug)

        val request = Request.Builder()
                .url(versionUrl)
                .build()
        val client = OkHttpClient()
        client.newCall(request).enqueue(object: Callback{
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val version = JsonUtils.fromJson(response.body?.string(), VersionEntity::class.java)
                    // Any difference triggers a download, whether the remote version is older or
                    // newer: remote 3 against local 5 downloads too. Failed requests and
                    // unsuccessful responses change nothing.
                    if (version != null && version.version != readLocalVersion(context, language, debug)) {
                        downloadLanguageData(context, languageUrl, language, version.version, path, debug)
                    }
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                // Failures are ignored.
            }
        })

        // Shares the lock with the synchronized file methods, so this load never overlaps one of
        // their reads or writes on this instance.
        synchronized(this) {
             loadResourceMap(context, path, assetsDefaultPath)?.takeIf { it.isNotEmpty() }?.apply {
                 translations = this
             }
        }
    }

    /**
     * On a successful response whose body parses into a non-empty string map, it writes the
     * version file, saves the body to dataPath and then swaps in the table, all on OkHttp's
     * callback thread. Otherwise disk and memory stay as they were.
     */
    private fun downloadLanguageData(context: Context, url: String, lang: String, version: Int, dataPath: String, debug: Boolean) {
        val dir = m__m
        if (dir?.isRedirect(9) == true) {
            dir.invocationDispatch(9, this, context, url, lang, version, dataPath, debug)
            return
        }

        val request = Request.Builder()
                .url(url)
                .build()
        val client = OkHttpClient()
        client.newCall(request).enqueue(object: Callback{
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val json = response.body?.string()
                    val table = JsonUtils.parseStringMap(json)
                    if (table != null && table.isNotEmpty()) {
                        writeLocalVersion(context, lang, version, debug)
                        // The saved text is the body after unescapeUnicode, written to the same
                        // path that checkLanguageUpdate loads from.
                        val unicodeJson = unescapeUnicode(json!!)
                        saveData(unicodeJson, dataPath)
                        translations = table
                    }
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                // Failures are ignored.
            }
        })
    }

    /**
     * Overwrites the version file that readLocalVersion reads with VersionEntity(version) as JSON,
     * creating folders as needed. I/O errors are printed and swallowed, and the stream is closed
     * in finally.
     */
    @Synchronized private fun writeLocalVersion(context: Context, language: String, version: Int, debug: Boolean) {
        val dir = m__m
        if (dir?.isRedirect(12) == true) {
            dir.invocationDispatch(12, this, context, language, version, debug)
            return
        }
        val result = JsonUtils.toJson(VersionEntity(version))
        val path = getBaseDirectory(context, "version", debug) + "version_$language.json"
        var fos: OutputStream? = null
        try {
            val file = File(path)
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            fos = FileOutputStream(file)
            fos.write(result.toByteArray())
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Overwrites path with data as UTF-8, the default of Kotlin's toByteArray, after creating any
     * missing folders. It logs the whole text at debug level and, like writeLocalVersion, swallows
     * I/O errors.
     */
    @Synchronized private fun saveData(data: String, path: String) {
        val dir = m__m
        if (dir?.isRedirect(13) == true) {
            dir.invocationDispatch(13, this, data, path)
            return
        }
        var fos: OutputStream? = null
        Logger.debug("save data :" + data)
        try {
            val file = File(path)
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            fos = FileOutputStream(file)
            fos.write(data.toByteArray())
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Always ends with a separator so callers can append a file name. Example: typeDir version
     * with debug true gives <filesDir>/cloud_app/s/version/s_dev/.
     */
    private fun getBaseDirectory(context: Context, typeDir: String, debug: Boolean): String {
        val dir = m__m
        if (dir?.isRedirect(14) == true) {
            return dir.invocationDispatch(14, this, context, typeDir, debug) as String
        }
        var path = context.filesDir.absolutePath + File.separator + "cloud_app/s/" + typeDir + "/s"
        if (debug) {
            path += "_dev"
        }
        path += File.separator
        return path
    }

    private fun getColorPattern(): Pattern {
        val dir = m__m
        return if (dir?.isRedirect(5) == true) dir.invocationDispatch(5, this) as Pattern else  colorPattern.value
    }

    private fun getTagPattern(): Pattern {
        val dir = m__m
        return if (dir?.isRedirect(4) == true) dir.invocationDispatch(4, this) as Pattern else  tagPattern.value
    }

    private fun getTextAlignPattern(): Pattern {
        val dir = m__m
        return if (dir?.isRedirect(3) == true) dir.invocationDispatch(3, this) as Pattern else  textAlignPattern.value
    }
}

/** Creates the file, and its folders, when it is not there yet. */
private fun ensureFileExists(file: File) {
    // createNewFile returns false when the file already exists and throws IOException when it
    // cannot create it, which readLocalVersion does not catch.
    file.parentFile?.mkdirs()
    file.createNewFile()
}
