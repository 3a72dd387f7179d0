/*
 * Process-wide registry of server environment configurations, read from bundled assets. init must
 * run before any other member: it stores the context, reads server_env_config.json into EnvConfig
 * entries and runtime_config.json into a RuntimeConfig, picks the current entry from
 * PackageAreaEnvUtils' default environment, and restores the production config from preferences.
 * setEnv later switches the current entry by env alone or by env plus game biz. A failed lookup
 * shows a toast and falls back to the first entry.
 */
package com.landaren.combo.config

import android.content.Context
import android.widget.Toast
import com.didiglobal.booster.instrument.ShadowToast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.combo.utils.PackageAreaEnvUtils

object ConfigCenter {

    /**
     * Assigned in init; showErrorToast needs it.
     */
    lateinit var applicationContext: Context

    /**
     * Reading this or currentConfig before init throws UninitializedPropertyAccessException.
     */
    private lateinit var runtimeConfig: RuntimeConfig

    private lateinit var currentConfig: EnvConfig

    private var configs: List<EnvConfig> = ArrayList()

    private val prodConfig: ComboProdConfig = ComboProdConfig()

    fun init(context: Context) {
        this.applicationContext = context
        configs = loadEnvConfiguration(context)
        runtimeConfig = loadRuntimeConfiguration(context)
        val defaultConfig =
            PackageAreaEnvUtils.getDefaultConfigEnv(context)
        currentConfig = loadConfig(defaultConfig)
        prodConfig.init(context)
    }

    private fun loadEnvConfiguration(context: Context): List<EnvConfig> {
        val raw = context.assets.open("server_env_config.json")
            .bufferedReader()
            .use { it.readText() }
        // The TypeToken subclass keeps the generic List<EnvConfig> type, which Gson needs to build
        // EnvConfig elements.
        val configType = object : TypeToken<List<EnvConfig>>() {}.type
        return Gson().fromJson<List<EnvConfig>>(raw, configType)
    }

    private fun loadRuntimeConfiguration(context: Context): RuntimeConfig {
        val raw = context.assets.open("runtime_config.json")
            .bufferedReader()
            .use { it.readText() }
        return RuntimeConfig(raw)
    }

    fun configurations(): List<EnvConfig> = configs

    /**
     * The first entry with a matching env wins. On a miss the toast is shown and configs[0] is
     * returned, so the asset list must not be empty.
     */
    fun loadConfig(env: Int): EnvConfig {
        val targetConfig = configs.firstOrNull {
            it.env == env
        }
        if (targetConfig == null) {
            showErrorToast("cannot find env: $env in runtime configurations.")
            return configs[0]
        }
        return targetConfig
    }

    fun loadConfig(env: Int, gameBiz: String): EnvConfig {
        // An empty biz skips biz matching, for example loadConfig(2, "") behaves exactly like
        // loadConfig(2).
        if (gameBiz == "") return loadConfig(env)

        val targetConfig = configs.firstOrNull {
            it.env == env && it.gameBiz == gameBiz
        }
        if (targetConfig == null) {
            showErrorToast("cannot find env=$env && biz=$gameBiz in runtime configurations.")
            return configs[0]
        }
        return targetConfig
    }

    /**
     * Only the current entry changes; prodConfig keeps its map until the next pull.
     */
    fun setEnv(env: Int) {
        currentConfig = loadConfig(env)
    }

    fun setEnv(env: Int, gameBiz:String) {
        currentConfig = loadConfig(env, gameBiz)
    }

    fun currentConfig(): EnvConfig = currentConfig

    fun prodConfig(): ComboProdConfig = prodConfig

    fun runtimeConfig(): RuntimeConfig = runtimeConfig

    private fun showErrorToast(text: String) {
        ShadowToast.show(Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT))
    }

}
