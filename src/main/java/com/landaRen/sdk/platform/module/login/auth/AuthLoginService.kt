/*
 * Exchanges an auth ticket for a login result, then sends the user through whichever follow-up
 * step that result asks for. loginByAuthTicket posts the ticket without a signature, and a caller
 * passes the entity it yields to afterLogin. afterLogin records the uid, traces the success and
 * picks exactly one branch: reactivation, device verification, safe phone binding, or the final
 * step. The final step, goRealNameOrBack, is reached directly or after binding succeeds. It saves
 * the account as current, closes the activity, and then opens a real-name, modify-real-name or
 * real-person screen, or reports the login result.
 */
package com.landaRen.sdk.platform.module.login.auth

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import rx.Observable

internal object AuthLoginService {
    fun loginByAuthTicket(ticket: String?): Observable<PhoneLoginEntity> {
        // A null ticket is put into the map as it is; no check is made here.
        val param = hashMapOf("ticket" to ticket)
        return AccountService.loginByAuthTicket(HttpCompleteUtils.completeNotSign(param))
    }

    fun afterLogin(entity: PhoneLoginEntity?, act: Activity, nickName: String?, ticket: String?, sourceType: String) {
        // With a null entity nothing is recorded or traced and the activity stays open.
        if (entity == null) {
            return
        }
        MDKConfig.getInstance().setAccountInfo(entity.account?.uid, 5)
        AuthTracker.loginSucceed(ticket, sourceType)

        val accountData = entity.account
        val account = accountData.toAccount()
        account.type = 5
        account.nickName = nickName ?: ""
        // This copies the nickname after the null fallback, so it is "" when nickName is null.
        account.loginAccount = account.nickName

        // The checks run in order and only the first true one runs, so an entity needing both
        // reactivation and a safe mobile goes only to reactivation.
        when {
            entity.isReactiveRequired() -> {
                // This sets the logging account rather than the current account, saves nothing to
                // the database and leaves the activity open.
                MDKConfig.getInstance().setLoggingAccount(account)
                ReactivateManager.navigate("com.landaRen.sdk.platform.module.login.NewAccountLoginActivity")
            }

            entity.isDeviceGrantRequired() -> {
                // The account is saved and made current before verification starts, and the
                // activity is finished only after it starts.
                MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveOrUpdate(account))
                LoginManager.getInstance().startLoginVerify(
                    ComboApplication.getCurrentActivity(), accountData.verifyMobile, accountData.verifyType,
                    !TextUtils.isEmpty(accountData.mobile), !TextUtils.isEmpty(accountData.safeMobile), entity)
                act.finish()
            }

            entity.isSafeMobileRequired() -> {
                // Hide the current screen while the safe phone binding flow is shown
                ComboApplication.getCurrentActivity()?.window?.decorView?.setVisibility(View.GONE)

                BindManager.getInstance().bindSafePhone(object : BindSafePhoneCallback {
                    override fun onSuccess() {
                        // On success the flow rejoins the same final step as the else branch.
                        goRealNameOrBack(act, entity, account, ticket, sourceType)
                        ComboApplication.getCurrentActivity()?.window?.decorView?.setVisibility(View.VISIBLE)
                    }

                    override fun onFailed() {
                        // On failure the current account is cleared and the activity stays open.
                        MDKConfig.getInstance().clearCurrentAccount()
                        ComboApplication.getCurrentActivity()?.window?.decorView?.setVisibility(View.VISIBLE)
                    }

                    override fun verifyEmailClose() {
                        act.finish()
                    }
                }, account.uid, account.token, account.email)
            }

            else -> {
                goRealNameOrBack(act, entity, account, ticket, sourceType)
            }
        }
    }

    private fun goRealNameOrBack(act: Activity, entity: PhoneLoginEntity, account: Account, ticket: String?, sourceType: String) {
        // The account is saved and made current, and the activity is finished, before any
        // follow-up screen opens.
        MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveOrUpdate(account))
        act.finish()

        when {
            entity.needBindRealName() -> {
                // Both outcomes of the real-name screen are ignored here.
                val callback = object : RealNameCallback {
                    override fun onSuccess() {
                    }

                    override fun onFailed() {
                    }
                }
                RealNameManager.getInstance().open(callback, 1)
            }

            entity.needModifyRealName() -> ModifyRealNameManager.open(entity)
            // The login result is reported only when none of the three real-name checks applies.
            entity.needRealPerson() -> RealPersonManager.open(entity)
            else -> LoginManager.getInstance().loginResult(account.uid, account.token, false)
        }
    }
}
