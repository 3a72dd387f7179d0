/*
 * Records analytics events and saves them to a database from a background thread. init stores the
 * context and prepares DbManagerV2. On its first call it also starts a HandlerThread whose handler
 * takes SAVE messages. report and reportV2 filter each action through needReport, wrap the
 * arguments in a ReportEntity and post it to that handler. There each entity becomes an
 * UploadContent, is saved as JSON in a DbEntityV2 row, and the TimerHandler on the same looper is
 * started again if it is not running.
 */
package com.landaRen.sdk.analysis

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Message

import com.torvinor.support.base.info.SDKInfo
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.sdk.analysis.internal.AnalysisLog
import com.landaRen.sdk.analysis.internal.CommonInfo
import com.landaRen.sdk.analysis.internal.DbEntityV2
import com.landaRen.sdk.analysis.internal.DbManagerV2
import com.landaRen.sdk.analysis.internal.EventInfo
import com.landaRen.sdk.analysis.internal.ExtraInfo
import com.landaRen.sdk.analysis.internal.H
import com.landaRen.sdk.analysis.internal.ReportEntity
import com.landaRen.sdk.analysis.internal.TimerHandler
import com.landaRen.sdk.analysis.internal.UploadContent
import com.landaRen.support.utils.GsonUtils

import java.util.UUID

@SuppressLint("StaticFieldLeak")
class AnalysisSDK {
    /**
     * Assigned only while still null, so the first non-null context passed to init is kept and
     * later ones are ignored.
     */
    var context: Context? = null
    var log: Boolean = false

    companion object {
        private const val WARNING = "warning"
        private const val ERROR = "error";
        /**
         * Values for openType, where a higher number is not stricter: 2 admits only errors and 3
         * admits warnings and errors.
         */
        private const val TYPE_INFO = 1
        private const val TYPE_ERROR = 2
        private const val TYPE_WARNING = 3
        private const val SAVE = 1

        @JvmField
        val instance: AnalysisSDK = AnalysisHolder.holder

        @JvmStatic
        fun getInstance(): AnalysisSDK = instance
    }

    object AnalysisHolder {
        val holder = AnalysisSDK()
    }

    private var mWorkHandler: Handler? = null

    private var mTimerHandler: TimerHandler? = null

    /**
     * Filter level read by needReport; null or any value other than 1, 2 or 3 lets every action
     * through.
     */
    var openType: Int? = null

    /**
     * Safe to call again: logging and DbManagerV2 init run on every call, while the worker thread
     * and timer are created only once.
     */
    fun init(context: Context?, log: Boolean) {
        this.log = log
        if (this.log) {
            AnalysisLog.openAll()
        }
        if (null == this.context) {
            this.context = context
        }
        DbManagerV2.getInstance().init(context)
        init()
    }

    fun getVersion(): String {
        return "1.0.3"
    }

    /**
     * Must follow init, since the message goes to mWorkHandler, which init creates. On the worker
     * thread, null appId and channelId become "0" and null comboVersion and channelVersion become
     * "0.0.0".
     */
    fun report(
        appId: String? = "",
        channelId: Int? = 1,
        comboVersion: String? = "",
        action: String?,
        openId: String?,
        channelVersion: String?,
        deviceId: String?,
        eventInfoExtra: Map<String, String>? = null
    ) {
        if (!needReport(action)) {
            AnalysisLog.d("the open type is $openType and the action is $action,it need not report!")
            return
        }
        val report = ReportEntity()
        report.apply {
            this.appId = appId
            this.channelId = channelId
            this.comboVersion = comboVersion
            this.action = action
            this.openId = openId
            this.channelVersion = channelVersion
            this.deviceId = deviceId
            this.eventInfoExtra = eventInfoExtra
        }
        AnalysisLog.d(report.toString())
        Message.obtain(mWorkHandler, SAVE, report).sendToTarget()
    }

    /**
     * Same flow as report; the only difference is that extra event values may be of any type, and
     * Gson serializes them into the stored JSON.
     */
    fun reportV2(
        appId: String? = "",
        channelId: Int? = 1,
        comboVersion: String? = "",
        action: String?,
        openId: String?,
        channelVersion: String?,
        deviceId: String?,
        eventInfoExtra: Map<String, Any?>? = null
    ) {
        if (!needReport(action)) {
            AnalysisLog.d("the open type is $openType and the action is $action,it need not report!")
            return
        }
        val report = ReportEntity()
        report.apply {
            this.appId = appId
            this.channelId = channelId
            this.comboVersion = comboVersion
            this.action = action
            this.openId = openId
            this.channelVersion = channelVersion
            this.deviceId = deviceId
            this.eventInfoExtra = eventInfoExtra
        }
        AnalysisLog.d(report.toString())
        Message.obtain(mWorkHandler, SAVE, report).sendToTarget()
    }

    fun setUrl(url: String) {
        H.base = url
    }

    private fun init() {
        if (mWorkHandler !== null) {
            return
        }
        val thread = HandlerThread("analysisWorkThread")
        thread.start()
        // Runs on analysisWorkThread. Other message codes, and objects that are not ReportEntity,
        // are ignored; returning true marks each message handled.
        mWorkHandler = Handler(thread.looper, Handler.Callback { msg ->
            when (msg.what) {
                SAVE -> {
                    val action = msg.obj
                    if (action is ReportEntity) {
                        AnalysisLog.d("save db now : $action")
                        val time = System.currentTimeMillis()
                        val uploadContent = UploadContent()
                        // common info
                        val commonInfo = CommonInfo()
                        commonInfo.platform = SDKInfo.getClientType().toString()
                        // Both lookups share one try, so a throw from getDeviceVersion also skips
                        // the deviceId assignment; the exception is dropped and the event is still
                        // saved.
                        try {
                            commonInfo.systemVersion = DeviceUtils.getDeviceVersion()
                            commonInfo.deviceId = action.deviceId ?: SDKInfo.deviceId()
                        } catch (e: Exception) {
                        }
                        commonInfo.appVersion = action.channelVersion ?: "0.0.0"
                        commonInfo.pkgChannel = action.channelId?.toString()?:"0"
                        val extraInfo = ExtraInfo()
                        extraInfo.appid = action.appId ?:"0"
                        extraInfo.comboVersion = action.comboVersion ?:"0.0.0"
                        extraInfo.clientMerchant = Build.BRAND
                        commonInfo.extraInfo = extraInfo
                        uploadContent.commonInfo = commonInfo

                        //action
                        val eventInfo = EventInfo()
                        eventInfo.time = time.toString()
                        eventInfo.moduleName = action.action ?: "no action"
                        eventInfo.extra_info = action.eventInfoExtra
                        uploadContent.eventInfo = eventInfo

                        // 保存到数据库
                        val message = DbEntityV2()
                        // Appending a random UUID keeps ids distinct for repeated events from one
                        // device, e.g. device "abc" gives "abc_" plus 36 UUID characters.
                        message.msgId = action.deviceId + "_" + UUID.randomUUID().toString()
                        message.eventTime = time.toString()
                        // eventTime holds the same millisecond timestamp as eventInfo.time inside
                        // the JSON.
                        message.uploadContent = GsonUtils.toString(uploadContent)
                        DbManagerV2.getInstance().save(message)

                        // 如果线程没开就开
                        if (mTimerHandler == null || !mTimerHandler!!.isRunning) {
                            AnalysisLog.d("不包含上报的消息")
                            // A null mTimerHandler is skipped by the safe call; otherwise a
                            // stopped timer is started again after each save.
                            mTimerHandler?.start()
                        }
                    }
                }
            }
            true
        })

        if (mTimerHandler == null) {
            // 启动定时器发送日志
            mTimerHandler = TimerHandler(thread.looper)
            mTimerHandler!!.start()
        }
    }

    /**
     * Example: with openType 3, "warning" and "error" pass and "click" is dropped; with 2 only
     * "error" passes; with 1, null or any other number every action passes, including null.
     */
    private fun needReport(action: String?): Boolean {
        if (openType != null) {
            if (openType == TYPE_INFO) {
                return true
            }
            if (openType == TYPE_WARNING) {
                return action == WARNING || action == ERROR
            }
            if (openType == TYPE_ERROR) {
                return action == ERROR
            }
        }
        return true
    }
}
