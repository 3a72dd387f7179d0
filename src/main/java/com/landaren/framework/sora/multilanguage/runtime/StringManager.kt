/*
 * Serves localized strings for one language code. Lookups check a map loaded from a JSON file
 * under archiveDir first, then a map loaded from a bundled asset, and otherwise return the
 * caller's default. init must run first: it stores the context, paths and URLs, clears both maps,
 * and loads the map for the chosen source. When updates are allowed, init reads the local version,
 * loads that source's map, and then uses OkHttp in the background to compare a remote version. If
 * the versions differ, it downloads the full string map, swaps it into sdcardMap, and rewrites the
 * language file and the version file.
 */
package com.landaren.framework.sora.multilanguage.runtime

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import logging.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import util.LanguageFileUtils

@SuppressLint("StaticFieldLeak")
class StringManager(

) {

    /**
     * 资源来源
     */
    enum class Source {
        SDCARD, // 从sd卡中获取
        ASSET // 从asset中获取
    }

    /**
     * Any method that opens assets throws UninitializedPropertyAccessException if it is called
     * before init sets this property.
     */
    lateinit var context: Context

    // 是否允许更新资源
    var allowUpdate = false

    // 当前语言SDCARD缓存资源
    private var sdcardMap = emptyMap<String, String>()

    // 当前语言Asset缓存Map
    private var assetMap = emptyMap<String, String>()

    // 语言文件前缀
    private var assetPrefix = ""

    // 语言标识
    private var languageCode = ""

    // APP版本号
    private var appVersion = ""

    // 更新接口地址
    private var languageUrl = ""
    /**
     * Both URLs are passed unchanged to Request.Builder.url, so they must be absolute http or
     * https URLs, or building the request throws.
     */
    private var versionUrl = ""

    // 资源文件存档
    private var archiveDir = ""

    // 网络请求客户端
    private val httpClient = OkHttpClient()

    /**
     * 获取字符串资源，优先SD卡
     */
    fun getString(key: String, defString: String): String {
        // A hit in sdcardMap is returned first. On a miss, the asset map is loaded lazily when it
        // is empty. If the asset cannot be read, the map stays empty, so every later miss tries
        // the load again. Any exception yields defString.
        try {
            sdcardMap[key]?.run { return this }
            if (assetMap.isEmpty()) {
                loadResourceMap(Source.ASSET)
            }
            assetMap[key]?.run { return this }
        } catch (e: Exception) {
        }
        return defString
    }

    /**
     * 打开Asset资源
     */
    fun openLanguageAsset(language: String): InputStream {
        // The asset file name comes from LanguageFileUtils, built from the prefix set in init and
        // the given language.
        return context.assets.open(LanguageFileUtils.getLanguageFileName(assetPrefix, language))
    }

    fun openVersionAsset(): InputStream {
        return context.assets.open(LanguageFileUtils.getVersionFileName(assetPrefix))
    }

    /**
     * 当前是否使用了Sdcard资源
     */
    fun resolveSource(): Source {
        val file = languageFile(archiveDir, languageCode)
        val localVersionFile = versionFile(archiveDir)
        // SDCARD is chosen only when both the language file and the version file exist in
        // archiveDir. If either one is missing, the asset is used.
        return if (file.exists() && localVersionFile.exists()) Source.SDCARD
        else Source.ASSET
    }

    /**
     * 获取本地资源版本
     */
    fun readLocalVersion(source: Source): String {
        try {
            // Both sources hold a JSON object that maps each language code to a version string.
            // The value for languageCode is returned, or "" when the entry is missing or reading
            // fails.
            val localMap = if (source == Source.SDCARD) {
                val reader = InputStreamReader(
                    FileInputStream(versionFile(archiveDir)),
                    Charsets.UTF_8
                )
                Gson().fromJson<Map<String, String>>(reader, LanguageMapToken().type)
            } else {
                val reader = InputStreamReader(openVersionAsset(), Charsets.UTF_8)
                Gson().fromJson<Map<String, String>>(reader, LanguageMapToken().type)
            }
            return localMap[languageCode] ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun languageFile(parentPath: String, language: String): File {
        return File(parentPath, LanguageFileUtils.getLanguageFileName(assetPrefix, language))
    }

    fun versionFile(parentPath: String): File {
        return File(parentPath, LanguageFileUtils.getVersionFileName(assetPrefix))
    }

    fun init(
        context: Context,
        assetFilePrefix: String,
        languageCode: String,
        appVersion: String,
        languageUrl: String,
        versionUrl: String,
        archiveDir: String,
        allowUpdate: Boolean
    ) {
        this.context = context
        this.assetPrefix = assetFilePrefix
        this.languageCode = languageCode
        this.appVersion = appVersion
        this.languageUrl = languageUrl
        this.versionUrl = versionUrl
        this.archiveDir = archiveDir
        this.allowUpdate = allowUpdate

        // 每次初始化都清理缓存
        sdcardMap = emptyMap()
        assetMap = emptyMap()

        // Only the asset map is loaded here, and sdcardMap stays empty, so getString serves only
        // asset strings.
        if (!allowUpdate) {
            Logger.info("不允许更新，直接从asset获取${languageCode}对应资源")
            loadResourceMap(Source.ASSET)
            return
        }

        val source = resolveSource()
        Logger.info("找到${languageCode}对应资源，来源：$source")
        val version = readLocalVersion(source)
        // Nothing is loaded on this path, but getString still loads the asset map lazily on its
        // first miss.
        if (version.isEmpty()) {
            Logger.warn("未找到${languageCode}语言版本，不支持当前语言")
            return
        }
        Logger.info("${languageCode}本地资源版本：$version")
        // Only the map for the chosen source is filled. When it is SDCARD, the asset map is still
        // loaded lazily as the fallback.
        loadResourceMap(source)
        Logger.info("${languageCode}资源加载成功")
        // The remote check runs after the local map is loaded, so strings are available before any
        // network reply arrives.
        tryUpdateCurrentLanguage(version)
    }

    fun loadResourceMap(source: Source) {
        var resourceMap = emptyMap<String, String>()
        try {
            val reader = if (source == Source.SDCARD) {
                val languageFile = languageFile(
                    archiveDir,
                    languageCode
                )
                InputStreamReader(FileInputStream(languageFile), Charsets.UTF_8)
            } else {
                InputStreamReader(openLanguageAsset(languageCode), Charsets.UTF_8)
            }
            // A parse error or a null result leaves the empty map, which then replaces the
            // existing map for this source.
            resourceMap =
                Gson().fromJson<Map<String, String>>(reader, ResourceMapToken().type)
                    ?: emptyMap()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (source == Source.SDCARD) {
            sdcardMap = resourceMap
        } else {
            assetMap = resourceMap
        }
    }

    /**
     * 后台获取当前语言版本，若版本不相同则更新本地资源并保存至sdcard，同时更新内存缓存
     */
    fun tryUpdateCurrentLanguage(version: String) {
        val request = Request.Builder()
            .url(versionUrl)
            .build()
        // Network failures are ignored, and the callbacks run on an OkHttp background thread.
        httpClient.newCall(request)
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                }

                override fun onResponse(call: Call, response: Response) {
                    if (!response.isSuccessful) {
                        Logger.info("${languageCode}获取版本失败，httpCode:${response.code}")
                        return
                    }
                    // The body must be a JSON object with an integer "version". The result joins
                    // it to appVersion: appVersion "10" with version 3 gives "10|3". A missing
                    // "version" key throws, which logs and returns.
                    val newestVersion = try {
                        val newestMap = Gson().fromJson<Map<String, Int>>(
                            response.body!!.string(),
                            VersionMapToken().type
                        )
                        val versionCode = newestMap["version"]
                            ?: throw Exception("未获取到当前语言版本")
                        "$appVersion|${versionCode}"
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logger.info("${languageCode}版本解析失败")
                        return
                    }
                    // The comparison is on plain strings, so a changed appVersion alone also
                    // starts a download.
                    if (version == newestVersion) {
                        Logger.info("${languageCode}最新版本：${newestVersion}，等于本地版本，不进行更新")
                        return
                    }
                    Logger.info("${languageCode}本地版本：${version}，不等于：${newestVersion}，开始更新")
                    updateCurrentLanguage(newestVersion)
                }
            })
    }

    /**
     * 拉取当前语言最新资源，替换内存缓存并写入本地资源文件和版本记录
     */
    fun updateCurrentLanguage(newestVersion: String) {
        val request = Request.Builder()
            .url(languageUrl)
            .build()
        httpClient.newCall(request)
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                }

                override fun onResponse(call: Call, response: Response) {
                    if (!response.isSuccessful) {
                        Logger.info("${languageCode}获取字符串资源失败，httpCode:${response.code}")
                        return
                    }
                    val newestMap = try {
                        Gson().fromJson<Map<String, String>>(
                            response.body!!.string(),
                            ResourceStringMapToken().type
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logger.info("${languageCode}字符串资源解析失败")
                        return
                    }
                    Logger.info("拉取到了${languageCode}最新资源")
                    try {
                        // The in-memory map is replaced before the files are written, so getString
                        // returns the new strings even if saving fails. The assignment happens on
                        // the OkHttp thread.
                        sdcardMap = newestMap
                        Logger.info("替换内存缓存成功")
                        // 保存map文件为本地文件
                        val languageFile = languageFile(
                            archiveDir,
                            languageCode
                        )
                        val contentStr = Gson().toJson(newestMap)
                        // This overwrites the language file. writeText does not create missing
                        // parent directories, so a missing archiveDir ends in the catch below.
                        languageFile.writeText(contentStr, Charsets.UTF_8)
                        Logger.info("更新本地资源文件成功")
                        // 刷新本地版本
                        val localVersionFile = versionFile(archiveDir)
                        // The existing version map is read so that other languages' entries
                        // survive. Only the entry for languageCode is replaced.
                        val localVersionMap: MutableMap<String, String> =
                            if (localVersionFile.exists()) {
                                Gson().fromJson<MutableMap<String, String>>(
                                    localVersionFile.readText(Charsets.UTF_8),
                                    LocalVersionMapToken().type
                                )
                            } else {
                                mutableMapOf()
                            }
                        localVersionMap[languageCode] = newestVersion
                        val localVersionStr = Gson().toJson(localVersionMap)
                        // Kotlin's writeText defaults to UTF-8, which matches the UTF-8 reads in
                        // readLocalVersion and in this method.
                        localVersionFile.writeText(localVersionStr)
                        Logger.info("更新当前语言版本成功")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * 一个TypeToken用于解析语言资源文件的版本
     */
    class VersionMapToken : TypeToken<Map<String, Int>>()

    /**
     * 一个TypeToken用于解析本地各语言的版本信息
     */
    class LanguageMapToken : TypeToken<Map<String, String>>()

    /**
     * 一个TypeToken用于解析单语言的字符串映射
     */
    class ResourceMapToken : TypeToken<Map<String, String>>()

    /**
     * 一个TypeToken用于解析网络返回的当前语言字符串
     */
    class ResourceStringMapToken : TypeToken<Map<String, String>>()

    /**
     * 一个TypeToken用于解析本地的版本记录
     */
    class LocalVersionMapToken : TypeToken<MutableMap<String, String>>()

}
