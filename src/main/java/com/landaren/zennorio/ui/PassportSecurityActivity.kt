/*
 * Shows the account security screen with four rows. Change password and security settings take
 * their URLs from server config keys, the privacy row opens a fixed address, and destroy shows a
 * confirm dialog whose action is PassportNumberAction. A cutout change pads the title bar and
 * moves the rows' horizontal padding away from the notch side. Each method first checks
 * runtimeDirector for its slot (0 start, 1 padding, 2 onCreate, 3 cutout) and dispatches there
 * when redirected.
 */
package com.landaren.zennorio.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.base.NotchAwareActivity
import app.common.util.AppUtil
import app.common.util.setOnClick
import app.config.AppConstants
import app.dialog.MessageView
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.commonlib.web.ZennoRioWebActivity
import com.landaren.zennorio.view.LiuhaiTitleBar
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import sdk.util.DisplayUtils

class PassportSecurityActivity : NotchAwareActivity() {

    companion object {

        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        fun start(context: Context) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(
                    0, this,
                    context
                )
            } else {
                val intent = Intent(context, PassportSecurityActivity::class.java);
                // Any context that is not an AppCompatActivity, including a plain Activity or the
                // application, gets NEW_TASK and CLEAR_TASK. This clears the task, so this screen
                // becomes its only activity.
                if (context !is AppCompatActivity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                context.startActivity(intent)
            }
        }
    }

    private fun updateButtonPadding(rect: Rect) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(
                1, this,
                rect
            )
        } else {
            // The cutout side decides which edge gets the cutout width and which gets a fixed 15
            // dp.
            val isOnLeftSide = DisplayUtils.isOnLeftSide(rect, AppUtil.getScreenWidth())
                    // All four row ids must exist in activity_passport_security. Top and bottom
                    // padding are kept as they are. For example, a left cutout 80 px wide gives
                    // left padding 80 and right padding dpToPx(15); on the right side the values
                    // swap.
                    arrayOf(findViewById<LinearLayout>(R.id.mBtnChangePassword), findViewById<LinearLayout>(R.id.mBtnSecuritySettings), findViewById<LinearLayout>(R.id.mBtnPassportPrivacyAgreement), findViewById<LinearLayout>(R.id.mBtnDestroy)).forEach {
                    it.setPadding(if (isOnLeftSide) rect.width() else AppUtil.dpToPx(15), it.paddingTop, if (isOnLeftSide) AppUtil.dpToPx(15) else rect.width(), it.paddingBottom)
            }
        }
    }

    override fun onCutoutChanged(rect: Rect?) {
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector?.invocationDispatch(3, this, rect)
        } else {
            super.onCutoutChanged(rect)
            if (rect != null) {
                findViewById<LiuhaiTitleBar>(R.id.titleBar).applyNotchPadding(rect)
                // The rows are padded after the title bar, and only when a rect is present; a null
                // rect leaves both unchanged.
                updateButtonPadding(rect)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, savedInstanceState)
        } else {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_passport_security)
            findViewById<LiuhaiTitleBar>(R.id.titleBar).setTitleAndBack(getString(R.string.zennorio_passport_security)) {
                onBackPressed()
            }
            findViewById<LinearLayout>(R.id.mBtnChangePassword).setOnClick {
                // Both URLs come from serverConfig by key, so a key missing from the config is
                // passed to the web activity however getUrl reports it.
                val url = AppConstants.serverConfig.getUrl("changePassword")
                ZennoRioWebActivity.start(this, url)
            }

            findViewById<LinearLayout>(R.id.mBtnSecuritySettings).setOnClick {
                val url = AppConstants.serverConfig.getUrl("accountSafety")
                ZennoRioWebActivity.start(this, url)
            }

            findViewById<LinearLayout>(R.id.mBtnPassportPrivacyAgreement).setOnClick {
                // This address is opened as written and is not read from server config.
                val url = "https://user.passport.example/?hideTitle=true#/privacyAgreement?hideBack=true&type=game&game=sdk"
                ZennoRioWebActivity.start(this, url)
            }

            findViewById<LinearLayout>(R.id.mBtnDestroy).setOnClick {
                // A new dialog is built and shown on each tap; confirming runs
                // PassportNumberAction.invoke.
                MessageView(this).apply {
                    setTitleText(AppUtil.getString(R.string.zennorio_passport_destroy))
                    setMessage(AppUtil.getString(R.string.zennorio_passport_destroy_account_content))
                    setConfirmText(AppUtil.getString(R.string.zennorio_passport_destroy_account_confirm))
                    setConfirmAction(PassportNumberAction)
                }.show()
            }
        }
    }
}
