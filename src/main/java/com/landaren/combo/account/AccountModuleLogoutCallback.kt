package com.landaren.combo.account

import com.torvinor.module.platform.module.fatigue.FatigueRemindManager
import com.landaren.combo.account.antiaddiction.AntiIndulgenceManager

/**
 * user logout success related callback operation.
 */
class AccountModuleLogoutCallback : ComboLoginManager.IComboLogoutCallback {

    /**
     * Runs after logout succeeds. It stops the anti-addiction timer and the fatigue reminder check
     * so neither keeps running without a signed-in user.
     */
    override fun onLogout() {
        // stop anti manager.
        AntiIndulgenceManager.getInstance().stop()
        // stop alert window time check thread.
        FatigueRemindManager.stop()
    }

}
