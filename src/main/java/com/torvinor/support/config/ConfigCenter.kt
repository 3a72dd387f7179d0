/*
 * Holds the app's server environment settings, loaded from two asset files. init must run first:
 * it stores the context, parses server_env_config.json into a list of EnvConfig, wraps the text of
 * runtime_config.json in RuntimeConfig and selects env 0. setEnv then replaces the current entry
 * by env, optionally narrowed by game biz. A lookup that finds nothing shows a toast and falls
 * back to the first entry in the list.
 */
package com.torvinor.support.config

import android.content.Context
import android.widget.Toast
import com.didiglobal.booster.instrument.ShadowToast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object ConfigCenter {

    // 整个 App 的上下文，通过 init 方法设置
    private lateinit var applicationContext: Context
    /**
     * Reading currentConfig or runtimeConfig before init throws, because these lateinit fields are
     * set only there.
     */
    private lateinit var currentConfig: EnvConfig
    private lateinit var configs: List<EnvConfig>
    private lateinit var runtimeConfig: RuntimeConfig

    init {
        this.configs = listOf()
    }

    private fun loadEnvConfiguration(context: Context): List<EnvConfig> {
        val content = context.assets.open("server_env_config.json").bufferedReader().use {
            it.readText()
        }

        val gson = Gson()
        // The TypeToken keeps the generic List<EnvConfig> type, which Gson needs in order to build
        // EnvConfig items.
        val listType = object : TypeToken<List<EnvConfig>>() {}.type
        return gson.fromJson<List<EnvConfig>>(content, listType)
    }

    private fun loadRuntimeConfiguration(context: Context): RuntimeConfig {
        return context.assets.open("runtime_config.json").bufferedReader().use {
            RuntimeConfig(it.readText())
        }
    }

    private fun showErrorToast(message: String) {
        ShadowToast.show(
            Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT)
        )
    }

    fun configurations(): List<EnvConfig> {
        return this.configs
    }

    fun currentConfig(): EnvConfig {
        return this.currentConfig
    }

    fun init(context: Context) {
        applicationContext = context
        this.configs = loadEnvConfiguration(context)
        this.runtimeConfig = loadRuntimeConfiguration(context)
        this.currentConfig = loadConfig(0)
    }

    fun loadConfig(env: Int): EnvConfig {
        val envConfig = this.configs.find { it.env == env }
        if (envConfig != null) return envConfig

        // Before init the toast needs applicationContext, which is not yet set, so this throws.
        showErrorToast("cannot find env: $env in runtime configurations.")
        // If the config list is empty, this index throws.
        return this.configs[0]
    }

    fun runtimeConfig(): RuntimeConfig {
        return this.runtimeConfig
    }

    fun setEnv(env: Int) {
        this.currentConfig = loadConfig(env)
    }

    fun setEnv(env: Int, gameBiz: String) {
        this.currentConfig = loadConfig(env, gameBiz)
    }

    fun loadConfig(env: Int, gameBiz: String): EnvConfig {
        if (gameBiz == "") return loadConfig(env)

        val envConfig = this.configs.find { it.env == env && it.gameBiz == gameBiz }
        if (envConfig != null) return envConfig

        showErrorToast("cannot find env=$env && biz=$gameBiz in runtime configurations.")
        return this.configs[0]
    }
}
