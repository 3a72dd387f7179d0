/*
 * Failure path of the login request: hides the loading text on the handler's page, then clears the
 * local login session and logs out of the SDK without asking the user to confirm.
 */
package com.landaren.zennorio.main.page

import android.widget.TextView
import app.core.cloud.R
import app.zennorio.report.LoginSession
import app.common.util.makeGone
import com.landaren.gamecloud.torvinor.SdkLoginManager

/**
 * 登录请求失败回调
 */
class LoginFailureHandler(
    private val handler: LoginStateHandler
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        handler.page.findViewById<TextView>(R.id.tvLoading).makeGone()
        LoginSession.logout()
        SdkLoginManager.getInstance().logoutWithoutConfirm()
    }
}
