/*
 * Runs a self-rescheduling ping on a dedicated HandlerThread. init creates the thread once; start
 * posts the ping at once, restart posts it after the current interval, and stop removes pending
 * pings. Each ping sends the account's ids synchronously, takes the next interval from the answer
 * and re-posts itself. It re-posts only while not stopped and while its loop id is still current.
 * init must run before start or restart, since without a handler they post nothing.
 */
package com.torvinor.module.platform.module.ai

import android.os.Handler
import android.os.HandlerThread
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.support.base.H
import com.torvinor.support.base.info.SDKInfo
import com.landaRen.support.http.OkhttpHelper
import org.json.JSONObject

/**
 * Heartbeat of the oversea login flow: once login verification switches the heartbeat on, the
 * account pings combo/guard/api/ping on a worker thread until the server answers stop or the
 * account leaves. Unlike AntiIndulgenceManager it needs no role and no channel data.
 */
class AntiIndulgenceManagerV2 private constructor() {

    companion object {
        /**
         * Five minutes in milliseconds.
         */
        private const val DEFAULT_INTERVAL = 5 * 60 * 1000L

        @JvmField val instance = AntiIndulgenceManagerV2()
        @JvmStatic fun getInstance() = instance
    }

    private var workHandler: Handler? = null
    @Volatile
    private var isStop = true
    @Volatile
    private var loopId = 0
    private var time = DEFAULT_INTERVAL

    private val ping = object : Runnable {
        override fun run() {
            // Read before the blocking request, so a start, restart or stop during the request
            // keeps this run from posting a second loop.
            val pingLoopId = loopId
            // With no logged-in user the loop ends without rescheduling.
            val userData = SDKData.instance.userData ?: return
            val params = hashMapOf<String, Any?>(
                "app_id" to SDKInfo.envInfo.appId,
                "channel_id" to SDKInfo.channelId,
                "client_type" to SDKInfo.clientType,
                "combo_token" to userData.token,
                "open_id" to userData.openId,
                "device_id" to SDKInfo.deviceId()
            )
            val result = OkhttpHelper.postSync(H.base + "combo/guard/api/ping", params, H.header)
            ComboLog.d("ping v2: $result")
            try {
                val data = JSONObject(result).optJSONObject("data")
                // A stop answer returns without re-posting. isStop stays false, so a later start
                // or restart can begin again.
                if (data?.optBoolean("stop") == true) return
                val interval = data?.optInt("interval") ?: 0
                // The interval comes in seconds and must exceed 60. For example, 120 gives 120000
                // ms, while 30, 0 or a missing value fall back to five minutes.
                time = if (interval > 60) interval * 1000L else DEFAULT_INTERVAL
            } catch (e: Exception) {
                // An answer that is not JSON keeps the previous interval, and the loop continues.
                ComboLog.d("ping v2 parse error", e)
            }
            if (!isStop && pingLoopId == loopId) workHandler?.postDelayed(this, time)
        }
    }

    fun init() {
        // Later calls keep the first thread and handler.
        if (workHandler != null) return
        val thread = HandlerThread("anti_indulgence_v2")
        thread.start()
        workHandler = Handler(thread.looper)
    }

    fun start() {
        // Only accounts whose login switched heartBeat on are pinged.
        if (SDKData.instance.userData?.heartBeat != true) return
        isStop = false
        // A new loop id makes any ping already running finish without re-posting, so only one loop
        // stays alive.
        loopId++
        workHandler?.removeCallbacks(ping)
        workHandler?.post(ping)
    }

    fun restart() {
        if (SDKData.instance.userData?.heartBeat != true) return
        isStop = false
        loopId++
        workHandler?.removeCallbacks(ping)
        // Unlike start, the first ping waits a full interval.
        workHandler?.postDelayed(ping, time)
    }

    fun stop() {
        isStop = true
        workHandler?.removeCallbacks(ping)
    }
}
