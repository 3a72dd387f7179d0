/*
 * Runnable that asks the announcement manager to fetch notifications.
 */
package com.landaren.zennorio.main.page

import event.model.AnnouncementManager

object RefreshPlayerStateTask : Runnable {
    override fun run() {
        AnnouncementManager.fetchNotifications()
    }
}
