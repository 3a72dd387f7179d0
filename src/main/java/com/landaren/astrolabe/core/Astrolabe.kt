/*
 * Holds the SDK's process-wide singleton: a Builder collects a set of plugins, the mode and the
 * params, and the companion init builds one instance and brings it up. Startup runs in a fixed
 * order: core SDK state first, then each plugin's init and afterInit, then every plugin's start,
 * and finally a launch report if LaunchState allows it. Once an instance exists, further calls to
 * init are ignored. destroyPlugins and stopPlugins are never called here, so the caller must
 * invoke them.
 */
package com.landaren.astrolabe.core

import a5.EventDispatcher
import android.app.Application
import android.util.Log
import c5.Monitor
import e5.DeviceInfo
import e5.LaunchState
import p4.ConfigManager
import p4.ContextHolder
import p4.DefaultListener
import q4.PluginContext
import r4.Plugin
import s4.LaunchReporter

/**
 * 管理状态
 */

class Astrolabe(private val plugins: Set<Plugin>, val params: Params, var mode: Mode) {

    /**
     * Plugins live in a set, so adding the same plugin twice keeps one entry; the mode stays
     * RELEASE unless setMode is called.
     */
    class Builder(val params: Params) {
        private var mode = Mode.RELEASE
        private val plugins = mutableSetOf<Plugin>()
        fun addPlugin(plugin: Plugin) {
            plugins.add(plugin)
        }

        fun setMode(mode: Mode) {
            this.mode = mode
        }

        fun build(): Astrolabe = Astrolabe(plugins, params, mode)

    }

    enum class AREA(val value: String) {
        CN("cn"),
        OS("os")
    }

    enum class CompileType(val value: String) {
        DEBUG("debug"),
        RELEASE("release"),
    }

    class Params(
        val appId: String,
        val appSecret: String,
        val appVersion: String = "",
        val compileType: CompileType,
        val area: AREA = AREA.CN,
        val symbolId: String = ""
    )

    fun destroyPlugins() {
        for (plugin in plugins) {
            plugin.destroy()
        }
    }

    fun getPlugins(): List<Plugin> {
        return plugins.toList()
    }

    /**
     * Returns the first plugin in the set's iteration order that is an instance of clz, subclasses
     * included, or null when none matches.
     */
    fun <T : Plugin> getPlugin(clz: Class<T>): T? {
        plugins.forEach {
            if (clz.isInstance(it)) {
                return it as T
            }
        }
        return null
    }

    fun initPlugins(application: Application) {
        val pluginContext = PluginContext(application)
        // Each plugin runs afterInit right after its own init, before the next plugin is
        // initialised, and all plugins share one PluginContext.
        plugins.forEach { plugin ->
            plugin.init(application, pluginContext)
            plugin.afterInit()
        }
    }

    fun startPlugins() {
        plugins.forEach { it.start() }
    }

    fun stopPlugins() {
        plugins.forEach { it.stop() }
    }

    fun initAnalytics(application: Application) {
        if (LaunchState.shouldReport()) {
            LaunchReporter.report()
        }
    }

    fun initSdk(application: Application) {
        DeviceInfo.init(application)
        LaunchState.init(application)

        // ConfigManager must be initialised with params before Monitor below reads
        // ConfigManager.Current.
        ConfigManager.init(application, params)
        ContextHolder.init(application)
        EventDispatcher.getInstance().setListener(DefaultListener.get())
        Monitor.getInstance().init(application, ConfigManager.Current.get())
    }

    companion object {

        @Volatile
        var instance: Astrolabe? = null
            private set

        var channel: String = ""

        var region: String = ""

        var serverUrl: String = ""

        var sdkVersion: String = ""

        private val versionLazy = lazy {
            try {
                "1.6.2"
            } catch (throwble: Throwable) {
                Log.i("BaseUtils", "Throwable:$throwble")
                "unknow"
            }
        }


        val version: String get() = versionLazy.value

        fun init(app: Application, builder: Builder) {
            // Only the first call builds and starts an instance; builders passed to later calls
            // are discarded.
            if (instance != null) return
            instance = builder.build()
            instance!!.let {
                it.initSdk(app)
                it.initPlugins(app)
                it.startPlugins()
                it.initAnalytics(app)
            }
        }


        fun isInitialized() = instance != null
    }

}
