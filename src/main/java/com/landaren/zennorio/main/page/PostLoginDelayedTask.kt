/*
 * Runs 3 s after login success. It hides the loading text, tags crash reports with the user id,
 * clears the error state and fetches notifications. It then shows loading while the recommend
 * list, the history list and the wallet are reloaded.
 */
package com.landaren.zennorio.main.page

import android.widget.TextView
import app.core.cloud.R
import app.zennorio.report.LoginSession
import app.common.util.makeGone
import event.model.AnnouncementManager
import com.tencent.bugly.crashreport.CrashReport

/**
 * 登录后延迟任务
 */
class PostLoginDelayedTask(
    private val consumer: LoginSuccessConsumer
) : Runnable {
    override fun run() {
        val page = consumer.handler.page
        page.findViewById<TextView>(R.id.tvLoading).makeGone()
        CrashReport.setUserId(LoginSession.userId)
        page.setErrorVisible(false)
        AnnouncementManager.fetchNotifications()
        page.setLoading(true)
        page.loadRecommendList()
        page.loadHistoryList()
        page.refreshWallet()
    }
}
