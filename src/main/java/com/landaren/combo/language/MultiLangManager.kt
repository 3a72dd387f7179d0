/*
 * Keeps the SDK's active translation table in memory and fills it from a downloaded per-language
 * JSON file, a bundled asset, or a server download. setLanguage first fills the table right away
 * from the local file or assets and passes it to update. It then asks the server for the language
 * version, and only when that differs from the saved version does languageUpdate download the
 * JSON, save the version and data files, replace the table and call update again. getString reads
 * the shared table s; when s is empty it reloads from cache using the context stored by init, so
 * init must run first. Every method first offers its call to m__m, which can take it over.
 */
package com.landaren.combo.language

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.torvinor.support.base.H
import com.torvinor.support.base.VersionEntity
import com.google.gson.JsonObject
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PathUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.CommonCallback
import com.landaren.combo.net.NetClient
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * The object holds a Context in a static field, which is why the lint warning is suppressed here.
 */
@SuppressLint("StaticFieldLeak")
/**
 * 多语言管理类
 * 关于 multi language source path = config url languageDownloadAndroid
 * out put path = {data file path}mihoyo_sdk/s/{data | version}/s
 */
object MultiLangManager {
    /**
     * When set and its isRedirect reports true for a method's fixed index (0 to 13), that method
     * passes its arguments to invocationDispatch and returns the result instead of running its own
     * body.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Set only by init and read only by setLanguageByCache, so calling getString while s is empty
     * before init throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    /**
     * getSupportLanguages returns this array instance itself, so a caller that writes into it
     * changes the list for everyone.
     */
    private val supportLanguages = arrayOf(
        "zh-cn",
        "zh-tw",
        "en",
        "fr",
        "de",
        "es",
        "pt",
        "ru",
        "ja",
        "ko",
        "th",
        "vi",
        "id",
        "it",
        "tr"
    )

    const val HTTP_LOADING = "phone_message_request"

    const val HTTP_NO_CONNECTED = "network_no_connection"
    const val HTTP_TIME_OUT = "http_time_out"
    const val HTTP_UNKNOWN_HOST = "http_unknow_host"

    const val HTTP_BUSY_4xx = "status_code_4xx"
    const val HTTP_BUSY_5xx = "status_code_5xx"
    const val HTTP_BUSY_429 = "status_code_429"

    // 多语言的string 映射表
    private var s: Map<String, String> = mutableMapOf()

    /**
     * 获取sdk支持的语言列表
     */
    fun getSupportLanguages(): Array<String> {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(0, this, emptyArray<Any>()) as Array<String>
            }
        }
        return supportLanguages
    }

    /**
     * 映射表为空时先从缓存加载
     * 获取当前语言对应的key对应的文本
     * @return String 当前语言key对应的文本，不存在时返回key
     */
    fun getString(key: String): String {
        m__m?.let {
            if (it.isRedirect(2)) {
                return it.invocationDispatch(2, this, arrayOf(key)) as String
            }
        }
        // A missing key returns the key itself, so an absent translation shows the key text
        // instead of failing.
        return if (s.isNotEmpty()) {
            s[key] ?: key
        } else {
            // An empty table is first filled from the cache; an oversea config picks en, otherwise
            // zh-cn. If that still leaves s empty, this reload runs again on the next call.
            setLanguageByCache(if (ConfigCenter.currentConfig().isOversea) "en" else "zh-cn")
            s[key] ?: key
        }
    }

    fun init(context: Context) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(context))
                return
            }
        }
        // Only the application context is kept, so the singleton does not hold on to an Activity.
        MultiLangManager.context = context.applicationContext
    }

    /**
     * 设置SDk语言
     * @param context Context
     * @param lang String 语言
     * @param autoDownloadFont Boolean 是否下载字体
     * @param update 回调
     */
    fun setLanguage(
        context: Context,
        lang: String,
        autoDownloadFont: Boolean = true,
        update: (String?, Map<String, String>?) -> Unit
    ) {
        m__m?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this, arrayOf(context, lang, autoDownloadFont, update))
                return
            }
        }
        // An empty lang returns here without calling update or starting any request.
        if (TextUtils.isEmpty(lang)) {
            LogUtils.e("set language but the param is null!")
            return
        }
        // This is the downloaded file for lang, for example the data directory plus en.json.
        val path = getSPath(context, lang)

        val client = NetClient.Builder().build()
        val httpUrl = ConfigCenter.currentConfig().url("languageVersionAndroid")
        // The server's answer is handled in this callback, separately from the lines after the
        // enqueue call, so update can be called twice: once below with local data and again from
        // languageUpdate.
        client.url(httpUrl).enqueue(object : CommonCallback<VersionEntity>() {

            // On failure only a log line is written; the table loaded below stays in use.
            override fun onFailure(t: Throwable) {
                LogUtils.e("setLanguage failed")
            }

            override fun onResponse(data: VersionEntity?) {
                data ?: return
                val version = data.version
                val localVersion = getSVersion(context, lang)
                // Equal versions mean the saved file is current. A missing version file reads as
                // 0, so a server version of 3 against a local 0 starts a download.
                if (version == localVersion) {
                    return
                }
                languageUpdate(
                    context,
                    lang,
                    data.version,
                    path,
                    update
                )
            }
        })
        // Loads the saved file for lang. checkLanguage then replaces a null or empty result with
        // the bundled assets before setting s and passing the table to update.
        val data = parseS(context, path, "")
        update(lang, checkLanguage(context, data, lang))
        // The font download is started with the app id whenever autoDownloadFont is true,
        // regardless of the language result.
        if (autoDownloadFont) {
            ComboFontManager.downloadFont(context, SDKInfo.envInfo.appId.toString())
        }
    }

    private fun setLanguageByCache(lang: String = "", defaultValue: String = "") {
        m__m?.let {
            if (it.isRedirect(7)) {
                it.invocationDispatch(7, this, arrayOf(lang, defaultValue))
                return
            }
        }
        // When both arguments are empty, the call logs and returns, leaving s unchanged.
        if (TextUtils.isEmpty(lang) && TextUtils.isEmpty(defaultValue)) {
            LogUtils.e("set language by cache but the param is null!")
            return
        }
        // lang wins when present; defaultValue is used as the language only when lang is empty.
        // getString passes only lang.
        val langString = if (TextUtils.isEmpty(lang)) {
            defaultValue
        } else {
            lang
        }
        val context = MultiLangManager.context
        val sPath = getSPath(context, langString)
        val data = parseS(context, sPath, "")
        // The four-argument overload sets s; its return value is not used here.
        checkLanguage(context, data, langString, defaultValue)
    }

    private fun checkLanguage(
        context: Context,
        strings: Map<String, String>?,
        lang: String
    ): Map<String, String>? {
        m__m?.let {
            if (it.isRedirect(5)) {
                return it.invocationDispatch(
                    5, this, arrayOf(context, strings, lang)
                ) as Map<String, String>?
            }
        }
        // The order is: the given map if it is non-empty, then asset sdk/s/{lang}.json, then asset
        // sdk/s/zh-cn.json, and finally an empty LinkedHashMap when that last parse yields null.
        if (strings?.isNotEmpty() == true) {
            s = strings
        } else {
            val str = parseS(context, "", "sdk/s/$lang.json")
            if (str?.isNotEmpty() == true) {
                s = str.toMap()
            } else {
                s =
                    parseS(context, "", "sdk/s/zh-cn.json")
                        ?: LinkedHashMap()
            }
        }
        // This returns the map that was assigned to s, so callers also get the asset fallback
        // when it was used.
        return s
    }

    private fun checkLanguage(
        context: Context,
        strings: Map<String, String>?,
        lang: String,
        defaultLang: String
    ): Map<String, String>? {
        m__m?.let {
            if (it.isRedirect(6)) {
                return it.invocationDispatch(
                    6, this, arrayOf(context, strings, lang, defaultLang)
                ) as Map<String, String>?
            }
        }
        // The order matches the three-argument overload, except that the last asset tried is
        // sdk/s/{defaultLang}.json instead of zh-cn.
        if (strings?.isNotEmpty() == true) {
            s = strings
        } else {
            val str = parseS(context, "", "sdk/s/$lang.json")
            if (str?.isNotEmpty() == true) {
                s = str.toMap()
            } else {
                s =
                    parseS(context, "", "sdk/s/$defaultLang.json")
                        ?: LinkedHashMap()
            }
        }
        return strings
    }

    /**
     * SDK语言切换
     * @param context Context 上下文对象
     * @param lang String 要切换到的语言
     * @param version Int 服务端的语言版本
     * @param dataPath String 语言数据的保存路径
     * @param update 回调方法
     */
    private fun languageUpdate(
        context: Context,
        lang: String,
        version: Int,
        dataPath: String,
        update: (String?, Map<String, String>?) -> Unit
    ) {
        m__m?.let {
            if (it.isRedirect(4)) {
                it.invocationDispatch(4, this, arrayOf(context, lang, version, dataPath, update))
                return
            }
        }
        // lang is put into the configured download URL template through safeFormat.
        val url =
            StringUtils.safeFormat(ConfigCenter.currentConfig().url("languageDownloadAndroid"), lang)
        val client = NetClient.Builder().build()
        client.url(url).enqueue(object : CommonCallback<JsonObject>() {

            override fun onFailure(t: Throwable) {
                LogUtils.e("languageUpdate failed")
            }

            override fun onResponse(response: JsonObject?) {
                // A null response or empty JSON text saves nothing and does not call update.
                response ?: return
                val jsonStr = response.toString()
                if (TextUtils.isEmpty(jsonStr)) {
                    return
                }
                // The version file is written before the data file, and both writes happen inside
                // this callback.
                saveVersion(context, lang, version)
                // The text is converted by unicodeToCn before saving. parseS applies the same
                // conversion again when it reads the file back.
                val dataString = com.torvinor.support.base.Tools.unicodeToCn(jsonStr)
                saveSData(dataString, dataPath)
                val data = GsonUtils.toMaps<String>(dataString)
                // checkLanguage sets s from the parsed map; an empty parse falls back to the
                // assets.
                update(lang, checkLanguage(context, data, lang))
            }
        })
    }

    /**
     * save version to {version dir}/version_v2_{lang}.json
     *
     * @param context
     * @param lang  such as en
     * @param version
     */
    private fun saveVersion(context: Context, lang: String, version: Int) {
        m__m?.let {
            if (it.isRedirect(10)) {
                it.invocationDispatch(10, this, arrayOf(context, lang, version))
                return
            }
        }
        // The version is wrapped in a VersionEntity and serialized to JSON, which getSVersion
        // later reads back with GsonUtils.
        val entity = VersionEntity(
            version
        )
        val jsonString = JSONHelper.toJSONString(entity)
        // For lang en this is the version directory plus version_v2_en.json; getSVersion builds
        // the same name.
        val filePath = getDataFilePath(context, "version") + "version_v2_" + lang + ".json"
        var out: OutputStream? = null
        try {
            val file = File(filePath)
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            // FileOutputStream truncates the file, so each save replaces the whole content. Errors
            // are printed and swallowed, and the caller is not told.
            out = FileOutputStream(file)
            out.write(jsonString.toByteArray())
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun getSVersion(context: Context, lang: String): Int {
        m__m?.let {
            if (it.isRedirect(9)) {
                return it.invocationDispatch(9, this, arrayOf(context, lang)) as Int
            }
        }
        val filePath = getDataFilePath(context, "version") + "version_v2_" + lang + ".json"
        val file = File(filePath)
        // A missing file returns 0, which setLanguage compares against the server version.
        if (!file.exists()) {
            return 0
        }
        return try {
            val jsonString = Tools.readByIs(FileInputStream(file))
            val versionEntity = GsonUtils.toBean(jsonString, VersionEntity::class.java)
            // JSON that parses to null also counts as version 0.
            if (versionEntity != null) {
                versionEntity.version
            } else {
                0
            }
        } catch (e: IOException) {
            e.printStackTrace()
            0
        }
    }

    /**
     * save s data to the given file
     *
     * @param data
     * @param filePath
     */
    private fun saveSData(data: String, filePath: String) {
        m__m?.let {
            if (it.isRedirect(11)) {
                it.invocationDispatch(11, this, arrayOf(data, filePath))
                return
            }
        }
        var out: OutputStream? = null
        // The full translation JSON is written to the debug log.
        LogUtils.d("save data :$data")
        try {
            val file = File(filePath)
            // Missing parent directories are created before the file is created and written.
            if (file.parentFile?.exists() == false) {
                file.parentFile?.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            out = FileOutputStream(file)
            out.write(data.toByteArray())
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun parseS(
        context: Context?,
        path: String,
        defaultAssetsPath: String
    ): Map<String, String>? {
        m__m?.let {
            if (it.isRedirect(13)) {
                return it.invocationDispatch(13, this, arrayOf(context, path, defaultAssetsPath)) as Map<String, String>?
            }
        }
        // A null context yields null, which checkLanguage treats the same as an empty map.
        if (context == null) {
            return null
        }
        try {
            val file = File(path)
            // An existing file at path is preferred; otherwise the named asset is read. Both go
            // through unicodeToCn before GsonUtils.toMaps.
            return if (!file.exists()) {
                val jsonString = Tools.readByIs(context.assets.open(defaultAssetsPath))
                val translation = com.torvinor.support.base.Tools.unicodeToCn(jsonString)
                GsonUtils.toMaps(translation)
            } else {
                val jsonString = Tools.readByIs(FileInputStream(file))
                val translation = com.torvinor.support.base.Tools.unicodeToCn(jsonString)
                GsonUtils.toMaps(translation)
            }
        } catch (e: IOException) {
            // An IOException, such as a missing asset or a read error, is logged. The method then
            // returns an empty HashMap, so with a context the caller gets an empty map rather than
            // null.
            LogUtils.w("load resource failed", e)
        }
        return HashMap()
    }

    /**
     * 获取当前的语言json文件的路径
     *
     * @param context
     * @param lang such as en
     * @return json文件路径
     */
    private fun getSPath(context: Context, lang: String): String {
        m__m?.let {
            if (it.isRedirect(8)) {
                return it.invocationDispatch(8, this, arrayOf(context, lang)) as String
            }
        }
        // For lang en this gives the data directory plus en.json.
        val filePath = getDataFilePath(context, "data")
        return filePath + lang + ".json"
    }

    /**
     * 获取多语言文件所在的目录
     *
     * @param context
     * @param path 子目录名
     * @return {data file path}mihoyo_sdk/s/{path}/s[_os][_dev]/
     */
    private fun getDataFilePath(context: Context, path: String): String {
        m__m?.let {
            if (it.isRedirect(12)) {
                return it.invocationDispatch(12, this, arrayOf(context, path)) as String
            }
        }
        // For path data, an oversea config adds _os and a dev build adds _dev, giving a name
        // ending in /s/data/s_os_dev/. With neither, it ends in /s/data/s/.
        var filePath: String? = PathUtils.getDataFilePath(context) + "mihoyo_sdk/s/$path/s"
        filePath = if (ConfigCenter.currentConfig().isOversea) {
            "${filePath}_os"
        } else {
            "${filePath}"
        }

        filePath = if (H.isDev()) {
            filePath + "_dev"
        } else {
            filePath
        }

        // The trailing separator lets callers append a file name directly.
        filePath += File.separator
        return filePath
    }

}
