/*
 * Periodically sends a logged-in player's session to an anti-addiction report endpoint, on its own
 * background handler thread. init creates that thread and a handler whose message runs one cycle:
 * collect role and account fields, let the channel account module add its own fields, post them,
 * then schedule the next message after time. start, stop and restart drive the loop. loopId is
 * bumped by start and restart so that callbacks from an older cycle do not reschedule, and isStop
 * blocks rescheduling after stop. init must run before the others, since workHandler stays null
 * until then and calls through it do nothing.
 */
package com.landaren.combo.account.antiaddiction

import android.os.Handler
import android.os.HandlerThread

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.account.ICNChannelModule
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo

import org.json.JSONException
import org.json.JSONObject

class AntiIndulgenceManager private constructor() {

    companion object {
        const val WORK_THREAD_NAME = "anti_indulgence"
        const val WHAT = 0x123
        val instance = AntiInduHolder.holder
    }

    object AntiInduHolder {
        val holder = AntiIndulgenceManager()
    }

    /**
     * Delay between reports, 5 minutes by default. It is replaced by the channel's interval in
     * start, or by the server's interval after a successful report.
     */
    private var time: Long = 5 * 60 * 1000L //毫秒

    // 可能出现这些方法在不同的线程调用
    @Volatile
    var cacheSendTime = 0L
    @Volatile
    var lastSendTime = 0L
    @Volatile
    var isStop = true
    @Volatile
    private var loopId = 0
    private var workHandler: Handler? = null

    fun init() {
        val handlerThread = HandlerThread(WORK_THREAD_NAME)
        handlerThread.start()
        workHandler = Handler(handlerThread.looper, Handler.Callback {
            ComboLog.d("start report")
            // Captured when the cycle begins. If start or restart runs before the callback
            // returns, this no longer equals loopId, and the old cycle ends without scheduling
            // another.
            val reportLoopId = loopId
            val role = hashMapOf("region" to SDKData.getInstance().gameData.serverId, "uid" to SDKData.getInstance().gameData.roleId)
            val params = hashMapOf<String, Any?>(
                "app_id" to SDKInfo.getEnvInfo().appId,
                "channel_id" to SDKInfo.getChannelId(),
                "client_type" to SDKInfo.getClientType(),
                "combo_token" to SDKData.getInstance().userData?.token,
                "open_id" to SDKData.getInstance().userData?.openId,
                "device_id" to SDKInfo.deviceId(),
                "role" to role
            )
            val accountModule = ComboInternal.accountChannelInternal() as ICNChannelModule
            accountModule.checkAntiAddiction(object : ICNChannelModule.IAntiAddictionCallback {

                override fun onSuccess(json: JSONObject) {
                    ComboLog.d("onSuccess thread:${Thread.currentThread()}")
                    // Fields returned by the channel are merged into params and overwrite any key
                    // with the same name.
                    json.keys().forEach {
                        params[it] = json[it]
                    }
                    report()
                }

                override fun onFailed(code: Int, e: Exception) {
                    ComboLog.d("onFailed thread:${Thread.currentThread()}")
                    // On failure no report is posted, and the next attempt is scheduled with the
                    // current interval.
                    if (!isStop && reportLoopId == loopId) {
                        workHandler?.sendEmptyMessageDelayed(WHAT, time)
                    }
                }

                private fun report() {
                    val result = ComboNetClient.default()
                        .requestWithUrlId("antiAddiction")
                        .withRequestConfig {
                            it.post(params)
                            ComboNetClient.fullCommonHeader(it)
                        }.executeCall(Map::class.java)
                    // Recorded whether or not the request succeeded, because stop measures the
                    // elapsed time from this value.
                    lastSendTime = System.currentTimeMillis()
                    ComboLog.d("防沉迷上报结果：${result}")

                    if (result != null) {
                        try {
                            if (result.isSuccess()) {
                                val json = JSONObject(result.data as Map<*, *>)
                                // Returning here schedules nothing, so reporting stays halted
                                // until start or restart is called.
                                if (json.optBoolean("stop")) {
                                    ComboLog.d("服务端要求停止上报")
                                    return
                                }
                                // The server interval applies only when the channel supplies no
                                // positive interval of its own.
                                if (accountModule.antiAddictionIntervalTime() <= 0) {
                                    val intervalTime = json.optInt("interval")
                                    // The interval is in seconds. For example, 120 gives 120000
                                    // ms, while 30 (or a missing value, read as 0) falls back to
                                    // 300000 ms.
                                    time = if (intervalTime > 60) {
                                        1000L * intervalTime //转毫秒
                                    } else {
                                        5 * 60 * 1000L
                                    }
                                }
                                ComboLog.d("start report finish :$time")
                            }
                        } catch (e: JSONException) {
                            ComboLog.e("上报接口请求失败，解析出错", e)
                        }
                    }
                    // Also reached when the result is null, unsuccessful or unparsable, in which
                    // case the previous interval is kept.
                    if (!isStop && reportLoopId == loopId) {
                        workHandler?.sendEmptyMessageDelayed(WHAT, time)
                    }
                }
            })

            // Returning true marks the message as handled by this callback.
            true
        })
    }

    fun start() {
        // All three controls do nothing unless the user data exists and its heartBeat flag is
        // true.
        if (SDKData.getInstance().userData == null || SDKData.getInstance().userData?.heartBeat != true) {
            ComboLog.d("the ping is close")
            return
        }
        if (StringUtils.isEmpty(SDKData.getInstance().gameData.serverId, SDKData.getInstance().gameData.roleId)) {
            ComboLog.d("server id or role id is empty")
            return
        }
        val accountModule = ComboInternal.accountChannelInternal() as ICNChannelModule
        if (accountModule.antiAddictionIntervalTime() > 0) {
            time = accountModule.antiAddictionIntervalTime()
        }
        lastSendTime = System.currentTimeMillis()
        cacheSendTime = 0L
        // Pending messages are cleared and one is sent with no delay, so a report runs right away
        // and later cycles follow at the interval.
        loopId++
        workHandler?.removeMessages(WHAT)
        workHandler?.sendEmptyMessage(WHAT)
        isStop = false
    }

    fun stop() {
        if (SDKData.getInstance().userData == null || SDKData.getInstance().userData?.heartBeat != true) {
            ComboLog.d("the ping is close")
            return
        }
        isStop = true
        // Example: with lastSendTime at 1000 and the current time at 121000, this stores 120000.
        cacheSendTime = System.currentTimeMillis() - lastSendTime
        workHandler?.removeMessages(WHAT)
    }

    fun restart() {
        if (SDKData.getInstance().userData == null || SDKData.getInstance().userData?.heartBeat != true) {
            ComboLog.d("the ping is close")
            return
        }
        if (StringUtils.isEmpty(SDKData.getInstance().gameData.serverId, SDKData.getInstance().gameData.roleId)) {
            ComboLog.d("server id or role id is empty")
            return
        }
        loopId++
        workHandler?.removeMessages(WHAT)
        // Example: with an interval of 300000 and cacheSendTime of 120000, the first delay is
        // 180000. If cacheSendTime already reaches the interval, the full interval is used.
        val time = if (cacheSendTime < this.time) this.time - cacheSendTime else this.time
        workHandler?.sendEmptyMessageDelayed(WHAT, time)
        isStop = false
    }
}
