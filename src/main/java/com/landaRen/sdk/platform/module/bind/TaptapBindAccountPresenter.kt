/*
 * Runs the account-and-password binding flow: taptapBind checks the input and logs in through the
 * model, createTicket asks for a bind ticket with the returned uid and token, and startBinding
 * submits that ticket with macKey and kid. When the bind succeeds, the flow either hands off to
 * account reactivation or goes to goRealNameOrBack. goRealNameOrBack saves the account, closes the
 * SDK activity and picks a real-name, face-check or direct login-result step. Each request is a
 * subscription added to compositeSubscription and shows the "bind_request" notice. loginEntity
 * links the login callback to goRealNameOrBack, so the login in taptapBind must complete before
 * binding finishes.
 */
package com.landaRen.sdk.platform.module.bind

import android.text.TextUtils
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.LoginEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.login.reactive.ReactivateAccountActivity
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameActivity
import com.landaRen.sdk.platform.module.shiren.FaceVerifyActivity
import com.landaRen.support.http.ProgressSubscriber
import com.landaRen.support.utils.ToastUtils

internal class TaptapBindAccountPresenter(activity: TaptapBindAccountActivity) :
    BaseMvpPresenter<TaptapBindAccountActivity, TaptapBindAccountModel>(
        activity, TaptapBindAccountModel()
    ) {
    /**
     * Set only in taptapBind's login callback; until then it is null, and so is the account that
     * goRealNameOrBack builds from it.
     */
    private var loginEntity: LoginEntity? = null

    /**
     * Saves the account first, then chooses one path. If needBindRealName is true, it opens
     * RealNameManager and stops. If needRealPerson is true, it opens face verification and stops.
     * Otherwise it passes the uid and token to LoginManager and reports success.
     * needModifyRealName opens its screen without returning, so the checks after it still run.
     */
    private fun goRealNameOrBack(parentEntity: PhoneLoginEntity, username: String) {
        val account = loginEntity?.toAccount()
        account?.loginAccount = username
        account?.type = 2
        // The record returned by saveOrUpdate, not the local copy, becomes the current account.
        MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(account)
        // The SDK activity closes before any follow-up screen opens, so those screens do not
        // appear over the binding UI.
        mActivity.sdkActivity.finish()
        if (parentEntity.needBindRealName()) {
            RealNameManager.getInstance().open(object :
                RealNameCallback {
                override fun onSuccess() {
                    // Success is reported only after real-name binding succeeds; onFailed reports
                    // nothing.
                    reportLoginSuccess()
                }

                override fun onFailed() {

                }
            }, 5)
            return
        }
        if (parentEntity.needModifyRealName()) {
            ModifyRealNameActivity.navigate(parentEntity)
        }
        if (parentEntity.needRealPerson()) {
            FaceVerifyActivity.navigate(parentEntity)
            return
        }
        // The !! needs loginEntity to have been set by the login callback; a null account throws
        // here.
        LoginManager.getInstance()
            .loginResult(account!!.uid, account.token, false)
        LoginSuccessTipsManager.getInstance().showOld()
        reportLoginSuccess()
    }

    /**
     * Sends exactly one analytics event, and isTemple takes priority over isUser: isTemple false
     * and isUser true sends "player_success", and both false sends "passport_success".
     */
    private fun reportLoginSuccess() {
        if (MDKConfig.getInstance().initConfig.isTemple) {
            MDKTools.analysisReport("system_success")
        } else {
            if (MDKConfig.getInstance().initConfig.isUser) {
                MDKTools.analysisReport("player_success")
            } else {
                MDKTools.analysisReport("passport_success")
            }
        }
    }

    /**
     * The second step of the chain. Only a ticket entity with isSuccess true leads to
     * startBinding; otherwise nothing more is called here.
     */
    fun createTicket(
        parentEntity: PhoneLoginEntity,
        username: String,
        uid: String?, token: String?, macKey: String?, kid: String?
    ) {
        val subscription = mModel.createTicket(uid, token).subscribe(
            object : ProgressSubscriber<TicketEntity>(mActivity.sdkActivity) {
                override fun getNoticeText() = MDKTools.getString("bind_request")

                override fun call(entity: TicketEntity) {
                    if (entity.isSuccess) {
                        startBinding(parentEntity, username, entity.ticket, macKey, kid)
                    }
                }
            }
        )
        compositeSubscription.add(subscription)
    }

    fun startBinding(
        parentEntity: PhoneLoginEntity,
        username: String, ticket: String?, macKey: String?, kid: String?
    ) {
        val subscription = mModel.thirdPartyBind(ticket, macKey, kid).subscribe(
            object : ProgressSubscriber<Any?>(mActivity.sdkActivity) {
                override fun getNoticeText() = MDKTools.getString("bind_request")

                override fun call(result: Any?) {
                    // An account that needs reactivation is stored as loggingAccount and sent to
                    // reactivation; goRealNameOrBack is skipped, so nothing is saved to DBManager
                    // here.
                    if (parentEntity.isReactiveRequired) {
                        MDKConfig.getInstance()
                            .loggingAccount = parentEntity.account.toAccount()
                        ReactivateAccountActivity.navigate()
                    } else {
                        goRealNameOrBack(parentEntity, username)
                    }
                }
            }
        )
        compositeSubscription.add(subscription)
    }

    fun taptapBind(username: String, password: String, macKey: String?, kid: String?) {
        // The username is checked first, so when both fields are empty only the username toast
        // appears and no request is made.
        when {
            TextUtils.isEmpty(username) -> {
                ToastUtils.show(
                    mActivity.sdkActivity,
                    MDKTools.getString("username_empty")
                )
                return
            }
            TextUtils.isEmpty(password) -> {
                ToastUtils.show(
                    mActivity.sdkActivity,
                    MDKTools.getString("password_empty")
                )
                return
            }
        }
        // headers is passed as null, so this login sends no extra verification header.
        val subscription = mModel.login(username, password, null).subscribe(
            object : PhoneLoginEntityProgressSubscriber(mActivity.sdkActivity) {
                override fun getNoticeText() = MDKTools.getString("bind_request")

                override fun call0(entity: PhoneLoginEntity) {
                    // Stored so that goRealNameOrBack can build and save the account after the
                    // bind completes.
                    loginEntity = entity.account
                    val account = loginEntity?.toAccount()
                    createTicket(
                        entity,
                        username,
                        account?.uid, account?.token,
                        macKey, kid
                    )
                }
            }
        )
        compositeSubscription.add(subscription)
    }
}
