/*
 * Refreshes the wallet, then fetches notifications, both through the announcement manager.
 */
package com.landaren.zennorio.main.page

import event.model.AnnouncementManager

object ResetPlayerStateAction : () -> Unit {
    override fun invoke() {
        AnnouncementManager.refreshWallet()
        AnnouncementManager.fetchNotifications()
    }
}
