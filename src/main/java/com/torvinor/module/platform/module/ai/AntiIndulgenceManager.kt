/*
 * Schedules periodic heartbeat pings for the logged-in role on its own HandlerThread, acting only
 * while the user's heartBeat flag is true. init must run first to create the worker handler. start
 * pings at once, stop cancels the pending ping and remembers how long ago the last one went out,
 * and restart resumes with the remaining delay. Each ping fetches extra parameters through
 * PlatformModule.mTemp.getAiData, posts them, and reschedules itself after time. A loopId counter,
 * bumped by start and restart, stops callbacks from an earlier loop from scheduling again.
 */
package com.torvinor.module.platform.module.ai

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.PlatformModule
import com.torvinor.module.platform.PlatformSimpleCallback
import com.torvinor.module.platform.data.SDKData
import com.torvinor.support.base.H
import com.torvinor.support.base.info.SDKInfo
import com.landaRen.support.http.OkhttpHelper
import com.landaRen.support.utils.StringUtils
import org.json.JSONException
import org.json.JSONObject

class AntiIndulgenceManager private constructor() {

    companion object {

        /**
         * Message code for every scheduled ping; removeMessages uses it to cancel pending ones.
         */
        const val WHAT = 291

        const val WORK_THREAD_NAME = "anti_indulgence"

        @JvmField val instance = AntiInduHolder.holder
        @JvmStatic fun getInstance() = instance
    }

    private var workHandler: Handler? = null
    @Volatile
    private var isStop = true
    @Volatile
    private var loopId = 0
    /**
     * Delay between pings in milliseconds, 5 minutes by default; replaced by mTemp.aiTime when
     * that is positive, otherwise by the server interval.
     */
    private var time = 5 * 60 * 1000L

    @Volatile
    private var lastSendTime: Long = 0L

    @Volatile
    private var cacheSendTime: Long = 0L

    private object AntiInduHolder {
        val holder = AntiIndulgenceManager()
    }

    fun init() {
        val handlerThread = HandlerThread(WORK_THREAD_NAME)
        handlerThread.start()
        workHandler = Handler(handlerThread.looper, object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                ComboLog.d("start report")
                // Captured now so that callbacks arriving after a later start or restart can tell
                // they belong to an old loop.
                val reportLoopId = loopId
                val role = hashMapOf(
                        "region" to SDKData.instance.gameData.serverId,
                        "uid" to SDKData.instance.gameData.roleId
                )
                val userData = SDKData.instance.userData
                val params = hashMapOf<String, Any?>(
                        "app_id" to SDKInfo.envInfo.appId,
                        "channel_id" to SDKInfo.channelId,
                        "client_type" to SDKInfo.clientType,
                        "combo_token" to userData?.token,
                        "open_id" to userData?.openId,
                        "device_id" to SDKInfo.deviceId(),
                        "role" to role
                )
                // When mTemp is null, no request is made and no further ping is scheduled.
                PlatformModule.mTemp?.getAiData(object : PlatformSimpleCallback<Map<String, Any>?, Any?> {
                    override fun onFailed(f: Any?) {
                        ComboLog.d("onFailed thread:" + Thread.currentThread())
                        // Retries after the normal delay only if the loop is still running and
                        // unchanged.
                        if (!isStop && reportLoopId == loopId) {
                            workHandler?.sendEmptyMessageDelayed(WHAT, time)
                        }
                    }

                    override fun onSuccess(s: Map<String, Any>?) {
                        ComboLog.d("onSuccess thread:" + Thread.currentThread())
                        s?.apply {
                            this.forEach {
                                params[it.key] = it.value
                            }
                        }
                        this.report()
                    }

                    private fun report() {
                        // A synchronous post, so it blocks whichever thread delivered onSuccess.
                        val reportResult = OkhttpHelper.postSync(H.base + "combo/guard/api/ping", params, H.header)
                        lastSendTime = System.currentTimeMillis()
                        ComboLog.d("防沉迷上报结果：$reportResult")
                        try {
                            val jsonObject = JSONObject(reportResult)
                            val retcode = jsonObject.optInt("retcode", -1)
                            if (retcode == 0) {
                                var dataObject = jsonObject.optJSONObject("data")
                                if (dataObject != null) {
                                    val pause = dataObject.optBoolean("stop")
                                    // A true stop flag ends the loop: returning here skips the
                                    // reschedule below until start or restart runs.
                                    if (pause) {
                                        //暂停上报
                                        ComboLog.d("服务端要求停止上报")
                                        return
                                    } else {
                                        if (PlatformModule.mTemp == null) {
                                            return
                                        }
                                        if (PlatformModule.mTemp!!.aiTime <= 0) {
                                            val interval = dataObject.optInt("interval")
                                            // The server interval is in seconds and is used only
                                            // above 60; for example 120 gives 120000 ms, while 60
                                            // or a missing value gives 300000 ms.
                                            time = if (interval > 60) interval * 1000L else 5 * 60 * 1000L
                                        }
                                        ComboLog.d("start report finish :$time")
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            ComboLog.d("上报接口请求失败，解析出错", e)
                        }
                        // Also reached after a nonzero retcode or a parse error, which keep the
                        // current time.
                        if (!isStop && reportLoopId == loopId) {
                            workHandler?.sendEmptyMessageDelayed(WHAT, time)
                        }
                    }
                })
                return true
            }
        })
    }

    //暂停计时
    fun stop() {
        //未开启心跳时跳过
        if (SDKData.instance.userData != null) {
            if (SDKData.instance.userData?.heartBeat == true) {
                isStop = true
                //记录距上次发送已过去的时间
                cacheSendTime = System.currentTimeMillis() - lastSendTime
                // Drops the pending ping; callbacks already in flight see isStop and do not
                // reschedule.
                workHandler?.removeMessages(WHAT)
            } else {
                ComboLog.d("the ping is close")
                return
            }
        } else {
            ComboLog.d("the ping is close")
            return
        }
    }

    //启动计时
    fun start() {
        //未开启心跳时跳过
        if (SDKData.instance.userData != null) {
            if (SDKData.instance.userData?.heartBeat == true) {
                if (StringUtils.isEmpty(SDKData.instance.gameData.serverId, SDKData.instance.gameData.roleId)) {
                    ComboLog.d("server id or role id is empty")
                    return
                }
                // mTemp must be non-null here; a positive aiTime overrides time, so the server
                // interval is then never applied.
                if (PlatformModule.mTemp!!.aiTime > 0) {
                    time = PlatformModule.mTemp!!.aiTime.toLong()
                }
                //更新发送时间
                lastSendTime = System.currentTimeMillis()
                cacheSendTime = 0
                // Bumping loopId before queuing makes callbacks from the previous loop skip their
                // reschedule.
                loopId++
                workHandler?.removeMessages(WHAT)
                // Sent without delay, so the first ping goes out at once.
                workHandler?.sendEmptyMessage(WHAT)
                isStop = false
            } else {
                ComboLog.d("the ping is close")
                return
            }
        } else {
            ComboLog.d("the ping is close")
            return
        }
    }

    fun restart() {
        //未开启心跳时跳过
        if (SDKData.instance.userData != null) {
            if (SDKData.instance.userData?.heartBeat == true) {
                if (StringUtils.isEmpty(SDKData.instance.gameData.serverId, SDKData.instance.gameData.roleId)) {
                    ComboLog.d("server id or role id is empty")
                    return
                }
                loopId++
                workHandler?.removeMessages(WHAT)
                var sendTime = time
                // Resumes with the rest of the interval: with time 300000 and 120000 ms elapsed at
                // stop, the next ping waits 180000 ms; if the elapsed time reached time, a full
                // interval is waited.
                if (cacheSendTime < time) {
                    sendTime = time - cacheSendTime
                }
                workHandler?.sendEmptyMessageDelayed(WHAT, sendTime)
                isStop = false
            } else {
                ComboLog.d("the ping is close")
                return
            }
        } else {
            ComboLog.d("the ping is close")
            return
        }
    }
}
