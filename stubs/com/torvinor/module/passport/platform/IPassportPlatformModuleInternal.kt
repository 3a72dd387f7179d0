package com.torvinor.module.passport.platform

import android.app.Activity
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ICheckRealNameCallback
import com.landaren.platform.account.sdk.callback.ILoginCallback

/**
 * Stand-in for the interface of the passport platform module, a plug-in module of the outside passport
 * sign-in SDK that this build does not have. The SDK looks the module up by name ("passport"); no module of
 * that name is loaded here, so the lookup answers null and the SDK keeps its own account store. Only the
 * members the SDK calls are declared.
 */
interface IPassportPlatformModuleInternal {
    val isEnabled: Boolean
    val currentAccount: Account?
    var loginStatus: Boolean
    var accountsTransferStatus: Boolean

    fun updateToken(aid: String, token: String)

    fun updateAccounts(accountsJson: String, clearCurrent: Boolean)

    fun refreshAccount(callback: ILoginCallback)

    fun deleteAccountByAid(aid: String, notify: Boolean)

    fun accounts(hasTaptap: Boolean): List<Account>?

    fun firstAccount(hasTaptap: Boolean): Account?

    fun clearCurrentAccount()

    fun registerRealNameView(notice: String?, closable: Boolean)

    fun checkRealName(activity: Activity?, callback: ICheckRealNameCallback)
}
