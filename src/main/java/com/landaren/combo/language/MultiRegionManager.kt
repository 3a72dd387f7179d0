/*
 * Keeps an in-memory table that maps keys to IP region names for one language, and fills it from
 * three sources in order: a downloaded JSON file in app storage, then a bundled asset for that
 * language, then a bundled fallback asset. setLanguage reads the local copy at once and reports it
 * through the callback. A network version check may then start a download, which writes a new
 * version file and data file and reports again. getString answers lookups from the shared
 * regionStrings map, and loads from the cache first if the map is still empty. init must run
 * before getString can load anything, because the cache path needs the stored application context.
 */
package com.landaren.combo.language

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.torvinor.support.base.H
import com.torvinor.support.base.Tools.unicodeToCn
import com.torvinor.support.base.VersionEntity
import com.torvinor.support.constants.KibanaAlarmCode
import com.google.gson.JsonObject
import com.landaRen.support.utils.FontNameUtils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PathUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools.readByIs
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.net.CommonCallback
import com.landaren.combo.net.NetClient
import com.landaren.combo.trace.KibanaDataReport
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * A network-backed key-value dictionary for IP region strings.
 */
@SuppressLint("StaticFieldLeak")
internal object MultiRegionManager {

    /**
     * Shared lookup table that each checkLanguage call replaces wholesale. An empty map means
     * nothing is loaded yet, and getString uses that as its trigger to load.
     */
    private var regionStrings = mapOf<String, String>()
    /**
     * Normalized language code from the last setLanguage call. It stays empty until then, so
     * getString falls back to the default language.
     */
    private var language = ""
    /**
     * Holds the application context, read by getString's cache load, so init must be called first.
     */
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /**
     * 设置ip地区的对应语言
     */
    fun setLanguage(context: Context, lang: String, update: (String, Map<String, String>?) -> Unit) {
        if (TextUtils.isEmpty(lang)) {
            LogUtils.e("set language but the param is null!")
            return
        }
        // Assigned before the request is sent. curLang captures this value, so a later setLanguage
        // call cannot change which language the pending callback saves.
        language = FontNameUtils.getNewLangName(lang)
        val curLang = language
        val sPath = getSPath(context, curLang)
        // Asks the server for the current data version of this language. If it differs from the
        // stored one, languageUpdate downloads the data.
        NetClient.Builder().build()
                .url(ConfigCenter.currentConfig().url("ipRegionLangVersion"))
                .enqueue(object : CommonCallback<VersionEntity>() {
                    override fun onFailure(throwable: Throwable) {
                        LogUtils.e("set ip language failed")
                    }

                    override fun onResponse(data: VersionEntity?) {
                        if (data == null) {
                            return
                        }
                        // A version equal to the stored one means no download. getSVersion yields
                        // 0 when no file exists, so a server version of 0 also skips the download.
                        if (data.version == getSVersion(context, curLang)) {
                            return
                        }
                        MultiRegionManager.languageUpdate(context, curLang, data.version, sPath,
                                update)
                    }
                })
        // Runs right after the request is enqueued, not after the response. The caller first gets
        // the local file, or the bundled asset when the file is absent, and may get a second
        // callback once a download finishes.
        val s = parseS(context, sPath, "")
        update.invoke(language, checkLanguage(context, s, language))
    }

    /**
     * 设置ip地区语言，先根据平台区域就来获取，如果没获取到就根据默认的
     */
    private fun setLanguageByCache(lang: String, defaultLang: String = "") {
        var l = lang
        if (TextUtils.isEmpty(lang) && TextUtils.isEmpty(defaultLang)) {
            LogUtils.e("set language by cache but the param is null!")
            return
        }
        // Example: lang "" with defaultLang "en-us" reads the cache path for en-us.
        if (TextUtils.isEmpty(lang)) {
            l = defaultLang
        }
        val sPath = getSPath(context, l)
        val s = parseS(context, sPath, "")
        // The returned map is discarded; only the side effect on regionStrings matters here.
        checkLanguage(context, s, l, defaultLang)
    }

    /**
     * 更新本地数据
     */
    private fun languageUpdate(context: Context, lang: String, version: Int, sPath: String,
                               update: (String, Map<String, String>?) -> Unit) {
        val builder = NetClient.Builder()

        // Takes the download URL template from config and inserts the language code.
        val url = StringUtils.safeFormat(
                ConfigCenter.currentConfig().url("ipRegionLangDownload"), lang)
        val client = builder.build()
        client.url(url).enqueue(object : CommonCallback<JsonObject>() {
            override fun onFailure(throwable: Throwable) {
                //不用展示错误
                LogUtils.e("region translate update failed")
            }

            override fun onResponse(data: JsonObject?) {
                if (data == null) {
                    return
                }
                val json = data.toString()
                if (TextUtils.isEmpty(json)) {
                    return
                }
                // The JSON text is unescaped once for the saved file and again for the in-memory
                // map, so both hold the same decoded text.
                saveVersion(context, lang, version)
                saveSData(unicodeToCn(json), sPath)
                update.invoke(lang, checkLanguage(context,
                        GsonUtils.toMaps(unicodeToCn(json)), lang))
            }
        })
    }

    /**
     * Fills regionStrings from s when it has entries, else from the bundled asset for lang, else
     * from the bundled zh-cn asset, else with an empty map. It returns s itself, so the callback
     * receives null or an empty map whenever the strings came from assets.
     */
    private fun checkLanguage(
            context: Context,
            s: MutableMap<String, String>?,
            lang: String
    ): MutableMap<String, String>? {
        if (!s.isNullOrEmpty()) {
            regionStrings = s
        } else {
            val s1 = parseS(context, "", "sdk/r/$lang.json")
            regionStrings = if (!s1.isNullOrEmpty()) {
                s1.toMap()
            } else {
                val defaultS1 = parseS(context, "", "sdk/r/zh-cn.json")
                defaultS1 ?: mutableMapOf()
            }
        }
        return s
    }

    /**
     * lang: language to load from the bundled assets, e.g. zh-tw, zh-hk, zh-cn
     * defaultLang: fallback language when lang has no bundled data
     */
    private fun checkLanguage(context: Context, s: MutableMap<String, String>?, lang: String, defaultLang: String)
            : MutableMap<String, String>? {
        // Same fallback chain as the three-argument overload, except that the last asset tried is
        // the one for defaultLang rather than zh-cn.
        if (!s.isNullOrEmpty()) {
            regionStrings = s
        } else {
            val s1 = parseS(context, "", "sdk/r/$lang.json")
            regionStrings = if (!s1.isNullOrEmpty()) {
                s1.toMap()
            } else {
                val defaultS1 = parseS(context, "", "sdk/r/$defaultLang.json")
                defaultS1 ?: mutableMapOf()
            }
        }
        return s
    }

    /**
     * 解析地区key-value配置
     */
    private fun parseS(
            context: Context?,
            path: String,
            defaultAssetsPath: String
    ): MutableMap<String, String>? {
        if (context == null) {
            return null
        }
        // If no file exists at path, including when path is "", the read goes to the asset at
        // defaultAssetsPath. Any IOException, such as a missing asset, yields an empty map rather
        // than null, so callers treat it as no data.
        try {
            val file = File(path)
            val data = if (!file.exists()) {
                val ins = context.assets.open(defaultAssetsPath)
                val strForIs = readByIs(ins)
                unicodeToCn(strForIs)
            } else {
                val instream = FileInputStream(file)
                val strForIs = readByIs(instream)
                unicodeToCn(strForIs)
            }
            return GsonUtils.toMaps(data)
        } catch (e: IOException) {
            LogUtils.w("load resource failed", e)
            return hashMapOf()
        }
    }

    private fun getSPath(context: Context, lang: String): String {
        // Example: language "zh-cn" gives the data directory from getDataFilePath followed by
        // "zh-cn.json".
        return getDataFilePath(context, "data") + "$lang.json"
    }

    private fun getSVersion(context: Context, lang: String): Int {
        val file = File(getDataFilePath(context, "version") + "version_$lang.json")
        if (!file.exists()) {
            return 0
        }
        // Returns 0 when the file is unreadable or has no parsed version.
        try {
            val instream = FileInputStream(file)
            val strForIs = readByIs(instream)
            val entity = GsonUtils.toBean(strForIs, VersionEntity::class.java)
            return entity?.version ?: 0
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return 0
    }

    private fun getDataFilePath(context: Context, type: String): String {
        val sb = StringBuilder(PathUtils.getDataFilePath(context))
        // Example: for type "version" on an oversea dev build, the path ends in
        // "/r/version/r_os_dev/". Data and version files therefore sit in separate folders for
        // each region and build type.
        sb.append("mihoyo_sdk").append("/r").append("/").append(type).append("/r")
        if (ConfigCenter.currentConfig().isOversea) {
            sb.append("_os")
        }
        if (H.isDev()) {
            sb.append("_dev")
        }
        sb.append(File.separator)
        return sb.toString()
    }

    /**
     * Writes the version as JSON to version_<lang>.json and overwrites earlier content. Errors are
     * only printed, so callers cannot tell whether the write succeeded.
     */
    private fun saveVersion(context: Context, lang: String, version: Int) {
        val entity = VersionEntity(version)
        val json = JSONHelper.toJSONString(entity)
        val path = getDataFilePath(context, "version") + "version_$lang.json"
        var stream: OutputStream? = null
        try {
            val file = File(path)
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            stream = FileOutputStream(file)
            stream.write(json.toByteArray(charset = Charsets.UTF_8))

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                stream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 保存数据
     */
    private fun saveSData(data: String, path: String) {
        // Uses the same create-and-overwrite steps as saveVersion, for the data file at path.
        LogUtils.d("save data :$data")
        var stream: OutputStream? = null
        try {
            val file = File(path)
            if (file.parentFile?.exists() == false) {
                file.parentFile?.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            stream = FileOutputStream(file)
            stream.write(data.toByteArray(charset = Charsets.UTF_8))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                stream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun getString(key: String): String {
        // The first lookup before anything is loaded triggers a synchronous cache read. An empty
        // language falls back to "en-us" for oversea configs and to "zh-cn" otherwise.
        if (regionStrings.isEmpty()) {
            setLanguageByCache(language, if (ConfigCenter.currentConfig().isOversea) "en-us" else "zh-cn")
        }
        // A missing key raises an alarm that carries the key and returns an empty string, never
        // null.
        return regionStrings[key] ?: run {
            KibanaDataReport.getInstance().alarm(KibanaAlarmCode.CODE_CUSTOM_LOST_MULTI_LANGUAGE.code,
                    "lost ip region multi language", mapOf("region" to key))
            ""
        }
    }
}
