/*
 * Drives periodic FPS reporting for one WebView. startTimer registers the frame counter with the
 * Choreographer and schedules a runnable on a background HandlerThread that fires every ten
 * seconds and posts the reporter to the main thread. closeTimer stops that thread, unregisters the
 * counter and posts one last report. hasStart keeps a second start or stop from running twice, and
 * both methods do nothing more when tracking is disabled.
 */
package com.torvinor.support.basewebview.track

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Choreographer
import android.webkit.WebView
import com.landaRen.support.utils.LogUtils

class FPSTimer(webView: WebView, webViewID: String, webViewType: Int) {

    private var mainThreadHandler: Handler = Handler(Looper.getMainLooper())
    var fpsCounter: FPSFrameCallback = FPSFrameCallback()
    private var timerHandler: Handler
    var hasStart = false
    private var timerQuit = false
    private var timerRunnable: Runnable
    private var mainThreadRunnable: Runnable

    init {
        LogUtils.v("init")
        mainThreadRunnable =
            FPSTimerFpsReporter(this, webView, webViewID, webViewType)
        val thread = HandlerThread("FPSCount")
        thread.start()
        timerHandler = Handler(thread.looper)
        timerRunnable = object : Runnable {
            override fun run() {
                mainThreadHandler.post(mainThreadRunnable)
                // The runnable schedules itself again, which makes a ten-second cycle until
                // removeCallbacks cancels it.
                timerHandler.postDelayed(this, 10000)
            }
        }

    }

    fun closeTimer() {
        // The looper is quit even when tracking is off. A quit looper takes no more messages, so
        // timerQuit tells startTimer to build a new thread.
        timerHandler.looper.quitSafely()
        timerQuit = true
        if (!WebViewTracker.enableTrack()) {
            return
        }
        LogUtils.v("closeTimer,$hasStart")
        if (!hasStart) return
        timerHandler.removeCallbacks(timerRunnable)
        Choreographer.getInstance().removeFrameCallback(fpsCounter)
        // This final report covers the frames gathered since the last ten-second tick.
        mainThreadHandler.post(mainThreadRunnable)
        hasStart = false
    }

    /**重启计时 */
    fun startTimer() {
        if (!WebViewTracker.enableTrack()) {
            return
        }
        LogUtils.v("startTimer,$hasStart")
        if (hasStart) return
        hasStart = true
        // This replaces the thread that closeTimer quit; without it, postDelayed would target a
        // dead looper.
        if (timerQuit) {
            val thread = HandlerThread("FPSCount")
            thread.start()
            timerHandler = Handler(thread.looper)
            timerQuit = false
        }
        timerHandler.postDelayed(timerRunnable, 10000)
        Choreographer.getInstance().postFrameCallback(fpsCounter)
    }
}
