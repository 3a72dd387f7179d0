/*
 * Keeps one local WiMoTransferServer per process and runs its start and stop on a HandlerThread
 * created in the private constructor. init builds the server, and start and stop post work to that
 * thread, so they return at once and run in call order. Before a successful init the server is
 * null and start and stop do nothing.
 */
package com.torvinor.support.localhttp

import android.content.Context
import android.os.Handler
import android.os.HandlerThread

import com.torvinor.framework.utils.ComboLog

class LocalHttpManager {

    @Volatile
    var server: WiMoTransferServer? = null
    var isInit: Boolean = false
    var workHandler: Handler? = null

    companion object {
        @JvmField val instance: LocalHttpManager = LocalHttpHolder.instance
        @JvmStatic fun getInstance() = instance
    }

    private constructor() {
        val thread: HandlerThread = HandlerThread("local_http_thread")
        thread.start()
        workHandler = Handler(thread.looper)
    }

    /**
     * 初始化LocalHttp
     * 如果key store失败就不继续
     */
    fun init(context: Context) {
        // A failed construction leaves isInit false, so a later init call tries again.
        if (isInit) {
            return
        }
        try {
            server = WiMoTransferServer(context)
            isInit = true
        } catch (e: Exception) {
            ComboLog.e("local http key store failed", e)
            return
        }
    }

    fun start() {
        workHandler?.post(object : Runnable {
            override fun run() {
                try {
                    // Skipping an alive server keeps repeated start calls from starting it twice;
                    // failures are only logged.
                    if (server?.isAlive() == true) {
                        ComboLog.w("server is alive")
                        return
                    }
                    server?.start()
                } catch (e: Exception) {
                    ComboLog.d("start server failed", e)
                }
            }
        })
    }

    fun stop() {
        workHandler?.post(object : Runnable {
            override fun run() {
                try {
                    server?.closeAllConnections()
                } catch (e: Exception) {
                    ComboLog.d("stop server failed", e)
                }
            }
        })
    }

    object LocalHttpHolder {
        val instance =
            LocalHttpManager()
    }
}
