/*
 * When run, it sends an acknowledgement for one notification to the server, passing the
 * notification id as a string under the key "id".
 */
package com.landaren.gamecloud.playcenter.main

import app.buildinfo.NotificationApi
import app.buildinfo.ServiceLocator.ServiceFactory
import app.net.error2.ApiErrorHandler
import app.common.util.AppUtil
import com.landaren.zennorio.interfaces.Notification

/**
 *  将通知 id 提交到服务端
 */
class NotificationAckTask(private val notification: Notification) : Runnable {
    override fun run() {
        // The result is discarded on success, and any error is passed to ApiErrorHandler.
        AppUtil.applySchedulers(
            ServiceFactory.create(NotificationApi::class.java)
                .ackNotification(mapOf("id" to notification.id.toString()))
        ).subscribe({
        }, ApiErrorHandler())
    }
}
