/*
 * Runs a phone-captcha check for a newly signed-in account. getCode passes a human-machine check
 * and then requests a pre-grant ticket. grant sends the captcha with that ticket, stores the
 * returned game token on the current account, and then continues login or closes the page. The
 * ticket field links these two calls, so grant only proceeds after getCode has succeeded. The
 * shared isVerified flag and the account token decide in onDestroy whether the account is removed
 * from the database and config.
 */
package com.landaRen.sdk.platform.module.other

import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.GrantEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.entity.PreGrantEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager

/**
 * 新账号保护手机号验证页面
 */
class NewAccountVerifyPresenter(
    currentInterfaceId: String,
    private val entity: PhoneLoginEntity,
    private val backModel: String?
) : BaseInterfacePresenter(currentInterfaceId) {

    /**
     * Set from the pre-grant response and cleared when that request fails. While it is empty,
     * grant shows "no_captcha" and sends nothing.
     */
    private var ticket: String = ""
    private var model: AccountVerifyModel = AccountVerifyModel()

    private fun realGetCode(
        phoneNumber: String,
        isAccountVerify: Boolean,
        verifyTicket: String?,
        callback: IGetCaptchaCallback
    ) {
        // The device grant ticket comes from the temp account when verifying for the bind-email
        // page, otherwise from the current account. The elvis applies only to that second branch,
        // so it falls back to "" when there is no account or ticket.
        val subscription = model.preGrant(
            MDKConfig.getInstance().gameConfig.deviceId,
            phoneNumber,
            if (isAccountVerify) MDKConfig.getInstance().tempAccount.deviceGrantTicket else MDKAccountManager.getCurrentAccount()?.deviceGrantTicket
                ?: "",
            verifyTicket
        )
            .subscribe(object : ProgressSubscriber<PreGrantEntity?>() {
                override fun call(entity: PreGrantEntity?) {
                    // A null body is ignored: the ticket is unchanged, the callback is not invoked
                    // and nothing is traced.
                    entity ?: return
                    ticket = entity.ticket
                    callback.onSuccess()
                    MDKInternalTracker.traceVerify(1, 10)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    // Clearing the ticket makes grant refuse until a new code is requested
                    // successfully.
                    ticket = ""
                    callback.onFailed()
                    MDKInternalTracker.traceVerify(1, 11)
                }
            })
        compositeSubscription.add(subscription)
    }

    /**
     * Called after the captcha was granted and the game token stored;
     * continues the login flow or just closes the page
     */
    private fun verifySuccess() {
        // Set before any branch, so onDestroy keeps the account however this page closes.
        isVerified = true
        // An empty or null backModel means the page sits inside the login flow. Otherwise it only
        // closes.
        if (TextUtils.isEmpty(backModel)) {
            // Copies the freshly granted token into the login entity before it is handed to the
            // next page.
            entity.account.token = MDKAccountManager.getCurrentAccount()?.token
            // The checks run in order and only the first match opens its page. For example, an
            // entity needing both real-name binding and real-person checks opens only
            // RealNameManager.
            when {
                entity.needBindRealName() -> {
                    RealNameManager.getInstance().open(1)
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                }
                entity.needModifyRealName() -> {
                    ModifyRealNameManager.open(entity)
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                }
                entity.needRealPerson() -> {
                    RealPersonManager.open(entity)
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                }
                else -> {
                    LoginManager.getInstance().loginResult(
                        MDKAccountManager.getCurrentAccount()?.uid,
                        MDKAccountManager.getCurrentAccount()?.token,
                        false
                    )
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                }
            }
        } else {
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Reset on each creation because the flag is companion state that outlives earlier
        // instances.
        isVerified = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // For example, closing the page before grant leaves isVerified false. The account row is
        // then deleted and the current account cleared. A failed delete is only logged, and
        // clearing still runs.
        if (MDKAccountManager.getCurrentAccount()?.token.isNullOrEmpty() || !isVerified) {
            //No Verify Need Delete The Temp Account Data From The DataBase
            MDKAccountManager.getCurrentAccount()?.let { account ->
                val id = account.id
                try {
                    DBManager.getInstance().deleteById(id)
                } catch (e: Exception) {
                    LogUtils.w(e)
                }
            }
            MDKConfig.getInstance().clearCurrentAccount()
        }
    }

    /**
     * 获取验证码
     */
    fun getCode(phoneNumber: String, way: String, callback: IGetCaptchaCallback) {
        // True only when backModel equals exactly this class-name string.
        val isAccountVerify =
            "com.landaRen.sdk.platform.module.bind.BindEmailSinglePwdActivity" == backModel
        MDKInternalTracker.traceVerify(1, 9)
        ManMachineVerify.verify(
            "/device/api/preGrantByTicket",
            "device_grant",
            null,
            phoneNumber,
            null,
            object : ManMachineVerify.MMVerifyCallback {
                override fun passed(verifyTicket: String?) {
                    // The pre-grant request is sent only once the human-machine check reports a
                    // pass.
                    realGetCode(way, isAccountVerify, verifyTicket, callback)
                }
            })
    }

    /**
     * 提交验证码
     */
    fun grant(captcha: String?) {
        if (TextUtils.isEmpty(ticket)) {
            ReplaceableUIManager.showToast(MDKTools.getString("no_captcha"))
            return
        }
        // This check also rules out null, so the captcha!! below cannot throw.
        if (TextUtils.isEmpty(captcha)) {
            ReplaceableUIManager.showToast(MDKTools.getString("captcha_empty"))
            return
        }
        MDKInternalTracker.traceVerify(1, 12)
        val subscription = model.grant(ticket, captcha!!).subscribe(object : ProgressSubscriber<GrantEntity?>() {
            override fun call(entity: GrantEntity?) {
                entity ?: return
                // The token is written before saveOrUpdate so the saved row and verifySuccess both
                // see the new token.
                MDKAccountManager.getCurrentAccount()?.token = entity.gameToken
                DBManager.getInstance().saveOrUpdate(MDKAccountManager.getCurrentAccount())
                verifySuccess()
                MDKInternalTracker.traceVerify(1, 13)
            }

            override fun onError(e: Throwable?) {
                // The ticket is kept on failure, so another captcha can be submitted without
                // requesting a new code.
                super.onError(e)
                MDKInternalTracker.traceVerify(1, 14)
            }
        })
        compositeSubscription.add(subscription)
    }

    interface IGetCaptchaCallback {
        fun onSuccess()
        fun onFailed()
    }

    companion object {
        /**
         * Shared by all instances. onCreate resets it, verifySuccess sets it, and onDestroy reads
         * it.
         */
        var isVerified: Boolean = false
    }
}
