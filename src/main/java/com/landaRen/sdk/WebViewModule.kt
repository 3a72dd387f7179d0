/*
 * Bridges the host framework to the web view layer. It shows or hides the web view as the activity
 * resumes or pauses, starts web view tracking once production config is ready, passes volume
 * changes through, and tells the preloader when the player enters the game. The activity observer
 * is registered in the object's initializer, so it takes effect when the object is first accessed,
 * whether or not init() has been called. Calls routed by name through the nested Dispatcher match
 * no function, so each one gets a -10 "no such method" result.
 */
package com.landaRen.sdk

import android.app.Application
import com.torvinor.support.basewebview.track.WebViewTracker
import com.landaRen.sdk.webview.MiHoYoWebview
import com.landaRen.support.utils.LogUtils
import com.landaRen.sdk.webview.module.preload.PreloadManager
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.combo.interf.IWebViewModule
import org.json.JSONObject

@ComboModule(moduleName = "webview", dispatchPath = "web")
object WebViewModule : IWebViewModule, IGameLifecycle {

    /**
     * Runs once, on first access of the object; activity statuses other than resume and pause are
     * ignored.
     */
    init {
        // 监听activity生命周期
        LifecycleManager.registerActivityObserver(object : java.util.Observer {
            override fun update(observable: java.util.Observable?, arg: Any?) {
                if (arg == ActivityStatus.ON_RESUME) {
                    LogUtils.d("WebViewModule ON_RESUME")
                    MiHoYoWebview.showDueToLifeCycle()
                } else if (arg == ActivityStatus.ON_PAUSE) {
                    LogUtils.d("WebViewModule ON_PAUSE")
                    MiHoYoWebview.hideDueToLifeCycle()
                }
            }
        })
    }

    override fun init(context: Application) {
        // Tracker setup waits for production config, and the callback unregisters itself after its
        // first run so that a later ready notification does not start the tracker again.
        ConfigCenter.prodConfig().registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {
            override fun whenReady(config: Map<String, Any>) {
                WebViewTracker.init()
                ConfigCenter.prodConfig().unregisterConfigReadyCallback(this)
            }
        })
    }

    override fun setWebViewVolume(volume: Int) {
        com.torvinor.support.basewebview.WebViewVolume.setWebViewVolume(volume)
    }

    override fun onGameInitStart() {
    }

    override fun onGameInitSuccess() {
    }

    /**
     * Only the fact of entering the game is passed on; userId and region are not used here.
     */
    override fun onGameEnter(userId: String, region: String) {
        PreloadManager.notifyEnterGame()
    }

    override fun onGameExit() {
    }

    override fun setEnvironment(environment: Int) {}

    override fun setLanguage(lang: String) {}

    @ComboDispatcher(dispatchPath = "web", moduleName = "webview")
    object Dispatcher : IComboDispatcher {
        override fun invoke(functionName: String, params: String?, callbackId: Int) {
            val jsonObj: JSONObject = try {
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }

            // With a negative callbackId no reply is sent; otherwise the caller gets code -10 for
            // whatever functionName it asked for.
            if (callbackId < 0) {
                return
            }
            DefaultInvokeCallback(
                callbackId, ""
            ).callback(-10, "no such method: $functionName found in combo.")
            return
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            val jsonObj: JSONObject = try {
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }
            // This is the synchronous variant, and it builds its JSON by hand. For example, "open"
            // gives {"ret":"-10","msg":"no such method: open found in
            // com.landaRen.sdk.WebViewModule$Dispatcher"}, because this::class refers to the
            // nested Dispatcher.
            val ret =
                "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in" +
                    " ${this::class.java.name}\"}"
            return ret
        }
    }
}
