/*
 * Holds one process-wide SDK state object: the activity, the remote client config, the active
 * string table s and the list of fonts that are ready on disk. init must run first, because
 * activity is lateinit and most other methods read it. Strings go from a saved file or a bundled
 * asset through checkLanguage into s, and out through getString; setLanguage may also replace s a
 * second time after a remote version check. Fonts are tracked as a JSON array of name and md5 in
 * preferences, and that array is checked against the files on disk before each download round.
 * pullClientConfig refreshes config, notifies registered callbacks and caches the raw response
 * that init reads on the next start.
 */
package com.torvinor.support.base

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.torvinor.support.base.entity.FontRootEntity
import com.torvinor.support.base.info.SDKInfo
import com.torvinor.support.base.utils.ComboDataReportUtils
import com.torvinor.support.constants.Keys
import com.google.gson.JsonObject
import com.landaRen.support.http.Callback
import com.landaRen.support.http.OkhttpHelper
import com.landaRen.support.http.SimpleCallback
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.devicefingerprint.DeviceUniqueIdentifier
import com.landaren.combo.devicefingerprint.Env
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BaseInfo {
    lateinit var activity: Activity
    /**
     * Only ever replaced, never merged: it holds the Keys.VALS submap of the client config, or
     * keeps its value when that submap is missing.
     */
    var config: Map<String, Any> = LinkedHashMap()
    /**
     * Active string table read by getString; only the two checkLanguage overloads write it.
     */
    var s: Map<String, String> = mutableMapOf()
    /**
     * Taken from the support Tools' readyFonts; getLocalReadyFont and successful downloads append
     * font names to it.
     */
    val readyFont: MutableList<String> = com.landaRen.support.utils.Tools.readyFonts
    var gameResource: Map<String, String> = mutableMapOf()
    /**
     * Copy-on-write, so a callback may register or unregister while pullClientConfig iterates
     * without a ConcurrentModificationException.
     */
    private val configReadyCallbacks = CopyOnWriteArrayList<IConfigReadyCallback>()
    /**
     * Set to true by gameInit and never reset here.
     */
    var isInit = false

    companion object {
        /**
         * Keys of each entry in the stored font array, which has the form {name, md5}.
         */
        const val MD5 = "md5"
        const val NAME = "name"
        /**
         * Preferences file and key under which that array is stored as a string.
         */
        const val FONT_DOWNLOAD_SP_NAME = "font_download_sp_name"
        const val FONT_DOWNLOAD_KEY = "font_download_key"
        /**
         * Both instance and getInstance return the single BaseInfo built by Holder when Holder is
         * first accessed.
         */
        @JvmField val instance: BaseInfo = Holder.holder
        @JvmStatic fun getInstance() = instance
    }

    object Holder {
        val holder = BaseInfo()
    }

    /**
     * Must be called before any method that touches activity. It loads the client config that
     * pullClientConfig cached; when nothing is cached, config keeps its current value, so on the
     * first run it stays an empty map.
     */
    fun init(activity: Activity) {
        this.activity = activity
        gameResource = Tools.getConfigMapJson(activity, "config_combo.json")

        val comboClientConfig = GsonUtils.toMaps<Any>(PreferenceTools.getString(activity, Keys.COMBO_CLIENT_CONFIG))
        // Example: a cached response whose top level maps Keys.VALS to {a=1} makes config {a=1}; a
        // cache without that key gives null here, and the elvis below keeps the old config.
        val getTemp = if (comboClientConfig != null) comboClientConfig[Keys.VALS]
                as Map<String, Any>?
                else config

        config = getTemp ?: config
        ComboDataReportUtils.setConfig(config)
    }

    /**
     * 设置默认语言， 若之前配置过语言包则使用之前包，
     * 若无则使用该方法中定义的默认语言
     */
    fun setLanguageByCache(lang: String?, defaultLang: String? = "") {
        // Either argument is enough, and lang wins when both are set: ("", "en") loads en.
        if (TextUtils.isEmpty(lang) && TextUtils.isEmpty(defaultLang)) {
            LogUtils.e("set language by cache but the param is null!")
            return
        }
        val tempLang = if (TextUtils.isEmpty(lang)) defaultLang else lang
        // The !! cannot fail, because the check above ensures the chosen value is non-empty.
        val sPath = Tools.getSPath(activity.applicationContext, tempLang!!)
        val sData = com.landaRen.support.utils.Tools.parseS(activity.applicationContext, sPath, "")
        // Uses the three-argument overload, whose last fallback is defaultLang's bundled file
        // rather than zh-cn; its return value is ignored, and only the change to s matters.
        checkLanguage(sData, tempLang, defaultLang)
    }

    /**
     * 调用该方法后，游戏将使用相应的语言。
     * 该方法同时也进行字体的下载。
     */
    fun setLanguage(lang: String, appId: Int?, update: (String, Map<String, String>?) -> Unit) {
        if (TextUtils.isEmpty(lang)) {
            LogUtils.e("set language but the param is null!")
            return
        }
        val path = Tools.getSPath(activity.applicationContext, lang)
        // This request is asynchronous: the saved strings below are applied first, and the request
        // may later call update a second time with newer data.
        OkhttpHelper.get(
            H.languageBase + H.getLanguageVersionPath(),
            null,
            object : SimpleCallback<VersionEntity>() {
                override fun onUiSuccess(entity: VersionEntity?) {
                    entity ?: return
                    val version = entity.version
                    val sVersion = Tools.getSVersion(activity.applicationContext, lang)
                    // Equal versions mean the file at path is current, so update is not called
                    // again.
                    if (version == sVersion)
                        return
                    languageUpdate(lang, entity.version, path, update)
                }

                override fun onUiFailure(code: Int, msg: String?) {
                    LogUtils.e("setLanguage failed")
                }
            }
        )
        // Reads the file saved earlier for lang, then checkLanguage falls back to bundled assets;
        // update therefore always receives a non-null map here.
        var sData = com.landaRen.support.utils.Tools.parseS(activity.applicationContext, path, "")
        sData = checkLanguage(sData, lang)
        update(lang, sData)
        // Font download runs on every setLanguage call, whatever the version check finds.
        downloadFont(activity.applicationContext, appId)
    }

    private fun languageUpdate(
        lang: String,
        version: Int,
        dataPath: String,
        update: (String, Map<String, String>?) -> Unit
    ) {
        val base = H.languageBase
        val languagePath = String.format(H.getLangPath(), lang)

        OkhttpHelper.get(
            base + languagePath,
            null,
            object : SimpleCallback<JsonObject?>() {
                override fun onUiSuccess(entity: JsonObject?) {
                    if (entity == null) {
                        return
                    }
                    val s = entity.toString()
                    if (TextUtils.isEmpty(s)) {
                        return
                    }
                    // Order: the version is saved, the converted text is written to dataPath, then
                    // it is parsed; that file is what setLanguage and setLanguageByCache read next
                    // time.
                    Tools.saveVersion(activity.applicationContext, lang, version)
                    // The text passes through Tools.unicodeToCn before both saving and parsing, so
                    // the file and the map hold the same form.
                    var tempS = Tools.unicodeToCn(s)
                    Tools.saveSData(tempS, dataPath)
                    var sData = GsonUtils.toMaps<String>(tempS)
                    sData = checkLanguage(sData, lang)
                    update(lang, sData)
                }

                override fun onUiFailure(code: Int, msg: String?) {
                    LogUtils.e("languageUpdate failed")
                }
            }
        )
    }

    /**
     * s falls back in this order: the given data, then the bundled sdk/s/<lang>.json, then zh-cn,
     * then an empty map. The return value is s, so callers also get the fallback when it was
     * used.
     */
    private fun checkLanguage(
        sData: Map<String, String>?,
        lang: String
    ): Map<String, String>? {
        if (sData != null && sData.isNotEmpty()) {
            s = sData
        } else {
            val tempStrings =
                com.landaRen.support.utils.Tools.parseS(activity.applicationContext, "", "sdk/s/$lang.json")
            if (tempStrings != null && tempStrings.isNotEmpty()) {
                s = tempStrings.toMutableMap()
            } else {
                s = com.landaRen.support.utils.Tools.parseS(
                    activity.applicationContext, "", "sdk/s/zh-cn.json"
                ) ?: mutableMapOf()
            }
        }
        return s
    }

    /**
     * Differs from the two-argument form in two ways: the last bundled fallback is defaultLang
     * rather than zh-cn, and it returns the sData argument, which may be null or empty, instead of
     * the resulting s.
     */
    private fun checkLanguage(sData: Map<String, String>?, lang: String, defaultLang: String?): Map<String, String>? {
        if (sData != null && sData.isNotEmpty()) {
            s = sData
        } else {
            val tempStrings =
                com.landaRen.support.utils.Tools.parseS(activity.applicationContext, "", "sdk/s/$lang.json")
            if (tempStrings != null && tempStrings.isNotEmpty()) {
                s = tempStrings.toMutableMap()
            } else {
                s = com.landaRen.support.utils.Tools.parseS(
                    activity.applicationContext, "", "sdk/s/$defaultLang.json"
                ) ?: mutableMapOf()
            }
        }
        return sData
    }

    /**
     * First checks the stored entries against the disk, then requests this app's font list; app_id
     * is sent as the text "null" when appid is null.
     */
    private fun downloadFont(context: Context, appid: Int?) {
        getLocalReadyFont(context)
        val map = hashMapOf("app_id" to appid.toString())
        OkhttpHelper.get(
            H.cdnBase + "combo/granter/api/getFont",
            map,
            H.header, object : SimpleCallback<FontRootEntity?>() {
                // Failures are ignored; fonts already found on disk stay in readyFont.
                override fun onUiFailure(code: Int, msg: String?) {
                }

                override fun onUiSuccess(entity: FontRootEntity?) {
                    entity?.fonts?.forEach { fontEntity ->
                        val path: String = getFontParentPath(context) + fontEntity.name
                        DownloadHelper.getInstance()
                            .start(fontEntity.url, path, fontEntity.md5) { isSuccess, md5 ->
                                if (isSuccess) {
                                    readyFont.add(fontEntity.name)
                                    updateFontDownload(context, fontEntity.name, md5)
                                }
                            }
                    }
                }
            }
        )
    }

    /**
     * Upserts one {name, md5} entry in the stored array. Example: stored [{name:a,md5:1}] with (a,
     * 2) becomes [{name:a,md5:2}], and with (b, 3) it becomes [{name:a,md5:1},{name:b,md5:3}].
     * Malformed stored JSON is logged and left unchanged.
     */
    internal fun updateFontDownload(context: Context, name: String, md5: String?) {
        val json =
            PreferenceTools.getString(context, FONT_DOWNLOAD_SP_NAME, FONT_DOWNLOAD_KEY)
        if (TextUtils.isEmpty(json)) {
            val array = JSONArray()
            val obj = JSONObject()
            obj.putOpt(NAME, name)
            // putOpt skips null values, so a null md5 gives an entry that holds only a name.
            obj.putOpt(MD5, md5)
            array.put(obj)
            PreferenceTools.saveString(
                context,
                FONT_DOWNLOAD_SP_NAME, FONT_DOWNLOAD_KEY, array.toString()
            )
            return
        }
        try {
            val array = JSONArray(json)
            val length = array.length()
            var isHave = false
            for (i in 0 until length) {
                val obj = array.optJSONObject(i)
                val key = obj.optString(NAME)
                if (!TextUtils.isEmpty(key)) {
                    // Every entry with a matching name is updated, not only the first one.
                    if (key == name) {
                        obj.put(MD5, md5)
                        isHave = true
                    }
                }
                array.put(i, obj)
            }
            if (!isHave) {
                val obj = JSONObject()
                obj.putOpt(NAME, name)
                obj.putOpt(MD5, md5)
                array.put(obj)
            }
            PreferenceTools.saveString(
                context,
                FONT_DOWNLOAD_SP_NAME, FONT_DOWNLOAD_KEY, array.toString()
            )
        } catch (e: JSONException) {
            LogUtils.d("update font download :$e")
        }
    }

    /**
     * 获取本地存在的所有可用字体,
     * 与本地字体进行比较，若存在则加入可用列表
     * 若不存在，则从SharedPreferences中删除
     */
    private fun getLocalReadyFont(context: Context) {
        val json =
            PreferenceTools.getString(context, FONT_DOWNLOAD_SP_NAME, FONT_DOWNLOAD_KEY)
        // An empty or malformed stored string throws JSONException here; it is logged, and nothing
        // is added or saved.
        try {
            val list = ArrayList<Int>()
            val array = JSONArray(json)
            val length = array.length()
            for (i in 0 until length) {
                val obj = array.getJSONObject(i)
                val name = obj.optString(NAME)
                val file = File(getFontParentPath(context) + name)
                if (file.exists()) {
                    readyFont.add(name)
                } else {
                    // Collects the index of an entry whose file is gone; the entry is removed
                    // below.
                    list.add(i)
                }
            }
            // 倒序删除，避免删除后索引前移
            for (i in list.asReversed()) array.remove(i)
            PreferenceTools.saveString(
                context,
                FONT_DOWNLOAD_SP_NAME, FONT_DOWNLOAD_KEY, array.toString()
            )
        } catch (e: JSONException) {
            LogUtils.d("local json error:$e")
        }
    }

    /**
     * Example: with language en, the result is the font parent path followed by en.ttf.
     */
    fun getFontsPath(context: Context): String =
        getFontParentPath(context) + SDKInfo.getCallerInfo().language + ".ttf"

    /**
     * Loads strings lazily on first use, picking en when H.isOversea() is true and zh-cn
     * otherwise. It returns the translation, or str itself when s has no such key; a null str
     * returns null.
     */
    fun getString(str: String?): String? {
        if (s.isEmpty()) {
            val cacheLanguage = if (H.isOversea()) "en" else "zh-cn"
            setLanguageByCache(cacheLanguage)
        }
        return if (s.containsKey(str)) s.get(str) else str
    }


    // 初始化需要的游戏信息
    fun gameInit() {
        // isInit is set before device setup, so it is true even if the calls below throw.
        isInit = true
        SDKInfo.initDeviceId(activity);
        // Looks up the value from SDKInfo.getEnvInfo().env; any value missing from this map falls
        // back to Env.DEV.
        val typeEnv = hashMapOf(
            0 to Env.RELEASE,
            9 to Env.RELEASE,
            4 to Env.PRE,
            10 to Env.PRE,
            8 to Env.PTS,
            1 to Env.DEV,
            6 to Env.DEV
        )
        DeviceUniqueIdentifier.generateWithConfig(
            DeviceUniqueIdentifier.ConfigBuilder(
                SDKInfo.gameBiz()
            ).deviceId(SDKInfo.deviceId())
                .env(typeEnv[SDKInfo.getEnvInfo().env] ?: Env.DEV)
                .build()
        );
    }

    /**
     * Only a non-null success changes anything: config is replaced as in init, every registered
     * callback gets it, reports are updated, and the raw response is cached for init. Failures
     * keep the current config and notify nobody.
     */
    fun pullClientConfig(activity: Activity, gameBiz: String?) {
        OkhttpHelper.get(
            H.cdnConfigCenterBase + "combo/box/api/config/sdk/combo?biz_key=" + gameBiz +
                    "&client_type=" + SDKInfo.getClientType(),
            null,
            H.header,
            object : Callback<Any> {
                override fun onStart() {
                }

                override fun onSuccess(result: Any?) {
                    result?.let {
                        val resultString = it.toString()
                        val originConfig = GsonUtils.toMaps<Any>(resultString)
                        val getTemp = if (originConfig != null) originConfig[Keys.VALS]
                                as Map<String, Any>?
                                else config
                        // Callbacks still run when the response has no Keys.VALS; they then
                        // receive the unchanged config.
                        config = getTemp ?: config

                        // 处理所有config ready监听方法
                        configReadyCallbacks.forEach {
                            it.whenReady(config);
                        }

                        ComboDataReportUtils.setConfig(config)
                        // The whole response is cached, not only the extracted part, because init
                        // extracts Keys.VALS again.
                        PreferenceTools.saveString(activity, Keys.COMBO_CLIENT_CONFIG, resultString)
                    }
                }

                override fun onFailure(code: Int, msg: String) {}

                override fun onComplete() {}
            })
    }

    /**
     * There is no duplicate check: adding the same callback twice makes it run twice per refresh,
     * and one unregister removes only one copy.
     */
    fun registerConfigReadyCallback(callback: IConfigReadyCallback) {
        configReadyCallbacks.add(callback)
    }

    fun unregisterConfigReadyCallback(callback: IConfigReadyCallback) {
        configReadyCallbacks.remove(callback)
    }

    /**
     * Called on each successful pullClientConfig with the config after the update.
     */
    interface IConfigReadyCallback {
        fun whenReady(config: Map<String, Any>);
    }
}
