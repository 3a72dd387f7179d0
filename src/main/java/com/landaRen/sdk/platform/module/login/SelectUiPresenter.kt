/*
 * Resumes a login for an account chosen from the saved accounts, picking one of three server
 * checks by account.type. Type 3 sends a signed request with client type and device id through the
 * model's guestLogin. Type 4 passes the locally held access token to TapTapManager along with
 * success and error callbacks. Every other type sends uid and token to verifyToken. A successful
 * type 4 or verifyToken check may first go through reactivation or safe-phone binding, and then
 * goRealNameOrSuccess saves the account and runs the real-name, modify, face-verify or success
 * chain. Several failure paths delete the saved account, set the login_status preference to true
 * and call LoginManager's phoneLogin or accountLogin with null. All subscriptions go into
 * compositeSubscription.
 */
package com.landaRen.sdk.platform.module.login

import android.view.View
import com.torvinor.support.base.info.SDKInfo
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.third.TapTapManager
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.GuestLoginEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameActivity
import com.landaRen.sdk.platform.module.shiren.FaceVerifyActivity
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.sdk.platform.module.login.reactive.ReactivateAccountActivity
import com.landaRen.support.http.APIException
import com.landaRen.support.http.ProgressSubscriber
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.ToastUtils
import com.taptap.sdk.AccessToken

/**
 * Pairs SelectUiActivity with a new SelectUiModel, which the code below reaches through mModel and
 * casts to SelectUiModel or to ApiContract.TapTapVerify.
 */
class SelectUiPresenter(
    activity: SelectUiActivity
) : BaseMvpPresenter<SelectUiActivity, SelectUiModel>(activity, SelectUiModel()) {

    /**
     * A null account returns at once, with no request and no callback. Each branch returns after
     * it starts its single request, so the verifyToken path at the end runs only for types other
     * than 3 and 4.
     */
    fun startVerify(account: Account?) {
        if (account == null) {
            return
        }
        if (account.type == 3) {
            val params = HashMap<String, Any?>().apply {
                put("client", SDKInfo.getClientType())
                put("device", MDKConfig.getInstance().gameConfig.deviceId)
            }
            // g_version goes to completeSign as a separate map instead of being added to params,
            // and guestLogin receives the map that completeSign returns.
            val gSign = mapOf("g_version" to SDKInfo.getCallerInfo().gameVersion)
            val generalMap = HttpCompleteUtils.completeSign(params, gSign)
            val observable = (mModel as? SelectUiModel)!!.guestLogin(generalMap)

            compositeSubscription.add(observable.subscribe(object :
                ProgressSubscriber<GuestLoginEntity>(mActivity.sdkActivity) {
                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    // This runs after super.onError. The saved account is kept here, unlike the
                    // token-invalid paths below.
                    PreferenceTools.saveBoolean(mActivity.sdkActivity, "login_status", true)
                }

                override fun call(guestLoginEntity: GuestLoginEntity) {
                    // The screen finishes before the guest account is saved. loginResult gets true
                    // as its third argument, whereas goRealNameOrSuccess passes false.
                    mActivity.sdkActivity.finish()
                    val guest = guestLoginEntity.obtainGuest()
                    MDKConfig.getInstance().currentAccount =
                        DBManager.getInstance().saveGuestAccount(guest)
                    LoginManager.getInstance()
                        .loginResult(guest.uid, guest.token, true)

                    LoginSuccessTipsManager.getInstance().showOld()

                }
            }))
            return
        } else if (account.type == 4) {
            val curAccessToken = AccessToken.d()

            // If StringUtils.isEmpty reports the two token fields as empty, no request is made.
            // The account is deleted and re_login is shown.
            if (StringUtils.isEmpty(curAccessToken?.d, curAccessToken?.a)) {
                PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "login_status", true)
                ToastUtils.show(mActivity.sdkActivity, MDKTools.getString("re_login"))
                DBManager.getInstance().deleteById(account.id)
                // phoneLogin or accountLogin, chosen by initConfig.isAccount(), is called only
                // when deleting this account leaves no saved account. Otherwise nothing more
                // happens here.
                var result = DBManager.getInstance().first
                if (result == null) {
                    if (!MDKConfig.getInstance().initConfig.isAccount()) {
                        LoginManager.getInstance().phoneLogin(null)
                    } else {
                        LoginManager.getInstance().accountLogin(null)
                    }
                }
                return
            }


            // Runs when TapTapManager reports a successful verify. The response account is
            // converted with toTapTapAccount, then its type and loginAccount are overwritten with
            // the selected account's values before anything is saved.
            val onLoginSuccess = fun(data: PhoneLoginEntity) {
                //需要赋值
                val backAccount = data.account.toTapTapAccount()
                backAccount.type = account.type
                backAccount.loginAccount = account.loginAccount
                // Reactivation is checked first. On this path the account is only set as the
                // logging account and ReactivateAccountActivity opens, with no database save and
                // no loginResult.
                if (data.isReactiveRequired()) {//账户注销冷静期
                    MDKConfig.getInstance().setLoggingAccount(backAccount)
                    ReactivateAccountActivity.navigate()
                }else if (data.isSafeMobileRequired()) {
                    // mLayout is hidden while binding runs, and both callbacks show it again. Only
                    // onSuccess continues to goRealNameOrSuccess, so a failed bind ends without a
                    // login result.
                    mActivity.mLayout?.visibility = View.GONE
                    BindManager.getInstance().bindSafePhone(
                        object : BindSafePhoneCallback {

                            override fun onSuccess() {
                                goRealNameOrSuccess(data, backAccount)
                                mActivity.mLayout?.visibility = View.VISIBLE

                            }

                            override fun onFailed() {
                                mActivity.mLayout?.visibility = View.VISIBLE
                            }
                        },
                        backAccount.uid,
                        backAccount.token,
                        backAccount.email
                    )
                } else {
                    goRealNameOrSuccess(data, backAccount)
                }
            }

            // Throwables other than APIException get no handling here. A token-invalid error or
            // code -288 deletes the account and always calls phoneLogin or accountLogin, unlike
            // the empty-token path, which does so only when no accounts remain. The description
            // toast is shown for every APIException.
            val onLoginError = fun(throwable: Throwable?){
                if (throwable is APIException) {
                    if (throwable.isTokenInvalid() || throwable.code == -288) {
                        DBManager.getInstance().deleteById(account.id)
                        PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "login_status", true)
                        if (!MDKConfig.getInstance().initConfig.isAccount()) {
                            LoginManager.getInstance().phoneLogin(null)
                        } else {
                            LoginManager.getInstance().accountLogin(null)
                        }
                    }
                    ToastUtils.show(mActivity.sdkActivity.applicationContext,
                        throwable.getDescrible())
                }
            }

            val subscription =
                TapTapManager.getInstance()
                    .compilePresenterVerify(mActivity.sdkActivity, (mModel as ApiContract.TapTapVerify),
                        curAccessToken?.d, curAccessToken?.a, onLoginSuccess, onLoginError)
            // compilePresenterVerify returns null when it starts no request. That case is handled
            // like the empty-token case above, after an analysis report is sent first.
            if (subscription == null) {
                MDKTools.analysisReport("taptap mac key or kid is empty")
                PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "login_status", true)
                ToastUtils.show(mActivity.sdkActivity, MDKTools.getString("re_login"))
                DBManager.getInstance().deleteById(account.id)
                var result = DBManager.getInstance().first
                if (result == null) {
                    if (!MDKConfig.getInstance().initConfig.isAccount()) {
                        LoginManager.getInstance().phoneLogin(null)
                    } else {
                        LoginManager.getInstance().accountLogin(null)
                    }
                }
                return
            }
            compositeSubscription.add(subscription)
            return
        }

        // All remaining types verify the stored uid and token. Note that these paths choose phone
        // or account login by type 1, not by initConfig.
        val observable = (mModel as? SelectUiModel)!!.verifyToken(account.uid, account.token)
        compositeSubscription.add(observable.subscribe(
            object : PhoneLoginEntityProgressSubscriber(mActivity.sdkActivity) {
                // The checks run in a fixed order: reactivation, device grant, then direct login.
                // For reactivation, the selected account itself is stored as the logging account,
                // not a copy built from the response.
                public override fun call0(data: PhoneLoginEntity) {
                    if (data.isReactiveRequired()) {//账户注销冷静期
                        MDKConfig.getInstance().setLoggingAccount(account)
                        ReactivateAccountActivity.navigate()
                    }else if (data.isDeviceGrantRequired()) {//需要加签设备 重新登录
                        // A device grant does not delete the saved account. LoginManager's type
                        // and account are filled in only after the phoneLogin or accountLogin
                        // call, so they carry the selection's values from that point on.
                        PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "login_status", true)
                        if (account.type == 1) {
                            LoginManager.getInstance().phoneLogin(null)
                        } else {
                            LoginManager.getInstance().accountLogin(null)
                        }
                        val loginManager = LoginManager.getInstance()
                        loginManager.type = account.type
                        loginManager.account = account.loginAccount
                        ToastUtils.show(mActivity.sdkActivity, MDKTools.getString("re_login"))

                    } else {//直接登录
                        // This differs from the type 4 path in two ways: the response account goes
                        // through toAccount, and during binding the whole window decorView is
                        // hidden rather than mLayout.
                        val backAccount = data.account.toAccount()
                        backAccount.type = account.type
                        backAccount.loginAccount = account.loginAccount
                        //判断是否需要绑定手机
                        if (data.isSafeMobileRequired()) {
                            mActivity.sdkActivity.window.decorView.visibility = View.GONE
                            BindManager.getInstance().bindSafePhone(
                                object : BindSafePhoneCallback {

                                    override fun onSuccess() {
                                        goRealNameOrSuccess(data, backAccount)
                                        mActivity.sdkActivity.window.decorView.visibility = View.VISIBLE
                                    }

                                    override fun onFailed() {
                                        mActivity.sdkActivity.window.decorView.visibility = View.VISIBLE
                                    }
                                },
                                backAccount.uid,
                                backAccount.token,
                                backAccount.email
                            )
                        } else {
                            goRealNameOrSuccess(data, backAccount)
                        }
                    }
                }

                //错误提示语为token_invalid
                override fun getAPIExceptionShow(): String {

                    return MDKTools.getString("token_invalid")
                }

                // After the base handling, only a token-invalid APIException removes the account
                // and sends the user back to login. Any other error leaves the saved account in
                // place.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (e is APIException) {
                        if (e.isTokenInvalid()) {
                            DBManager.getInstance().deleteById(account.id)
                            PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "login_status", true)
                            if (account.type == 1) {
                                LoginManager.getInstance().phoneLogin(null)
                            } else {
                                LoginManager.getInstance().accountLogin(null)
                            }
                            val loginManager = LoginManager.getInstance()
                            loginManager.type = account.type
                            loginManager.account = account.loginAccount
                        }
                    }
                }
            }))
    }

    /**
     * This is the final step shared by the type 4 and verifyToken paths. The account is saved or
     * updated and made current, and the activity is finished, before any branch runs, so every
     * outcome below already has a stored current account.
     */
    fun goRealNameOrSuccess(data: PhoneLoginEntity, backAccount: Account) {
        MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveOrUpdate(backAccount));
        mActivity.sdkActivity.finish();
        //判断是否需要实名认证
        if (data.needBindRealName()) {
            // The checks run in order: bind real name, then modify real name, then real-person
            // check. Only when none of them applies is player_success reported and loginResult
            // called with false, followed by the success tips. The other branches make no
            // loginResult call here.
            RealNameManager.getInstance()
                .open(1)
        } else {
            //判断是否需要修改实名认证信息
            if (data.needModifyRealName()) {
                ModifyRealNameActivity.navigate(data)
            } else {
                //是否需要实人认证
                if (data.needRealPerson()) {
                    FaceVerifyActivity.navigate(data)
                } else {
                    //通知游戏方登录成功
                    MDKTools.analysisReport("player_success")
                    LoginManager.getInstance()
                        .loginResult(backAccount.uid, backAccount.token, false)

                    LoginSuccessTipsManager.getInstance().showOld()
                }
            }
        }
    }
}
