/*
 * Resumes a saved login session without user input and sends it on to the right follow-up screen.
 * The public startVerify() is the entry point. It builds a temporary Account from the three old*
 * constructor values, or takes the first stored account, then hands it to the passport check when
 * passport is enabled, or else to the token check, which branches to guest or TapTap verification
 * by account type. Successful checks save the returned account, may run safe-phone binding, and
 * end in goRealNameOrSuccess. Failures clear the login status, may delete the stored account and
 * reopen a login screen. Each named method first consults the companion m__m, and Rx subscriptions
 * are added to compositeSubscription.
 */
package com.landaRen.sdk.platform.module.login

import android.os.Handler
import com.torvinor.module.platform.http.SimpleSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.GuestLoginEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager
import com.landaRen.sdk.platform.module.login.third.TapTapManager
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.taptap.sdk.AccessToken
import app.runtime.EmptyArray
import java.util.HashMap
import okhttp3.RequestBody
import rx.Observable

/**
 * The three old* values are read only by startVerify(). Unless StringUtils.isEmpty reports them
 * empty, they form a temporary account that is verified instead of the first stored one, and they
 * are then cleared from preferences and LoginManager.
 */
public class NewAutoLoginPresenter(
    currentInterfaceId: String,
    public var oldUid: String?,
    public var oldToken: String?,
    public var oldUserName: String?
) : BaseInterfacePresenter(currentInterfaceId) {
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the presenter.
     * startVerify() uses it to post stored-account verification with zero delay, so that work runs
     * after the current message rather than inside the call.
     */
    private val mTimeHandler: Handler = Handler()

    /**
     * Chooses which login screen to reopen from initConfig.isAccount(): account login when it is
     * true, phone login otherwise. Token-invalid and device-grant failures come back through here.
     */
    public final fun backLoginView() {
        // When m__m is non-null and its isRedirect answers true for this method's index (0xa),
        // invocationDispatch receives the index, this presenter and the arguments, and the body
        // below is skipped. Every method in this class opens with the same guard under its own
        // index.
        m__m
            ?.takeIf { it.isRedirect(0xa) }
            ?.run {
                invocationDispatch(0xa, this@NewAutoLoginPresenter, EmptyArray.EMPTY)
                return
            }
        if (MDKConfig.getInstance().initConfig.isAccount()) {
            LoginManager.getInstance().accountLogin(null)
        } else {
            LoginManager.getInstance().phoneLogin(null)
        }
    }

    /**
     * Returns the first stored account from MDKAccountManager.getFirstAccount(true). When there is
     * none, it opens phone login, closes the loading UI and returns null, so startVerify() stops
     * there.
     */
    private fun check(): Account? {
        m__m
            ?.takeIf { it.isRedirect(2) }
            ?.run { return invocationDispatch(2, this@NewAutoLoginPresenter, EmptyArray.EMPTY) as Account? }
        return MDKAccountManager.getFirstAccount(true)
            ?.run { this }
            ?: run {
                LoginManager.getInstance().phoneLogin(null)
                ReplaceableUIManager.closeUserInterface("Common.Loading")
                null
            }
    }

    /**
     * Verifies a guest account with a fresh guest-login request instead of a stored token. The uid
     * and token of the account passed to the caller are not used here.
     */
    private fun guestAccountVerify() {
        m__m
            ?.takeIf { it.isRedirect(5) }
            ?.run {
                invocationDispatch(5, this@NewAutoLoginPresenter, EmptyArray.EMPTY)
                return
            }
        // The headers carry the client type and device id, and the params carry the game version.
        // completeSign turns both into the signed RequestBody that guestLogin posts.
        val headers: HashMap<String, Any> = hashMapOf<String, Any>().also {
            it.put("client", SDKInfo.clientType)
            it.put("device", MDKConfig.getInstance().gameConfig.deviceId)
        }
        val params: HashMap<String, Any> = hashMapOf<String, Any>().also {
            it.put("g_version", SDKInfo.callerInfo.gameVersion)
        }
        guestLogin(HttpCompleteUtils.completeSign(headers, params))
            .subscribe(object : SimpleSubscriber<GuestLoginEntity>() {
                // On failure the login status is cleared and the generic login UI is shown. No
                // stored account is deleted.
                public override fun onError(e: Throwable) {
                    super.onError(e)
                    MDKAccountManager.setLoginStatus(false)
                    LoginManager.getInstance().showLoginUI()
                    ReplaceableUIManager.closeUserInterface(this@NewAutoLoginPresenter.currentInterfaceId)
                }

                public override fun call(guestLoginEntity: GuestLoginEntity) {
                    // currentAccount becomes whatever saveGuestAccount returns, while loginResult
                    // below uses the uid and token of the account built from the response. Its
                    // third argument is true here and false in the other success paths.
                    val account: Account = guestLoginEntity.obtainGuest()
                    MDKConfig.getInstance().currentAccount = DBManager.getInstance()
                        .saveGuestAccount(account)
                    LoginManager.getInstance().loginResult(account.uid, account.token, true)
                    LoginSuccessTipsManager.getInstance().showOld()
                    ReplaceableUIManager.closeUserInterface(this@NewAutoLoginPresenter.currentInterfaceId)
                }
            })
            .run {
                // The subscription is kept in compositeSubscription alongside the token and TapTap
                // requests.
                this@NewAutoLoginPresenter.compositeSubscription
                    .add(this)
            }
    }

    /**
     * Passport-based auto-login. Only type 3 is diverted to guest verification here; type 4
     * accounts also go to the passport loginCheck, unlike startVerify(account, isTemp). When
     * passportPlatform() returns null, nothing further happens.
     */
    private fun passportStartVerify(
        account: Account,
        isTemp: Boolean
    ) {
        m__m
            ?.takeIf { it.isRedirect(0x3) }
            ?.run {
                invocationDispatch(
                    0x3,
                    this@NewAutoLoginPresenter,
                    arrayOf(account, isTemp)
                )
                return
            }
        MDKInternalTracker.traceLogin(3, 5)
        if (account.type == 3) {
            guestAccountVerify()
            return
        }
        MDKInternal.passportPlatform()
            ?.run {
                loginCheck(
                    ComboApplication.getCurrentActivity(),
                    object : ILoginCallback {
                        public override fun onAuthLoginEnd(account: 
com.landaren.platform.account.sdk.bean.Account?) {
                            super.onAuthLoginEnd(account)
                        }

                        // A cancelled passport check falls back to the generic login UI and closes
                        // the loading screen.
                        public override fun onCancel(code: Int) {
                            LoginManager.getInstance().showLoginUI()
                            ReplaceableUIManager.closeUserInterface("Common.Loading")
                        }

                        public override fun onClose(code: Int) {
                            super.onClose(code)
                        }

                        // The toast text comes from PassportBridge.toastMessage(code, msg). For a
                        // temporary account, the old auto-login data is dropped from the
                        // "mdk_old_auto_login" preference and from LoginManager, on failure as
                        // well as on success, so it is used for one attempt only.
                        public override fun onFailed(code: Int, msg: String) {
                            ReplaceableUIManager.showToast(PassportBridge.toastMessage(code, msg))
                            MDKInternalTracker.traceLogin(3, 7)
                            if (isTemp) {
                                PreferenceTools.removeString(
                                    ComboApplication.getContext(),
                                    "mdk_old_auto_login"
                                )
                                LoginManager
                                    .getInstance()
                                    .clearOldAutoLogin()
                            }
                            ReplaceableUIManager.closeUserInterface("Common.Loading")
                            MDKAccountManager.setLoginStatus(false)
                            // A code that PassportBridge.isTokenInvalid accepts reopens the
                            // configured login screen through backLoginView. Any other code shows
                            // the generic login UI.
                            if (PassportBridge.isTokenInvalid(code)) {
                                this@NewAutoLoginPresenter.backLoginView()
                            } else {
                                LoginManager.getInstance().showLoginUI()
                            }
                        }

                        // Closes this interface before any follow-up. When the passport account
                        // needs real-person checks, passportRealPeron gets two lambdas: the first
                        // closes this interface and the second shows the login UI. Otherwise,
                        // loginResult is reported with the passport aid and tokenStr, either of
                        // which is null if account is null.
                        public override fun onSuccess(account: 
com.landaren.platform.account.sdk.bean.Account?) {
                            MDKInternalTracker.traceLogin(3, 6)
                            if (isTemp) {
                                PreferenceTools.removeString(
                                    ComboApplication.getContext(),
                                    "mdk_old_auto_login"
                                )
                                LoginManager
                                    .getInstance()
                                    .clearOldAutoLogin()
                            }
                            ReplaceableUIManager.closeUserInterface(this@NewAutoLoginPresenter.currentInterfaceId)
                            if (account != null && account.needRealPerson) {
                                RealPersonManager.passportRealPeron({ ReplaceableUIManager.closeUserInterface(this@NewAutoLoginPresenter.currentInterfaceId) }) { LoginManager
                                        .getInstance()
                                        .showLoginUI() }
                            } else {
                                LoginManager.getInstance().loginResult(
                                    account?.aid,
                                    account?.tokenStr,
                                    false
                                )
                            }
                        }
                    }
                )
            }
    }

    /**
     * Re-verifies a type 4 account through TapTap. First it needs an AccessToken from
     * AccessToken.b(); when that returns null, the stored account is deleted by id, the login UI
     * is shown and this interface is closed.
     */
    private fun tapTapAccountVerify(
        account: Account,
        isTemp: Boolean
    ) {
        m__m
            ?.takeIf { it.isRedirect(0x6) }
            ?.run {
                invocationDispatch(
                    0x6,
                    this@NewAutoLoginPresenter,
                    arrayOf(account, isTemp)
                )
                return
            }
        val token: AccessToken = AccessToken.b()
            ?: run {
                LogUtils.d("access token is null")
                DBManager.getInstance().deleteById(account.id)
                LoginManager.getInstance().showLoginUI()
                ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                return
            }
        // When StringUtils.isEmpty reports the token's d and a values empty, the account is
        // treated as unusable. The status is cleared, a "re_login" toast is shown, the stored
        // account is deleted and the login UI opens.
        if (StringUtils.isEmpty(token.d, token.a)) {
            MDKAccountManager.setLoginStatus(false)
            ReplaceableUIManager.showToast(MDKTools.getString("re_login"))
            DBManager.getInstance().deleteById(account.id)
            LoginManager.getInstance().showLoginUI()
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
            return
        }
        TapTapManager.getInstance()
            .compileTaptapModel(token.d, token.a, false)
            .subscribe(object : SimpleSubscriber<PhoneLoginEntity?>() {
                // The loading UI is closed on completion here and in each early-exit branch of
                // call.
                public override fun onCompleted() {
                    super.onCompleted()
                    ReplaceableUIManager.closeUserInterface("Common.Loading")
                }

                public override fun onError(e: Throwable?) {
                    super.onError(e)
                    // Only an APIException with code -288 deletes the stored account and reopens
                    // the configured login screen. Every other error keeps the account and shows
                    // the generic login UI.
                    if (e is APIException && e.code == -288) {
                        DBManager.getInstance().deleteById(account.id)
                        this@NewAutoLoginPresenter.backLoginView()
                    } else {
                        MDKAccountManager.setLoginStatus(false)
                        LoginManager.getInstance().showLoginUI()
                    }
                }

                public override fun call(entity: PhoneLoginEntity?) {
                    // A null entity returns without closing any UI.
                    if (entity == null) {
                        return
                    }
                    // The stored account is put into loggingAccount before
                    // ReactivateManager.navigate(), so the reactivation flow can read it from
                    // MDKConfig.
                    if (entity.isReactiveRequired) {
                        MDKConfig.getInstance().loggingAccount = account
                        ReactivateManager.navigate()
                        ReplaceableUIManager.closeUserInterface(
                            "Common.Loading"
                        )
                        return
                    }
                    // The stored account is deleted, and the user goes back to the configured
                    // login screen with a "re_login" toast.
                    if (entity.isDeviceGrantRequired) {
                        MDKAccountManager.setLoginStatus(false)
                        DBManager.getInstance().deleteById(account.id)
                        this@NewAutoLoginPresenter.backLoginView()
                        ReplaceableUIManager.showToast(MDKTools.getString("re_login"))
                        ReplaceableUIManager.closeUserInterface(
                            "Common.Loading"
                        )
                        return
                    }
                    // The response account takes over the stored loginAccount and is forced to
                    // type 4. Once saved, a later startVerify(account, isTemp) routes it back to
                    // TapTap verification.
                    val backAccount: Account = entity.account.toTapTapAccount()
                    backAccount.loginAccount = account.loginAccount
                    backAccount.type = 4
                    // Saved as currentAccount now, before any binding, and saved again in
                    // goRealNameOrSuccess.
                    MDKConfig.getInstance().currentAccount = DBManager.getInstance()
                        .saveOrUpdate(backAccount)
                    // Safe-phone binding uses the new uid, token and email. Only its onSuccess
                    // continues to goRealNameOrSuccess; onFailed shows the login UI, and
                    // verifyEmailClose closes both the loading UI and this interface.
                    if (entity.isSafeMobileRequired) {
                        BindManager.getInstance()
                            .bindSafePhone(
                                object : BindSafePhoneCallback {
                                    override fun onSuccess() {
                                        this@NewAutoLoginPresenter
                                            .goRealNameOrSuccess(entity, backAccount)
                                    }

                                    override fun onFailed() {
                                        LoginManager.getInstance().showLoginUI()
                                        ReplaceableUIManager.closeUserInterface(
                                            "Common.Loading"
                                        )
                                    }

                                    override fun verifyEmailClose() {
                                        ReplaceableUIManager.closeUserInterface(
                                            "Common.Loading"
                                        )
                                        ReplaceableUIManager.closeUserInterface(this@NewAutoLoginPresenter.currentInterfaceId)
                                    }
                                },
                                backAccount.uid,
                                backAccount.token,
                                backAccount.email
                            )
                        // This interface is closed as soon as binding starts, without waiting for
                        // any of the callbacks above.
                        ReplaceableUIManager.closeUserInterface(this@NewAutoLoginPresenter.currentInterfaceId)
                        return
                    }
                    this@NewAutoLoginPresenter
                        .goRealNameOrSuccess(entity, backAccount)
                }
            })
            ?.run {
                this@NewAutoLoginPresenter
                    .compositeSubscription
                    .add(this)
            }
            ?: run {
                MDKAccountManager.setLoginStatus(false)
                ReplaceableUIManager.showToast(MDKTools.getString("re_login"))
                DBManager.getInstance().deleteById(account.id)
                LoginManager.getInstance().showLoginUI()
            }
    }

    /**
     * Posts the stored uid and token as a two-entry map to AccountService.autoLogin. The
     * Observable is returned unsubscribed, so the caller decides when the request runs.
     */
    private fun verifyToken(
        uid: String,
        token: String
    ): Observable<PhoneLoginEntity> {
        m__m
            ?.takeIf { it.isRedirect(0x9) }
            ?.run {
                return invocationDispatch(
                    0x9,
                    this@NewAutoLoginPresenter,
                    arrayOf(uid, token)
                ) as Observable<PhoneLoginEntity>
            }
        val map = HashMap<String, String>().also {
            it.put("uid", uid)
            it.put("token", token)
        }
        return AccountService.autoLogin(map)
    }

    /**
     * Shared tail of the token and TapTap paths, also reached from the safe-phone onSuccess
     * callback. backAccount is saved here first, so it becomes currentAccount even when binding
     * ran in between.
     */
    public fun goRealNameOrSuccess(
        entity: PhoneLoginEntity,
        backAccount: Account
    ) {
        m__m
            ?.takeIf { it.isRedirect(0x7) }
            ?.run {
                invocationDispatch(
                    0x7,
                    this@NewAutoLoginPresenter,
                    arrayOf(entity, backAccount)
                )
                return
            }
        MDKConfig.getInstance().currentAccount = DBManager.getInstance()
            .saveOrUpdate(backAccount)
        // Checks run in a fixed order, and the first true one opens its flow, closes this
        // interface and returns. For example, when both needBindRealName and needRealPerson are
        // true, only the real-name screen opens, and loginResult is not reported from this method.
        if (entity.needBindRealName()) {
            RealNameManager.getInstance()
                .open(
                    object : RealNameCallback {
                        // Nothing to do once real-name binding ends
                        override fun onFailed() {
                        }

                        override fun onSuccess() {
                        }
                    },
                    1
                )
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
            return
        }
        if (entity.needModifyRealName()) {
            ModifyRealNameManager.open(entity)
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
            return
        }
        if (entity.needRealPerson()) {
            RealPersonManager.open(entity)
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
            return
        }
        // Reached only when no real-name or real-person step is needed. The login is reported with
        // backAccount's uid and token, and the third argument is false.
        LoginManager.getInstance().loginResult(backAccount.uid, backAccount.token, false)
        LoginSuccessTipsManager.getInstance().showOld()
        ReplaceableUIManager.closeUserInterface("Common.Loading")
    }

    /**
     * Public wrapper around AccountService.guestLogin. guestAccountVerify calls it with the signed
     * body.
     */
    public fun guestLogin(body: RequestBody): Observable<GuestLoginEntity> {
        m__m
            ?.takeIf { it.isRedirect(0x8) }
            ?.run { return invocationDispatch(0x8, this@NewAutoLoginPresenter, arrayOf(body)) as 
Observable<GuestLoginEntity> }
        return AccountService.guestLogin(body)
    }

    /**
     * Entry point for auto-login. The old* credentials take priority over any stored account.
     */
    public final fun startVerify() {
        m__m
            ?.takeIf { it.isRedirect(0x0) }
            ?.run {
                invocationDispatch(0x0, this@NewAutoLoginPresenter, EmptyArray.EMPTY)
                return
            }
        // The temporary account is built in memory with type 2 and verified with isTemp set. That
        // flag makes every result path clear the old auto-login data, and the token-invalid path
        // then skips the database delete.
        if (!StringUtils.isEmpty(oldUid, oldToken, oldUserName)) {
            val temp: Account = Account().also {
                it.token = oldToken
                it.uid = oldUid
                it.type = 2
                it.loginAccount = oldUserName
            }
            // The passport check replaces the token check whenever MDKInternal.isOpenPassport() is
            // true, for temporary and stored accounts alike.
            if (MDKInternal.isOpenPassport()) {
                passportStartVerify(temp, true)
            } else {
                startVerify(temp, true)
            }
            // Returning here means the stored accounts are not consulted when old credentials
            // exist.
            return
        }
        // When check() returns null, it has already opened phone login, so no verification is
        // posted.
        check()
            ?.let { account ->
                mTimeHandler.postDelayed(object : Runnable {
                    override fun run() {
                        if (MDKInternal.isOpenPassport()) {
                            this@NewAutoLoginPresenter.passportStartVerify(account, false)
                        } else {
                            this@NewAutoLoginPresenter.startVerify(account, false)
                        }
                    }
                }, 0L)
            }
    }

    /**
     * Token-based verification. Type 3 goes to guest verification and type 4 to TapTap; any other
     * type is checked with verifyToken(uid, token).
     */
    private fun startVerify(
        account: Account,
        isTemp: Boolean
    ) {
        m__m
            ?.takeIf { it.isRedirect(0x4) }
            ?.run {
                invocationDispatch(
                    0x4,
                    this@NewAutoLoginPresenter,
                    arrayOf(account, isTemp)
                )
                return
            }
        MDKInternalTracker.traceLogin(3, 5)
        if (account.type == 3) {
            guestAccountVerify()
            return
        }
        if (account.type == 4) {
            tapTapAccountVerify(account, isTemp)
            return
        }
        verifyToken(account.uid, account.token)
            .subscribe(object : SimpleSubscriber<PhoneLoginEntity>() {
                // Supplies the "token_invalid" string as this subscriber's API error text.
                public override fun getAPIExceptionShow(): String {
                    return MDKTools.getString("token_invalid")
                }

                public override fun onCompleted() {
                    super.onCompleted()
                    ReplaceableUIManager.closeUserInterface("Common.Loading")
                }

                // Closes the loading UI before the base onError runs, then clears the temporary
                // old auto-login data when isTemp is set.
                public override fun onError(e: Throwable) {
                    ReplaceableUIManager.closeUserInterface("Common.Loading")
                    super.onError(e)
                    MDKInternalTracker.traceLogin(3, 7)
                    if (isTemp) {
                        PreferenceTools.removeString(
                            ComboApplication.getContext(),
                            "mdk_old_auto_login"
                        )
                        LoginManager
                            .getInstance()
                            .clearOldAutoLogin()
                    }
                    // On a token-invalid APIException, only a stored account (isTemp false) is
                    // deleted from DBManager, then the configured login screen reopens. Other
                    // errors keep the account, clear the status and show the generic login UI.
                    if (e is APIException && e.isTokenInvalid) {
                        if (!isTemp) {
                            DBManager.getInstance().deleteById(account.id)
                        }
                        this@NewAutoLoginPresenter.backLoginView()
                    } else {
                        MDKAccountManager.setLoginStatus(false)
                        LoginManager.getInstance().showLoginUI()
                    }
                }

                public override fun call(entity: PhoneLoginEntity) {
                    // Records the uid returned by the server together with account.getType(isTemp)
                    // before any of the branches below run.
                    MDKConfig
                        .getInstance()
                        .setAccountInfo(
                            entity.account?.uid,
                            account.getType(isTemp)
                        )
                    MDKInternalTracker.traceLogin(3, 6)
                    if (isTemp) {
                        PreferenceTools.removeString(
                            ComboApplication.getContext(),
                            "mdk_old_auto_login"
                        )
                        LoginManager
                            .getInstance()
                            .clearOldAutoLogin()
                    }
                    // Same reactivation hand-off as the TapTap path: the account that was verified
                    // becomes loggingAccount.
                    if (entity.isReactiveRequired) {
                        MDKConfig.getInstance().loggingAccount = account
                        ReactivateManager.navigate()
                        ReplaceableUIManager.closeUserInterface(
                            "Common.Loading"
                        )
                        return
                    }
                    // Unlike backLoginView, the screen is chosen by the account type. Type 1
                    // reopens phone login and any other type reopens account login, after the
                    // stored account is deleted and the status is cleared.
                    if (entity.isDeviceGrantRequired) {
                        MDKAccountManager.setLoginStatus(false)
                        DBManager.getInstance().deleteById(account.id)
                        if (account.type == 1) {
                            LoginManager.getInstance().phoneLogin(null)
                        } else {
                            LoginManager.getInstance().accountLogin(null)
                        }
                        ReplaceableUIManager.showToast(MDKTools.getString("re_login"))
                        ReplaceableUIManager.closeUserInterface(
                            "Common.Loading"
                        )
                        return
                    }
                    // The new account keeps the verified account's loginAccount and nickName and
                    // takes account.getType(isTemp) as its type. It is not saved until
                    // goRealNameOrSuccess, so a failed safe-phone binding leaves it unsaved.
                    val backAccount: Account = entity.account.toAccount().also {
                        it.type = account.getType(isTemp)
                        it.loginAccount = account.loginAccount
                        it.nickName = account.nickName
                    }
                    if (entity.isSafeMobileRequired) {
                        BindManager.getInstance()
                            .bindSafePhone(
                                object : BindSafePhoneCallback {
                                    override fun onSuccess() {
                                        this@NewAutoLoginPresenter
                                            .goRealNameOrSuccess(entity, backAccount)
                                    }

                                    override fun onFailed() {
                                        LoginManager.getInstance().showLoginUI()
                                        ReplaceableUIManager.closeUserInterface(
                                            "Common.Loading"
                                        )
                                    }

                                    override fun verifyEmailClose() {
                                        ReplaceableUIManager.closeUserInterface(
                                            "Common.Loading"
                                        )
                                        ReplaceableUIManager.closeUserInterface(this@NewAutoLoginPresenter.currentInterfaceId)
                                    }
                                },
                                backAccount.uid,
                                backAccount.token,
                                backAccount.email
                            )
                        // As in the TapTap path, this interface closes as soon as binding starts,
                        // and the callbacks decide what follows.
                        ReplaceableUIManager.closeUserInterface(this@NewAutoLoginPresenter.currentInterfaceId)
                        return
                    }
                    this@NewAutoLoginPresenter
                        .goRealNameOrSuccess(entity, backAccount)
                }
            })
            .run {
                this@NewAutoLoginPresenter
                    .compositeSubscription
                    .add(this)
            }
    }

    /**
     * Returns false unless the m__m guard redirects the call.
     */
    public override fun needTraceUIStack(): Boolean {
        m__m
            ?.takeIf { it.isRedirect(0x1) }
            ?.run { return invocationDispatch(0x1, this@NewAutoLoginPresenter, EmptyArray.EMPTY) as Boolean }
        return false
    }

    companion object {
        // Patch hook installed by the hotfix runtime; checked at the top of each method
        @JvmField
        public var m__m: RuntimeDirector? = null
    }
}
