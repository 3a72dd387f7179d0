/*
 * Extends BasePresenter with one action that opens WebActivity from the current foreground
 * activity, passing agreement type 3 and the given marketing agreement URL as intent extras.
 */
package com.torvinor.module.ua

import android.content.Intent
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication

class OverseaProtocolPresenter(currentInterfaceId: String, uid: String?) :
    BasePresenter(currentInterfaceId, uid) {

    fun showMarketingAgreement(marketingAgreementUrl: String) {
        // When no current activity is available nothing is launched and only an error is logged.
        ComboApplication.getCurrentActivity()?.let {
            it.startActivity(
                Intent(
                    it, WebActivity::class.java
                ).apply {
                    putExtra("agreement_type", 3)
                    putExtra("marketing_agreement_url", marketingAgreementUrl)
                }
            )
        } ?: ComboLog.e("can not find current activity when show marketing agreement")
    }
}
