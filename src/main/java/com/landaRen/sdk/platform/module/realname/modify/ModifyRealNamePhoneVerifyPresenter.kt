/*
 * Validates the phone captcha locally, then forwards requests to send and check phone captchas to
 * ModifyRealNameService, passing the ticket and callback unchanged.
 */
package com.landaRen.sdk.platform.module.realname.modify

import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager

class ModifyRealNamePhoneVerifyPresenter(currentInterfaceId: String) : BaseInterfacePresenter(currentInterfaceId) {

    fun verifyMobileCaptcha(ticket: String, captcha: String, callback: ModifyRealNameService.VerifyCallback) {
        // An empty captcha only shows the "captcha_empty" toast and returns; the service is not
        // called and the callback never fires.
        if (captcha.isEmpty()) {
            ReplaceableUIManager.showToast(MDKTools.getString("captcha_empty"))
            return
        }
        ModifyRealNameService.verifyMobileCaptcha(ticket, captcha, callback)
    }

    fun phoneCaptcha(ticket: String, phone: String, userName: String, callback: ModifyRealNameService.VerifyCallback) {
        ModifyRealNameService.phoneCaptcha(ticket, phone, userName, callback)
    }
}
