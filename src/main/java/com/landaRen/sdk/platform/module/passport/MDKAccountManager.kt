/*
 * Routes account reads and writes either to the passport platform, when
 * MDKInternal.isOpenPassport() is true, or to the local DBManager store and the MDKConfig cached
 * account. Guest accounts (type 3) are always read from and written to the local store, even in
 * passport mode, and are merged back into passport results when listed or ranked. The
 * "login_status" preference is stored inverted: setLoginStatus writes the negation, and
 * getLoginStatus, accountListTransfer and the autoLogin subscribers all negate it again when
 * reading. accountListTransfer is a one-time hand-over of the local DB accounts to the passport
 * platform, guarded by the platform's transfer flag.
 */
package com.landaRen.sdk.platform.module.passport

import android.text.TextUtils
import com.torvinor.module.platform.TokenInvalidAction
import com.torvinor.module.platform.http.SimpleSubscriber
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.callback.CheckUserStateCallback
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.utils.JSONHelper
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ILoginCallback
import org.json.JSONArray
import org.json.JSONObject

@Suppress("ComplexMethod", "LongMethod")
object MDKAccountManager {
    @JvmStatic
    fun getCurrentAccount(): com.landaRen.sdk.platform.entity.Account? {
        // Until LoginManager has recorded a login call, there is no current account, even if one
        // is cached or held by passport.
        if (!LoginManager.getInstance().isLoginCalled) return null
        val cacheAccount = MDKConfig.getInstance().currentAccount
        // type 3 is the guest account, which is kept locally
        if ((cacheAccount != null) && (cacheAccount.type == 3)) return cacheAccount
        // In passport mode a new entity is built on each call, so setting fields on the returned
        // object does not change passport state.
        return if (MDKInternal.isOpenPassport()) {
            accountFromPassport(MDKInternal.passportPlatform()?.currentAccount)
        } else {
            MDKConfig.getInstance().currentAccount
        }
    }

    @JvmStatic
    fun updateAccount(token: String) {
        val account = getCurrentAccount()
        // Guest accounts have no server token, so they are left unchanged, and with no account
        // there is nothing to update.
        if (account == null || account.type == 3) {
            return
        }
        // In passport mode the token goes to the platform keyed by uid. Otherwise the cached
        // MDKConfig object returned by getCurrentAccount is changed in place and then persisted.
        if (MDKInternal.isOpenPassport()) {
            MDKInternal.passportPlatform()?.updateToken(account.uid, token)
        } else {
            account.token = token
            DBManager.getInstance().saveOrUpdate(account)
        }
    }

    /**
     * Maps passport fields onto the SDK entity: aid becomes uid, loginType becomes type, and the
     * email-verify boolean becomes "1" or "0", which matches the notNullEmailVerify strings used
     * elsewhere.
     */
    fun accountFromPassport(passportAccount: Account?): com.landaRen.sdk.platform.entity.Account? {
        if (passportAccount == null) return null
        return com.landaRen.sdk.platform.entity.Account().apply {
            email = passportAccount.email
            emailVerify = if (passportAccount.isEmailVerify) "1" else "0"
            identityCard = passportAccount.identity
            mobile = passportAccount.mobile
            name = passportAccount.accountName
            realName = passportAccount.realName
            token = passportAccount.tokenStr
            uid = passportAccount.aid
            loginTime = passportAccount.loginTime
            type = passportAccount.loginType
            nickName = passportAccount.nickName
            accountType = passportAccount.accountType
            mid = passportAccount.mid
        }
    }

    /**
     * DB 数据迁移回包
     */
    fun accountListTransfer() {
        // Returns as soon as the platform reports the transfer done. With no passport platform the
        // safe call gives null, so the migration goes ahead.
        if (MDKInternal.passportPlatform()?.accountsTransferStatus == true) {
            return
        }
        MDKKibanaReport.report(
            "account",
            "transfer",
            0,
            "",
            mutableMapOf("stage" to "call")
        )
        var accountList: List<com.landaRen.sdk.platform.entity.Account>? = null
        try {
            // If reading the DB throws, nothing is handed over and the flag stays unset, so the
            // migration runs again on the next call.
            accountList = DBManager.getInstance().getAllByLoginTime(true)
        } catch (e: Exception) {
            MDKKibanaReport.report(
                "account",
                "transfer",
                -1,
                "${e.message}"
            )
            return
        }
        // Each DB row is turned into one JSON object with the passport's snake_case keys, for
        // example loginTime is written as login_stamp and type as login_type. With an empty or
        // null list the array stays empty and "[]" is still handed over.
        val allAccountsJsonArray = JSONArray()
        accountList?.forEach {
            val tempJSONOBJ = JSONObject()
            tempJSONOBJ.put("aid", it.uid)
            tempJSONOBJ.put("name", it.name)
            tempJSONOBJ.put("mobile", it.mobile)
            tempJSONOBJ.put("email", it.email)
            tempJSONOBJ.put("nick_name", it.nickName)
            tempJSONOBJ.put("token", it.token)
            tempJSONOBJ.put("login_stamp", it.loginTime)
            tempJSONOBJ.put("login_type", it.type)
            tempJSONOBJ.put("login_account", it.loginAccount)
            tempJSONOBJ.put("is_email_verify", it.emailVerify)
            tempJSONOBJ.put("real_name", it.realName)
            tempJSONOBJ.put("identity_card", it.identityCard)
            allAccountsJsonArray.put(tempJSONOBJ)
        }
        // The preference holds the negated status, so !loginStatus is the real logged-in flag. For
        // example, after setLoginStatus(true) stores false, true is passed here.
        val loginStatus = PreferenceTools.getBoolean(MDKConfig.getInstance().activity, "login_status")
        MDKInternal.passportPlatform()?.updateAccounts(allAccountsJsonArray.toString(), !loginStatus)
        // Set only after updateAccounts, so a failure before this point leaves the next call free
        // to retry.
        MDKInternal.passportPlatform()?.accountsTransferStatus = true
        MDKKibanaReport.report(
            "account",
            "transfer",
            0,
            "",
            mutableMapOf("stage" to "succeed")
        )
    }

    /**
     * Reports contact details through the callback, preferring fresh server data and falling back
     * to the values cached on the account. With no current account, only a toast or log is
     * produced and the callback is not called.
     */
    fun checkUserState(callback: CheckUserStateCallback?) {
        val account = getCurrentAccount()
        if (account == null) {
            MDKTools.toastOrLog(MDKTools.getString("login_first"))
            return
        }

        // Without uid or token no refresh request can be made, so cached values are returned at
        // once and the state is reported.
        if (TextUtils.isEmpty(account.uid) || TextUtils.isEmpty(account.token)) {
            callback?.onResult(
                account.notNullEmail,
                account.notNullMobile,
                account.notNullIdentityCard,
                account.notNullEmailVerify
            )
            MDKKibanaReport.report("account", "check_user_state_async", -1,
                "$account")
            return
        }

        val paramMap = HashMap<String, String>()
        paramMap["uid"] = account.uid
        paramMap["token"] = account.token
        if (MDKInternal.isOpenPassport()) {
            MDKInternal.passportPlatform()?.refreshAccount(object : ILoginCallback {
                override fun onAuthLoginEnd(account: Account?) {
                    super.onAuthLoginEnd(account)
                }

                // A null newAccount falls back to the cached email, mobile and identity, but
                // emailVerify then becomes "0" rather than the cached value.
                override fun onSuccess(newAccount: Account?) {
                    with(newAccount) {
                        val email = this?.email ?: account.notNullEmail
                        val mobile = this?.mobile ?: account.notNullMobile
                        val identity = this?.identity ?: account.notNullIdentityCard
                        val emailVerify = if (this?.isEmailVerify == true) "1" else "0"

                        callback?.onResult(email, mobile, identity, emailVerify)
                    }
                }

                override fun onFailed(code: Int, msg: String) {
                    callback?.onResult(
                        account.notNullEmail,
                        account.notNullMobile,
                        account.notNullIdentityCard,
                        account.notNullEmailVerify
                    )

                }

                // Cancel does not call the callback.
                override fun onCancel(code: Int) {

                }

                override fun onClose(code: Int) {
                    super.onClose(code)
                }
            })
        } else {
            // Non-passport mode refreshes by posting uid and token to autoLogin. The callback
            // fires on success only if every check inside call passes.
            AccountService.autoLogin(paramMap).subscribe(object : SimpleSubscriber<PhoneLoginEntity>() {
                public override fun call(phoneLoginEntity: PhoneLoginEntity) {
                    if (callback != null) {
                        // A stored false means logged in (the value is inverted). If the user is
                        // logged out, the response is dropped and the callback is not called.
                        if (!PreferenceTools.getBoolean(MDKConfig.getInstance().activity, "login_status")) {
                            val newAccount = phoneLoginEntity.account.toAccount()
                            val currentAccount = getCurrentAccount()
                            // A response for a different uid than the current account, for example
                            // after switching accounts while the request was in flight, is
                            // ignored. A null current account compares as "".
                            if ((if (currentAccount == null) "" else currentAccount.uid) != newAccount!!.uid) {
                                return
                            }
                            if (TextUtils.isEmpty(newAccount.token)) {
                                return
                            }
                            // loginAccount, nickName and type are copied from the account captured
                            // before the request, which suggests the server entity does not carry
                            // them.
                            newAccount.loginAccount = account.loginAccount
                            newAccount.nickName = account.nickName
                            newAccount.type = account.type
                            // The saved entity returned by saveOrUpdate becomes the cached current
                            // account, which getCurrentAccount then returns in non-passport mode.
                            MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(newAccount)

                            callback.onResult(
                                phoneLoginEntity.account.email,
                                phoneLoginEntity.account.mobile,
                                phoneLoginEntity.account.identityCard,
                                phoneLoginEntity.account.emailVerify
                            )
                        }
                    }
                }

                // On a network or API error the caller still gets the cached values.
                override fun onError(e: Throwable) {
                    callback?.onResult(
                        account.notNullEmail,
                        account.notNullMobile,
                        account.notNullIdentityCard,
                        account.notNullEmailVerify
                    )
                }
            })
        }
    }

    /**
     * Guests are removed with deleteGuest whatever the mode. Passport accounts are deleted by aid
     * (uid), while local rows are deleted by their DB id, not by uid.
     */
    fun deleteAccount(account: com.landaRen.sdk.platform.entity.Account) {
        if (account.type == 3) {
            DBManager.getInstance().deleteGuest()
        } else {
            if (MDKInternal.isOpenPassport()) {
                MDKInternal.passportPlatform()?.deleteAccountByAid(account.uid, true)
            } else {
                DBManager.getInstance().deleteById(account.id)
            }
        }
    }

    /**
     * hasTaptap is passed through to passport or the DB to decide whether those accounts are
     * included.
     */
    fun getAllByLoginTime(hasTaptap: Boolean): List<com.landaRen.sdk.platform.entity.Account>? {
        return if (MDKInternal.isOpenPassport()) {
            // the guest account lives in the local DB, merge it into the passport list
            DBManager.getInstance().getFirstByType(3)?.let {
                (accountListFromPassport(hasTaptap) + it).sortedByDescending { it.loginTime }.toList()
            } ?: accountListFromPassport(hasTaptap)
        } else {
            DBManager.getInstance().getAllByLoginTime(hasTaptap)
        }
    }

    /**
     * Returns the most recently used account, taking the guest into account in passport mode.
     */
    fun getFirstAccount(hasTaptap: Boolean): com.landaRen.sdk.platform.entity.Account? {
        return if (MDKInternal.isOpenPassport()) {
            with(MDKInternal.passportPlatform()) {
                val firstAccount = accountFromPassport(this?.firstAccount(hasTaptap))
                val guestAccount = DBManager.getInstance().getFirstByType(3)
                // The guest wins only on a strictly later loginTime. A missing passport account
                // counts as 0, so any guest with a positive time wins. This return leaves
                // getFirstAccount itself, not just the with block.
                if (guestAccount != null && guestAccount.loginTime > (firstAccount?.loginTime ?: 0L)) {
                    return guestAccount
                } else {
                    firstAccount
                }
            }
        } else {
            if (hasTaptap) {
                DBManager.getInstance().first

            } else {
                DBManager.getInstance().firstNotTapTap
            }
        }
    }

    fun getLoginStatus(): Boolean {
        return if (MDKInternal.isOpenPassport()) {
            // A missing passport platform counts as logged out.
            MDKInternal.passportPlatform()?.loginStatus ?: false
        } else {
            val value = PreferenceTools.getBoolean(MDKConfig.getInstance().activity, "login_status")
            // Negated because setLoginStatus stores the inverse.
            !value
        }
    }

    fun setLoginStatus(value: Boolean) {
        // The preference is always written, even in passport mode, because accountListTransfer and
        // the autoLogin subscribers read it directly.
        PreferenceTools.saveBoolean(MDKConfig.getInstance().activity, "login_status", !value)
        if (MDKInternal.isOpenPassport()) {
            MDKInternal.passportPlatform()?.loginStatus = value
        }
    }

    /**
     * Synchronous variant: returns at once a JSON object with email, mobile, idcard and
     * is_email_verify taken from the cached account, all "" when there is no account. The refresh
     * it starts only updates state for later calls and never changes the returned string.
     */
    fun checkUserState(): String {
        val statusMap = HashMap<String, String>()
        statusMap["email"] = ""
        statusMap["mobile"] = ""
        statusMap["idcard"] = ""
        statusMap["is_email_verify"] = ""
        val account = getCurrentAccount()
        if (null == account) {
            MDKTools.toastOrLog(MDKTools.getString("login_first"))
            return JSONHelper.toJSONString(statusMap)
        }
        statusMap["email"] = account.notNullEmail
        statusMap["mobile"] = account.notNullMobile
        statusMap["idcard"] = account.notNullIdentityCard
        statusMap["is_email_verify"] = account.notNullEmailVerify

        // With uid or token missing, the cached values are returned without starting a refresh.
        if (TextUtils.isEmpty(account.uid) || TextUtils.isEmpty(account.token)) {
            MDKKibanaReport.report("account", "check_user_state_sync", -1,
                "$account")
            return JSONHelper.toJSONString(statusMap)
        }

        val paramMap = HashMap<String, String>()
        paramMap["uid"] = account.uid
        paramMap["token"] = account.token
        if (MDKInternal.isOpenPassport()) {
            MDKInternal.passportPlatform()?.refreshAccount(object : ILoginCallback {
                override fun onAuthLoginEnd(account: Account?) {
                    super.onAuthLoginEnd(account)
                }

                // A successful passport refresh is not used here.
                override fun onSuccess(account: Account?) {

                }

                override fun onFailed(stateCode: Int, msg: String) {
                   // Only failure codes that PassportBridge classes as token-invalid trigger
                   // TokenInvalidAction; other failures are ignored.
                   if (PassportBridge.isTokenInvalid(stateCode)) {
                       LogUtils.d("check user state failed,code:$stateCode message:$msg")
                       TokenInvalidAction.invoke(MDKConfig.getInstance().activity, msg, null)
                   }
                }

                override fun onCancel(code: Int) {}

                override fun onClose(code: Int) {
                    super.onClose(code)
                }
            })
        } else {
            val subscriber = object : SimpleSubscriber<PhoneLoginEntity>() {
                override fun call(phoneLoginEntity: PhoneLoginEntity) {
                    // Same update rules as the callback variant: the user must be logged in
                    // (inverted preference), the uid must match and the token must be non-empty,
                    // and then the local-only fields are copied and the account saved as current.
                    if (!PreferenceTools.getBoolean(MDKConfig.getInstance().activity,
                            "login_status")) {
                        val newAccount = phoneLoginEntity.account.toAccount()
                        val currentAccount = getCurrentAccount()
                        if ((if (currentAccount == null) "" else currentAccount.uid) != newAccount!!.uid) {
                            return
                        }
                        if (TextUtils.isEmpty(newAccount.token)) {
                            return
                        }
                        newAccount.loginAccount = account.loginAccount
                        newAccount.nickName = account.nickName
                        newAccount.type = account.type
                        MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(newAccount)
                    }
                }

                override fun onError(e: Throwable) {
                    // Only APIException errors are inspected. Other errors, such as network
                    // failures, are ignored.
                    if (e is APIException) {
                        val stateCode = e.code
                        val message: String = e.describe
                        // -210: token invalidated
                        if (-210 == stateCode) {
                            LogUtils.d("check user state failed,code:$stateCode message:$message")
                            TokenInvalidAction.invoke(MDKConfig.getInstance().activity, message, null)
                        }
                    }
                }
            }
            AccountService.autoLogin(paramMap).subscribe(subscriber)
        }
        // Built before the async request has finished, so this always reflects the cached account.
        return JSONHelper.toJSONString(statusMap)
    }

    /**
     * A missing platform or account list gives an empty list, and null entries are skipped, so the
     * result is never null.
     */
    private fun accountListFromPassport(hasTaptap: Boolean): List<com.landaRen.sdk.platform.entity.Account> {
        val accountList = arrayListOf<com.landaRen.sdk.platform.entity.Account>()
        MDKInternal.passportPlatform()?.accounts(hasTaptap)?.forEach {
            val tempAcc = accountFromPassport(it)
            tempAcc?.let {
                accountList.add(tempAcc)
            }
        }
        return accountList
    }

}
