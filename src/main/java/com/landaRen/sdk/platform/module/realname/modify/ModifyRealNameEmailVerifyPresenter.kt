/*
 * Checks the email captcha on the client, then hands verification requests to
 * ModifyRealNameService, passing the caller's callback straight through so results arrive only
 * through it.
 */
package com.landaRen.sdk.platform.module.realname.modify

import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager

class ModifyRealNameEmailVerifyPresenter(currentInterfaceId: String) : BaseInterfacePresenter(currentInterfaceId) {

    fun verifyEmailCaptcha(ticket: String, captcha: String, callback: ModifyRealNameService.VerifyCallback) {
        // An empty captcha shows the "captcha_mail_empty" toast and returns without calling the
        // service, so the callback is never invoked in that case.
        if (captcha.isEmpty()) {
            ReplaceableUIManager.showToast(MDKTools.getString("captcha_mail_empty"))
            return
        }
        ModifyRealNameService.verifyEmailCaptcha(ticket, captcha, callback)
    }

    fun emailCaptcha(ticket: String, email: String, userName: String, callback: ModifyRealNameService.VerifyCallback) {
        ModifyRealNameService.emailCaptcha(ticket, email, userName, callback)
    }

}
