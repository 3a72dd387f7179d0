/*
 * Verifies TapTap credentials and routes the login that results. taptapVerify gives TapTapManager
 * the model and a success callback. The callback turns the returned account into a type 4 TapTap
 * account. It then sends the player to reactivation, asks for a safe phone binding first, or goes
 * straight to goRealNameOrBack. goRealNameOrBack stores the account as current, finishes the host
 * and picks the next real-name step or completes the login. reportLoginSuccess sends one analytics
 * event chosen from the init config.
 */
package com.landaRen.sdk.platform.module.bind

import android.view.View
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.third.TapTapManager
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.login.reactive.ReactivateAccountActivity
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameActivity
import com.landaRen.sdk.platform.module.shiren.FaceVerifyActivity
import com.landaRen.support.utils.ToastUtils

class BindTaptapPresenter(activity: BindTaptapActivity) :
    BaseMvpPresenter<BindTaptapActivity, BindTaptapModel>(
        activity, BindTaptapModel()
    ) {

    private fun goRealNameOrBack(entity: PhoneLoginEntity, currentAccount: Account) {
        MDKConfig.getInstance().run {
            // The value returned by saveTapTapAccount, not the argument, becomes
            // MDKConfig.currentAccount.
            this.currentAccount = DBManager.getInstance().saveTapTapAccount(currentAccount)
        }
        mActivity.sdkActivity.run {
            // The host is finished before the next step opens. The branches are checked in order,
            // so an entity that needs real-name binding never reaches face verification, even if
            // that flag is also set.
            finish()
            when {
                entity.needBindRealName() -> {
                    RealNameManager.getInstance()
                        .open(object : RealNameCallback {
                            // A failed real-name binding reports nothing; only success sends the
                            // login-success event.
                            override fun onFailed() {
                            }

                            override fun onSuccess() {
                                reportLoginSuccess()
                            }
                        }, 5)
                }
                entity.needModifyRealName() -> {
                    ModifyRealNameActivity.navigate(entity)
                }
                entity.needRealPerson() -> {
                    FaceVerifyActivity.navigate(entity)
                }
                else -> {
                    // Only this branch calls loginResult and showOld here; the real-name branches
                    // do not.
                    LoginManager.getInstance().loginResult(
                        currentAccount.uid,
                        currentAccount.token,
                        false
                    )
                    LoginSuccessTipsManager.getInstance().showOld()
                    reportLoginSuccess()
                }
            }
        }
    }

    private fun reportLoginSuccess() {
        // Only the first true flag counts. For example, isTemple true sends system_success even
        // when isUser is also true.
        if (MDKConfig.getInstance().initConfig.isTemple) {
            MDKTools.analysisReport("system_success")
        } else if (MDKConfig.getInstance().initConfig.isUser) {
            MDKTools.analysisReport("player_success")
        } else {
            MDKTools.analysisReport("passport_success")
        }
    }

    fun taptapVerify(macKey: String?, kid: String?) {
        val subscription = TapTapManager.getInstance().compilePresenterVerify(
            mActivity.sdkActivity,
            mModel, macKey, kid, {
                val account = it.account.toTapTapAccount()
                // The nickname doubles as the login account name shown for this account.
                account.loginAccount = account.nickName
                account.type = 4
                when {
                    it.isReactiveRequired() -> {
                        // A reactivation case stores the account as the logging account, not the
                        // current one, and skips goRealNameOrBack.
                        MDKConfig.getInstance().setLoggingAccount(account)
                        ReactivateAccountActivity.navigate()
                    }
                    it.isSafeMobileRequired() -> {
                        // The bind screen is hidden while the safe phone binding runs, and both
                        // callbacks show it again. On failure the current account is also cleared.
                        mActivity.sdkActivity.window.decorView.visibility = View.GONE
                        BindManager.getInstance().bindSafePhone(object :
                            BindSafePhoneCallback {
                            override fun onFailed() {
                                MDKConfig.getInstance().clearCurrentAccount()
                                mActivity.sdkActivity.window.decorView.visibility = View.VISIBLE
                            }

                            override fun onSuccess() {
                                // goRealNameOrBack runs before the view is shown again, and it has
                                // already finished the host by then.
                                goRealNameOrBack(it, account)
                                mActivity.sdkActivity.window.decorView.visibility = View.VISIBLE
                            }
                        }, account.uid, account.token, account.email)
                    }
                    else -> goRealNameOrBack(it, account)
                }
            }, {
            }
        )
        // The code reads a null subscription as a missing mac key or kid: it reports that and
        // shows the login_failed toast. Otherwise the subscription joins compositeSubscription.
        if (subscription == null) {
            MDKTools.analysisReport("taptap mac key or kid is empty")
            ToastUtils.show(mActivity.sdkActivity, MDKTools.getString("login_failed"))
        } else {
            compositeSubscription.add(subscription)
        }
    }
}
