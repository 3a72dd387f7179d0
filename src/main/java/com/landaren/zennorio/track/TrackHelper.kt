/*
 * Process-wide tracking singleton that holds the foreground start time and the most recently
 * created, started or resumed activity, and rebuilds the tracker's common info with user and
 * channel fields. AppForegroundObserver, once added through
 * listenAppForegroundAndBackgroundChange, sends a foreground event on process start. On process
 * stop it sends a background event with the elapsed time. While the app is in the foreground, a
 * timer splits the session at 23:55. ActivityTracker, registered through
 * registerLifecycleCallbacks, keeps the current activity up to date. startOnlineReport sends an
 * online event every 300 seconds and drops stream errors.
 */
package com.landaren.zennorio.track

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.zennorio.report.LoginSession
import app.zennorio.report.WalletData
import app.logging.Logger
import app.common.util.ActivityLifecycleAdapter
import app.common.util.AppUtil
import app.tracking.trackAction
import app.tracking.trackActionWithBody
import app.common.util2.ChannelUtil
import app.tracker.TrackerCore
import com.landaren.sora.tracker.entities.UserInfo
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.concurrent.TimeUnit

object TrackHelper {

    /**
     * 是否在前台
     * */
    private var isForeground: Boolean = false

    /**
     * 启动时间
     * */
    var foregroundTimeText: String = ""
        get() = field
        set(value) {
            field = value
        }

    /**
     * 启动时间
     * */
    private var foregroundTimeMillis: Long = 0

    /**
     * Held weakly so a finished activity can still be collected; it is null until the first
     * activity callback.
     */
    private var currentActivity : WeakReference<Activity> ?= null

    /**
     * 更新userinfo
     * */
    fun updateUserInfo() {
        // Reads the tracker's common info, overwrites its user block and channel fields, then
        // writes the same object back, so its other fields stay as read.
        val deviceInfo = TrackerCore.getCommonInfo()
        val userInfo = UserInfo()
        userInfo.accountId = TrackerCore.getDataProvider()?.userId ?: ""
        // A gameUid entry in the data provider's extra data is preferred; without one the login
        // session uid is used.
        userInfo.userId = if (TrackerCore.getDataProvider()?.extraData?.get("gameUid") == null) {
            LoginSession.uid
        }
        else {
            TrackerCore.getDataProvider()?.extraData?.get("gameUid")!!
        }
        deviceInfo.userInfo = userInfo
        // Without a deviceInfo block both channel fields are skipped, and a missing provider or
        // channel gives an empty string.
        deviceInfo.deviceInfo?.registerCPS = TrackerCore.getDataProvider()?.channel ?: ""
        deviceInfo.deviceInfo?.cps = TrackerCore.getDataProvider()?.channel ?: ""
        TrackerCore.setCommonInfo(deviceInfo)
    }

    /**
     * 注册application 生命周期
     * */
    fun registerLifecycleCallbacks(application: Application) {
        // Each call adds another ActivityTracker instance.
        application.registerActivityLifecycleCallbacks(ActivityTracker())
    }

    /**
     * 监听App的前后台变化
     */
    fun listenAppForegroundAndBackgroundChange() {
        // ProcessLifecycleOwner sends ON_START when the first activity starts and ON_STOP shortly
        // after the last one stops, so the observer sees app-level changes.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppForegroundObserver())
    }

    @SuppressLint("CheckResult")
    fun startOnlineReport(context: Context) {
        // The first tick comes 300 seconds after subscribing. The Disposable is not kept, so
        // nothing here stops the stream.
        Observable.interval(300, TimeUnit.SECONDS)
            .subscribe(
                OnlineReportConsumer(context),
                ErrorIgnoringConsumer
            )
    }

    fun updateDeviceId(context: Context) {
        val deviceInfo = TrackerCore.getCommonInfo()
        // The device id field is filled with the device id from ChannelUtil, as TrackerCore.init does.
        deviceInfo.deviceInfo?.deviceId = ChannelUtil.getDeviceId(context)
        TrackerCore.setCommonInfo(deviceInfo)
    }

    /**
     * Returns null before any activity callback or once the referenced activity has been
     * collected.
     */
    fun getCurrentActivity() : Activity ?{
        return currentActivity?.get()
    }

    class AppForegroundObserver : LifecycleObserver {

        /**
         * Holds the 23:55 timer so that a system ON_STOP can cancel it.
         */
        private var timerDisposable: Disposable?=null

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onForegroundFromSystem() {
            handleForeground()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onBackgroundFromSystem() {
            reportBackground(true)
        }

        private fun reportBackground(systemTrigger: Boolean = true) {
            val temp = foregroundTimeMillis
            // Both values are sent as millisecond strings, e.g. start 1000 and now 61000 give
            // duration "60000" and start "1000".
            val duringTime = System.currentTimeMillis() - foregroundTimeMillis
            trackActionWithBody(
                type = ActionType.BACKGROUND,
                cBody = TrackTime(duringTime.toString(), temp.toString()),
                isBackground = true
            )
            // The timer's own call passes false, so it does not dispose the subscription it is
            // running in.
            if (systemTrigger) {
                timerDisposable?.dispose()
            }
        }

        private fun handleForeground(systemTrigger: Boolean = true) {

            isForeground = true

            foregroundTimeText = System.currentTimeMillis().toString()

            foregroundTimeMillis = System.currentTimeMillis()

            // For a logged-in user the foreground event is handed to WalletData.runOrDefer instead
            // of being sent at once.
            if (LoginSession.isLoggedIn()) {
                WalletData.runOrDefer(ForegroundReporter)
            } else {
                trackAction(
                    ActionType.FOREGROUND,
                    AppUtil.getApplication(),
                    true
                )
            }

            // The timer's re-report returns here, so only a system ON_START schedules the next
            // 23:55 split.
            if (!systemTrigger) {
                return
            }

            // 到当天23:55时重新上报一次后台与前台
            timerDisposable =
                Observable.timer(millisUntilDailyCutoff(), TimeUnit.MILLISECONDS)
                    .subscribe {
                        reportBackground(false)
                        handleForeground(false)
                    }
        }

        /**
         * Uses today's date, so at 22:55:00 it returns 3600000 and at 23:58:00 it returns -180000,
         * which RxJava's timer treats as no delay.
         */
        private fun millisUntilDailyCutoff(): Long {
            val calendar = Calendar.getInstance()

            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 55)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)

            val now = System.currentTimeMillis()
            val until = calendar.timeInMillis - now
            Logger.error("时间差距: $until")
            return until
        }

        /**
         * A single callable instance is passed to runOrDefer on every foreground.
         */
        object ForegroundReporter : () -> Unit {
            override fun invoke() {
                trackAction(
                    ActionType.FOREGROUND,
                    AppUtil.getApplication(),
                    true
                )
            }
        }
    }


    /**
     * Pause, stop and destroy callbacks leave currentActivity unchanged.
     */
    class ActivityTracker : ActivityLifecycleAdapter() {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            currentActivity = WeakReference(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            currentActivity = WeakReference(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            currentActivity = WeakReference(activity)
        }

    }

    class OnlineReportConsumer(private val context: Context) : Consumer<Long> {

        /**
         * The tick count is ignored; each tick sends one online event with the context given at
         * construction.
         */
        override fun accept(t: Long?) {
            trackAction(
                ActionType.PLAYER_ON_LINE,
                context
            )
        }
    }

    object ErrorIgnoringConsumer : Consumer<Throwable> {

        /**
         * Giving an error consumer keeps RxJava from sending stream errors to its global error
         * handler.
         */
        override fun accept(t: Throwable?) {

        }
    }
}
