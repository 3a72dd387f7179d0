/*
 * Applies caller-supplied settings (environment, game business, language, domain prefix, game
 * version, game parameters, device id) to the SDK info stores, and answers a few getter queries
 * through invokeReturn. Both environment paths follow the same order: update both SDKInfo copies,
 * pull client config for the resulting game business, push the environment to every combo module,
 * tell the framework "set_env", and then start Kibana reporting. The isSetEnv flag links the
 * calls, because once an environment is set, later domain-prefix calls are ignored. The deprecated
 * getters only read SDKInfo.
 */
package com.torvinor.framework.module.info

import android.content.Context

import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.toIntSafely
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.utils.FrameworkTools
import com.torvinor.support.base.BaseInfo
import com.torvinor.support.base.KibanaDataReport
import com.torvinor.support.base.info.SDKInfo
import com.landaren.combo.info.SDKInfo as ComboSDKInfo
import com.landaren.combo.config.ConfigCenter as ComboConfigCenter
import com.torvinor.support.base.utils.DeviceUtils
import com.torvinor.support.base.H
import com.landaRen.support.http.HttpUtils
import com.landaRen.support.http.HttpUtils.setTimeOutNotice
import com.landaren.combo.ModulesManager

import app.trace.event.Tracer

import org.json.JSONException
import org.json.JSONObject

import java.util.Locale

/**
 * The constructor is private, so the only instance is the one held by InfoHandlerHolder.
 */
class InfoModuleHandler private constructor() {

    /**
     * Set by either environment path and never cleared here. A domain prefix sent after an
     * environment has no effect, so callers must send the prefix first.
     */
    var isSetEnv = false

    var game: String? = ""


    object InfoHandlerHolder {
        /**
         * Kotlin creates this object on first access, so the handler is built once, at the first
         * use of instance.
         */
        val holder = InfoModuleHandler()
    }

    companion object {
        val instance: InfoModuleHandler = InfoHandlerHolder.holder
    }

    fun attachBaseContext(context: Context) {}

    /**
     * Each initializer receives the same activity from SDKConfig, in a fixed order, with Tracer
     * last.
     */
    fun init() {
        BaseInfo.instance.init(SDKConfig.instance.activity)
        SDKInfo.initSDKInfo(SDKConfig.instance.activity)
        ComboSDKInfo.initSDKInfo(SDKConfig.instance.activity)
        Tracer.init(SDKConfig.instance.activity)
    }

    fun invoke(funcName: String, params: String?) {
        ComboLog.i("invoke funcName $funcName params $params")
        when (funcName) {
            "info_set_env" -> {
                isSetEnv = true
                SDKInfo.updateWithEnv(params.toIntSafely())
                ComboSDKInfo.updateWithEnv(params.toIntSafely())
                BaseInfo.instance.pullClientConfig(
                    SDKConfig.instance.activity,
                    SDKInfo.gameBiz()
                )
                // the combo side's copy of the same config (its ready callbacks: h5log, keep-alive, web)
                ComboConfigCenter.prodConfig().pullClientConfig(SDKConfig.instance.activity, SDKInfo.gameBiz())
                // The full params string is forwarded as the "set_env" argument, unlike the JSON
                // path, which forwards only the env value.
                FrameworkHandler.instance.moduleCall("info", funcName = "set_env", params = params)
                ModulesManager.comboModules().forEach { t -> t.setEnvironment(SDKInfo.envInfo.env) }
                KibanaDataReport.instance.start()
            }
            "info_set_env_and_gamebiz" -> {
                try {
                    // A non-JSON string or a missing "env" or "game_biz" key throws before
                    // isSetEnv or any store changes, so a bad call leaves all state as it was.
                    val jsonObject = JSONObject(params)
                    val env = jsonObject.getString("env")
                    val gameBiz = jsonObject.getString("game_biz")
                    isSetEnv = true
                    SDKInfo.updateWithEnvAndGameBiz(env.toIntSafely(), gameBiz)
                    ComboSDKInfo.updateWithEnvAndGameBiz(env.toIntSafely(), gameBiz)
                    BaseInfo.instance.pullClientConfig(
                        SDKConfig.instance.activity,
                        SDKInfo.gameBiz()
                    )
                    ComboConfigCenter.prodConfig().pullClientConfig(SDKConfig.instance.activity, SDKInfo.gameBiz())

                    ModulesManager.comboModules().forEach { t -> t.setEnvironment(SDKInfo.envInfo.env) }
                    // Only the extracted env string is forwarded, not the whole JSON.
                    FrameworkHandler.instance.moduleCall("info", funcName = "set_env", params = env)
                    KibanaDataReport.instance.start()
                } catch (e: JSONException) {
                    ComboLog.w("info_set_env_and_gamebiz is not the type of json", e)
                }
            }
            "info_set_language" -> {
                setLanguage(params)
                // A null language falls back to the same default that setLanguage picks.
                val moduleLanguage = params ?: if (H.isOversea()) "en" else "ch-zn"
                // Modules get the same value that setLanguage stored, for example "en" for a null
                // language when oversea.
                ModulesManager.comboModules().forEach { t -> t.setLanguage(moduleLanguage) }
            }
            "info_set_domain_prefix" -> {
                if ( !isSetEnv ){
                    // A null prefix is stored as an empty string.
                    SDKInfo.getCallerInfo().domainPrefix = params ?: ""
                }
            }
            "info_set_game_version" -> SDKInfo.getCallerInfo().gameVersion = params ?: ""
            "info_set_game_parameters" -> {
                val map = FrameworkTools.jsonToMapSafety(params)
                // The game name is always replaced, and becomes "" when the key is absent.
                // game_biz is replaced only when present and non-empty, so {"game":"x"} changes
                // the game but keeps the current business.
                SDKInfo.getCallerInfo().game = map["game"]?.toString() ?: ""
                map["game_biz"]?.toString()?.let {
                    if ( it.isNotEmpty() ){
                        SDKInfo.getCallerInfo().gameBiz = it
                    }
                }
                // The raw params string is forwarded to the framework with "notice" and
                // "set_game_config", even if it failed to parse.
                FrameworkHandler.instance.moduleCall("info", "notice", "set_game_config", params)
            }
            "info_set_device_id" -> {
                // A null id falls back to the id that DeviceUtils derives from the activity.
                SDKInfo.getCallerInfo().deviceId = params ?: DeviceUtils.getDeviceID(SDKConfig.instance.activity)
            }
        }
    }

    /* 以下 Platform Setter */
    private fun setLanguage(language: String?) {
        // The caller info always gets a language, but the BaseInfo request below runs only when
        // the caller passed one, so the default is never sent there.
        val newLanguage = language ?: if (H.isOversea()) "en" else "ch-zn"
        SDKInfo.getCallerInfo().language = newLanguage
        language?.let { lang ->
            BaseInfo.instance.setLanguage(newLanguage,SDKInfo.envInfo.appId) { _, map ->
                if (null != map && map.isNotEmpty()) {
                    HttpUtils.setTimeOutNotice(BaseInfo.instance.getString("status_code_429"), BaseInfo.instance.getString("status_code_4xx"), BaseInfo.instance.getString("status_code_5xx"))
                    setTimeOutNotice(BaseInfo.instance.getString("status_code_429"), BaseInfo.instance.getString("status_code_4xx"), BaseInfo.instance.getString("status_code_5xx"))
                }
            }
        }
    }


    //以下get
    @Deprecated(
        message = "deprecated",
        replaceWith = ReplaceWith("SDKInfo.envInfo.env", "com.torvinor.support.base.info.SDKInfo"),
        level = DeprecationLevel.ERROR
    )
    /**
     * Error-level deprecation makes these getters uncallable from Kotlin source; each one only
     * reads the matching SDKInfo value.
     */
    val env: Int
        get() = SDKInfo.envInfo.env

    @Deprecated(
        message = "deprecated",
        replaceWith = ReplaceWith("SDKInfo.channelId", "com.torvinor.support.base.info.SDKInfo"),
        level = DeprecationLevel.ERROR
    )
    val channelId: Int
        get() = SDKInfo.channelId

    @Deprecated(
        message = "deprecated",
        replaceWith = ReplaceWith("SDKInfo.orientation", "com.torvinor.support.base.info.SDKInfo"),
        level = DeprecationLevel.ERROR
    )
    val orientation: Int
        get() = SDKInfo.orientation

    @Deprecated(
        message = "deprecated",
        replaceWith = ReplaceWith("SDKInfo.getCallerInfo().gameBiz", "com.torvinor.support.base.info.SDKInfo"),
        level = DeprecationLevel.ERROR
    )
    val gameBiz: String
        get() = SDKInfo.gameBiz()


    fun getCountryCode(): String? {
        val locale = Locale.getDefault()
        // Gives the default locale's three-letter ISO country code, such as "USA". It is empty
        // when the locale has no country, and Locale throws MissingResourceException when no
        // three-letter code exists.
        return locale.isO3Country
    }

    fun invokeReturn(funcName: String, params: String?): String {
        ComboLog.i("invokeReturn funcName $funcName params $params")
        // Unknown names return an error JSON with code -10 instead of throwing.
        return when (funcName) {
            "info_get_channel_id" -> {
                "${SDKInfo.channelId}"
            }
            "info_get_sub_channel_id" -> "${SDKInfo.subChannelId()}"
            "info_get_device_id" -> SDKInfo.deviceId()
            else -> {
                FrameworkHandler.instance.getResultJson(-10, "no such method :$funcName")
            }
        }
    }
}
