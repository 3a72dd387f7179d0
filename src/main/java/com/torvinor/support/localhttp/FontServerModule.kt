/*
 * Runs the local HTTP server held by LocalHttpManager in step with the app and the game. The
 * server is set up in init, started once game initialization succeeds, and stopped when the app
 * goes to the background or the game exits. It is restarted on return to the foreground only after
 * game init has succeeded. The hasGameInit flag, shared between onGameInitSuccess and the
 * foreground callback, enforces that order. Calls routed through the nested Dispatcher match no
 * function and get a -10 "no such method" result.
 */
package com.torvinor.support.localhttp

import android.app.Application
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LifecycleObservable
import com.landaren.combo.interf.IFontServerModule
import com.landaren.combo.interf.IGameLifecycle
import org.json.JSONObject

@ComboModule(moduleName = "font-server", dispatchPath = "font-server")
object FontServerModule : IFontServerModule, IGameLifecycle {

    /**
     * Set to true only in onGameInitSuccess and never cleared here, so once set, every foreground
     * event starts the server again.
     */
    private var hasGameInit: Boolean = false

    init {
        // 注入到 lifecycle
        LifecycleObservable.registerApplicationObserver(object :
            LifecycleObservable.ApplicationLifecycleCallback() {
            override fun onBackground() {
                LocalHttpManager.getInstance().stop()
            }

            override fun onForeground() {
                // 只有游戏初始化后 再启动 server
                if (!hasGameInit) {
                    return
                }
                LocalHttpManager.getInstance().start()
            }
        })
    }

    override fun init(context: Application) {
        LocalHttpManager.getInstance().init(context)
    }

    fun onGameInitStart() {}

    override fun exitGame() {
        LocalHttpManager.getInstance().stop()
    }

    fun onGameInitSuccess() {
        hasGameInit = true
        LocalHttpManager.getInstance().start()
    }

    override fun enterGame(userId: String, region: String) {}
    override fun setEnvironment(environment: Int) {}
    override fun setLanguage(lang: String) {}

    @ComboDispatcher(moduleName = "font-server", dispatchPath = "font-server")
    object Dispatcher : IComboDispatcher {
        override fun invoke(functionName: String, params: String?, callbackId: Int) {
            val jsonObj: JSONObject = try {
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }

            // With a negative callbackId no reply is sent; otherwise the callback receives code
            // -10 naming the requested function.
            if (callbackId < 0) {
                return
            }
            DefaultInvokeCallback(callbackId, "")
                .callback(-10, "no such method: $functionName found in combo.")
            return
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            val jsonObj: JSONObject = try {
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }
            // Built as JSON text. For example, functionName "load" gives ret "-10" and a msg
            // ending in com.torvinor.support.localhttp.FontServerModule$Dispatcher.
            return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found " +
                    "in ${this::class.java.name}\"}"
        }
    }
}
