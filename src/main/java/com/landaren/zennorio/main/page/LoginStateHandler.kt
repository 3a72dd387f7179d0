/*
 * Reacts to a login state code. Code 0 shows the loading text and starts the backend login
 * request. Any other code clears the session and shows the error state. The request is tied to the
 * host activity's lifecycle, and its outcome goes to one of two handlers. LoginSuccessConsumer
 * continues the flow on success. LoginFailureHandler hides the loading text and logs out on
 * failure.
 */
package com.landaren.zennorio.main.page

import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.core.cloud.R
import app.cloud.api.ErrorHandler
import app.zennorio.report.LoginSession
import app.common.util.bindLifecycle
import app.common.util.applySchedulers
import app.common.util.makeVisible
import com.landaren.combo.MHYCombo

/**
 * 处理登录状态回调
 */
class LoginStateHandler(val page: MainGameHomePage) : (Int, String, Int) -> Unit {
    override fun invoke(code: Int, msg: String, subCode: Int) {
        when (code) {
            0 -> {
                val tvLoading = page.findViewById<TextView>(R.id.tvLoading)
                tvLoading.makeVisible()
                page.gameLoginService
                    .requestLogin().applySchedulers()
                    .subscribe(
                        LoginSuccessConsumer(this),
                        ErrorHandler(true, onError = LoginFailureHandler(this))
                    )
                    ?.bindLifecycle(page.hostActivity as LifecycleOwner)
            }
            else -> {
                LoginSession.logout()
                MHYCombo.accountModule()?.logoutWithoutConfirm(LogoutCallback2())
                // The login button is shown again only for code 3, or for code 2 with subCode
                // -108. For example, code 2 with subCode 0 leaves the button hidden while the
                // error state is still shown.
                if (code == 3 || (code == 2 && subCode == -108)) page.findViewById<TextView>(R.id.btnLogin).makeVisible()
                page.setErrorVisible(true)
                page.setLoading(false)
            }
        }
    }
}
