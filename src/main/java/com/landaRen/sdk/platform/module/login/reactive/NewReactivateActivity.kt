/*
 * Serves as the account-reactivation screen: on construction it installs a ReactivateAccountLayout
 * as the host activity's content view. When the user leaves, getBackData builds the result Intent,
 * unless a RuntimeDirector in the companion redirects index 0 and supplies it instead.
 */
package com.landaRen.sdk.platform.module.login.reactive

import android.content.Intent
import android.text.TextUtils
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import org.json.JSONObject

class NewReactivateActivity(sdkActivity: SdkActivity, intent: Intent) : BaseInterfaceActivity("Login.Reactivation", sdkActivity, intent) {
    @JvmField
    var mLayout: ReactivateAccountLayout = ReactivateAccountLayout(sdkActivity)

    init {
        sdkActivity.setContentView(mLayout)
    }

    override fun getBackData(): Intent? {
        // Reading the companion field into a local means the null check and the dispatch use the
        // same value.
        val m__m = NewReactivateActivity.m__m
        if (m__m != null && m__m.isRedirect(0)) {

            return m__m.invocationDispatch(0, this, EmptyArray.EMPTY) as Intent?
        }

        // Either login screen gets a fresh Intent with check_agreement_status false, not
        // backIntent.
        if (TextUtils.equals(backModel, "com.landaRen.sdk.platform.module.login.NewAccountLoginActivity") || TextUtils.equals(backModel, "com.landaRen.sdk.platform.module.login.NewPhoneLoginActivity")) {
            val back = Intent()
            back.putExtra("check_agreement_status", false)
            val account = MDKConfig.getInstance().loggingAccount
            // Prefill the username when returning to account or phone login
            if (account != null && !TextUtils.isEmpty(account.loginAccount)) {
                // Only account types 1 and 2 receive the username; other types return the Intent
                // without it.
                if (account.type == 2 || account.type == 1) {
                    back.putExtra("username", account.loginAccount)
                }
            }
            return back
        }
        // Any other back target gets backIntent unchanged.
        return backIntent
    }

    companion object {
        /**
         * While null, getBackData skips redirection and runs its own logic.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
