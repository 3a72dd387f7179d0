/*
 * Hosts the one-key phone login screen: it builds the layout, wires its callbacks and runs the
 * passport one-key login through an ILoginCallback. A successful login either goes through
 * real-person verification or hands the aid and token to LoginManager, then finishes the host
 * activity. Failures either show a passport toast or fall back to phone or account login through
 * otherLogin. Clicks, successes, failures and cancellations are reported through
 * MDKInternalTracker, and the switch and close traces carry the traceSource read at construction.
 */
package com.landaRen.sdk.platform.module.login.localphone

import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.AgreeAlertManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ILoginCallback

class LocalPhoneLoginActivity(sdkActivity: SdkActivity, intent: Intent) : BaseActivity(sdkActivity, intent) {
    /**
     * Error categories sent as the code field of failure traces; ERROR_OTHER is used only for
     * cancellations.
     */
    private val ERROR_SHANYAN = 1
    private val ERROR_PASSPORT = 2
    private val ERROR_NETWORK = 3
    private val ERROR_OTHER = 4

    private var mLayout: LocalPhoneLoginLayout? = null

    /**
     * Tags the change and cancel traces; init replaces it with the intent extra and falls back to
     * OTHER when the extra is absent.
     */
    private var traceSource = LocalPhoneConstants.OTHER
    init {
        // Old data counts only when no plugin UI has been registered and an earlier account
        // exists, so a registered plugin UI always yields false.
        val hasOldData = !ReplaceableUIManager.hasRegisterPluginUi && MDKAccountManager.getFirstAccount(false) != null
        mLayout = LocalPhoneLoginLayout(sdkActivity, hasOldData)
        sdkActivity.setContentView(mLayout)
        traceSource = intent.extras?.getString(LocalPhoneConstants.ONEKER_VIEW_SOURCE) ?: LocalPhoneConstants.OTHER
        mLayout?.setActionListener(object : LocalPhoneLoginLayout.OnActionListener {
            override fun loginClick(isUIOpen: Boolean) {
                // When the flag is false the agreement alert is shown first, and login starts only
                // from its confirm callback, after the checkbox has been set to checked.
                if (!isUIOpen) {
                    AgreeAlertManager.showOneKeyAgreeAlert(LocalPhoneLoginManager.localPhoneInfo?.getProtocolName(), LocalPhoneLoginManager.localPhoneInfo?.getProtocolUrl()) {
                        mLayout?.setAgreementCheck(true)
                        MDKInternalTracker.traceOneKeyLogin(3)
                        localPhoneLogin()
                    }
                } else {
                    MDKInternalTracker.traceOneKeyLogin(3)
                    localPhoneLogin()
                }
            }

            override fun otherLoginClick() {
                MDKInternalTracker.traceOneKeyLogin(6, mapOf(Pair("reason", LocalPhoneConstants.CHANGE), Pair("source", traceSource)))
                otherLogin(true)
            }

            override fun onBack() {
                LoginManager.getInstance().showLoginUI()
            }

            override fun onClose() {
                MDKInternalTracker.traceOneKeyLogin(6, mapOf(Pair("reason", LocalPhoneConstants.CANCEL), Pair("source", traceSource)))
                sdkActivity.finish()
            }

            override fun onUserPrivacyClick() {
                WebManager.getInstance().load(MdkDomain.privacyAgreement, "", null, 2, MDKTools.getString("privacy"), false)
            }

            override fun onUserAgreementClick() {
                WebManager.getInstance().load(MdkDomain.userAgreement, "", null, 2, MDKTools.getString("user_agreement"), false)
            }

            override fun onOperatorAgreementClick() {
                WebManager.getInstance().load(LocalPhoneLoginManager.localPhoneInfo?.getProtocolUrl() ?: "", "", null, 2, "", false)
            }

        })
    }

    fun localPhoneLogin() {
        MDKInternal.passportPlatform()?.oneKeyLogin(ComboApplication.getCurrentActivity(), object : ILoginCallback {
            override fun onSuccess(account: Account?) {
                MDKInternalTracker.traceOneKeyLogin(4)
                if (account?.getNeedRealPerson() == true) {
                    // The host activity finishes only when verification passes; on failure the
                    // general login UI is shown instead.
                    RealPersonManager.passportRealPeron(passedAction = {sdkActivity.finish()}, failedAction = {
                        LoginManager.getInstance().showLoginUI()
                    })
                } else {
                    LoginManager.getInstance().loginResult(account?.getAid(), account?.getTokenStr(), false)
                    sdkActivity.finish()
                }
            }

            override fun onFailed(errorCode: Int, errorMessage: String) {
                // these two codes only show the passport message, all others fall back to another login
                if (errorCode == -3201 || errorCode == -20022) {
                    ReplaceableUIManager.showToast(PassportBridge.toastMessage(errorCode, errorMessage))
                } else {
                    //降级
                    val toast = MDKTools.getString("auth_login_shanyan_error")
                    ReplaceableUIManager.showToast(toast)
                    LocalPhoneLoginManager.downGrade(errorCode, errorMessage)
                    // Stores false as needBack, unlike the user-chosen switch in otherLoginClick,
                    // which stores true.
                    otherLogin(false)
                }

                // The -20064 check runs before the network check, so that code is always traced as
                // ERROR_SHANYAN; for example -20064 gives code 1, and a code matching neither
                // check gives 2.
                var errorSource = ERROR_PASSPORT
                if (errorCode == -20064) {
                    errorSource = ERROR_SHANYAN
                } else if (PassportBridge.isNetWorkError(errorCode)) {
                    errorSource = ERROR_NETWORK
                }
                MDKInternalTracker.traceOneKeyLogin(5, mapOf(Pair("code", errorSource), Pair("message", errorMessage)))
            }

            override fun onCancel(stage: Int) {
                // Returns to the one-key screen only when the host activity is already destroyed
                // or finishing; otherwise nothing changes on screen and only the trace is sent.
                if (sdkActivity == null || sdkActivity.isDestroyed) {
                    LocalPhoneLoginManager.backToLocalPhoneLogin()
                } else if (sdkActivity.isFinishing) {
                    LocalPhoneLoginManager.backToLocalPhoneLogin()
                }
                MDKInternalTracker.traceOneKeyLogin(5, mapOf(Pair("code", ERROR_OTHER), Pair("message", stage)))
            }

        })
    }

    private fun otherLogin(needBack: Boolean) {
        LocalPhoneLoginManager.needBack = needBack
        // A normal init config routes to phone login and any other config to account login; both
        // branches then finish the host activity.
        if (MDKConfig.getInstance().getInitConfig().isNormal()) {
            LoginManager.getInstance().phoneLogin(null)
            mSdkActivity.finish()
        } else {
            LoginManager.getInstance().accountLogin(null)
            mSdkActivity.finish()
        }
    }


}
