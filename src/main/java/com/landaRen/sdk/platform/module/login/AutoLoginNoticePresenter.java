/*
 * Runs automatic sign-in on the notice screen. It takes an account, either from credentials passed
 * in or from the first stored account, verifies it with the server, and then either completes
 * login or sends the user to a manual login screen. Guest accounts (type 3) use a signed guest
 * request, type 4 accounts verify through the TapTap manager, and every other type verifies its
 * stored uid and token. Non-guest verifications that need neither reactivation nor a device grant
 * end in goRealNameOrSuccess, sometimes after a safe-phone binding. Each request is added to
 * compositeSubscription, and mTimeHandler defers verification of a stored account.
 */
package com.landaRen.sdk.platform.module.login;

import android.os.Handler;
import android.view.View;

import okhttp3.RequestBody;
import rx.Subscription;
import com.torvinor.module.platform.trace.MDKTracker;
import com.torvinor.support.base.info.SDKInfo;
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback;
import com.landaRen.sdk.platform.callback.RealNameCallback;
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter;
import com.landaRen.sdk.platform.common.third.TapTapManager;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.entity.GuestLoginEntity;
import com.landaRen.sdk.platform.entity.PhoneLoginEntity;
import com.landaRen.sdk.platform.module.bind.BindManager;
import com.landaRen.sdk.platform.module.login.reactive.ReactivateAccountActivity;
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager;
import com.landaRen.sdk.platform.module.realname.RealNameManager;
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameActivity;
import com.landaRen.sdk.platform.module.shiren.FaceVerifyActivity;
import com.landaRen.support.http.APIException;
import com.torvinor.module.platform.http.SimpleSubscriber;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.PreferenceTools;
import com.landaRen.support.utils.StringUtils;
import com.landaRen.support.utils.ToastUtils;
import com.taptap.sdk.AccessToken;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.HashMap;
import java.util.Map;

public class AutoLoginNoticePresenter extends BaseMvpPresenter<AutoLoginNoticeActivity, AutoLoginNoticeModel> {
    /**
     * Created only when startVerify falls back to the stored account; onDestroy sets it back to
     * null.
     */
    public Handler mTimeHandler;

    public AutoLoginNoticePresenter(AutoLoginNoticeActivity activity) {
        super(activity, new AutoLoginNoticeModel());
    }

    /**
     * Returns the first stored account and shows its login account on the notice screen. With no
     * stored account it opens phone login and returns null, so callers must stop on null.
     */
    private Account check() {
        Account account = DBManager.getInstance().getFirst();
        if (account == null) {
            LoginManager.getInstance().phoneLogin(null);
            return null;
        }
        mActivity.setAccount(account.getLoginAccount());
        return account;
    }

    /**
     * Saves the verified account, makes the saved copy current and closes the notice activity
     * before picking the next step. The checks run in order, so an entity that needs real-name
     * binding never reaches the modify or face-verify branches. Only the last branch calls
     * loginResult, with the flag false, and it uses the uid and token of saveAccount1 rather than
     * those of the returned copy.
     */
    public void goRealNameOrSuccess(final PhoneLoginEntity loginEntity, final Account saveAccount1) {
        Account returnAccount = DBManager.getInstance().saveOrUpdate(saveAccount1);
        MDKConfig.getInstance().setCurrentAccount(returnAccount);
        mActivity.getSdkActivity().finish();
        if (loginEntity.needBindRealName()) {
            // The real-name flow is opened with the argument 1. On this path, autologin_success or
            // autologin_fail is reported only by its callbacks.
            RealNameManager.getInstance().open(new RealNameCallback() {
                @Override
                public void onSuccess() {
                    MDKTools.analysisReport("autologin_success");
                }

                @Override
                public void onFailed() {
                    MDKTools.analysisReport("autologin_fail");
                }
            }, 1);
        } else if (loginEntity.needModifyRealName()) {
            // The modify and face-verify screens receive the whole entity, and nothing is reported
            // from here for these two branches.
            ModifyRealNameActivity.Companion.navigate(loginEntity);
        } else if (loginEntity.needRealPerson()) {
            FaceVerifyActivity.Companion.navigate(loginEntity);
        } else {
            // 执行成功
            MDKTools.analysisReport("autologin_success");
            LoginManager.getInstance().loginResult(saveAccount1.getUid(), saveAccount1.getToken(), false);
            LoginSuccessTipsManager.getInstance().showOld();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears only the handler reference, after the base presenter's teardown.
        mTimeHandler = null;
    }

    /**
     * If StringUtils.isEmpty does not flag the three passed strings, a temporary type 2 account is
     * built from them and verified at once with isTemp true. Otherwise the first stored account is
     * verified with isTemp false.
     */
    public void startVerify(String acc_uid, String acc_token, String login_account) {
        if (!StringUtils.isEmpty(acc_uid, acc_token, login_account)) {
            final Account account = new Account();
            account.setToken(acc_token);
            account.setUid(acc_uid);
            account.setType(2);
            account.setLoginAccount(login_account);
            startVerify(account, true);
            return;
        }
        // Without passed credentials, check() supplies the stored account. If none exists, it has
        // already opened phone login.
        final Account account = check();
        if (account == null) {
            return;
        }
        // Posting with zero delay on a new Handler runs the verification on a later pass of the
        // calling thread's looper, not inside this call.
        mTimeHandler = new Handler();
        mTimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startVerify(account, false);
            }
        }, 0);
    }

    /**
     * isTemp marks credentials that were passed in rather than read from the database. It matters
     * only on the token path: there a temporary account is never deleted, and the old auto-login
     * data is cleared whatever the outcome. The guest and type 4 paths ignore it.
     */
    private void startVerify(final Account account, final boolean isTemp) {
        // Guest accounts are not checked by their stored token. They send a signed request
        // carrying the client type, device id and game version.
        if (account.getType() == 3) {
            // 游客登录
            Map<String, Object> map = new HashMap<>();
            map.put("client", SDKInfo.INSTANCE.getClientType());
            map.put("device", MDKConfig.getInstance().getGameConfig().getDeviceId());
            Map<String, Object> gameMap = new HashMap<>();
            gameMap.put("g_version", SDKInfo.INSTANCE.getCallerInfo().getGameVersion());
            RequestBody requestBody = HttpCompleteUtils.Companion
                    .completeSign(map, gameMap);
            Subscription subscription = mModel.guestLogin(requestBody)
                    .subscribe(new SimpleSubscriber<GuestLoginEntity>(mActivity.getSdkActivity().getApplicationContext()) {

                        // A guest failure sets login_status to true and opens the selection UI.
                        // The stored guest account stays in the database.
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            PreferenceTools.saveBoolean(mActivity.getSdkActivity(), "login_status", true);
                            LoginManager.getInstance().selectUi();
                            MDKTools.analysisReport("autologin_fail");
                        }

                        @Override
                        public void call(GuestLoginEntity guestLoginEntity) {
                            mActivity.getSdkActivity().finish();
                            Account saveAccount = guestLoginEntity.obtainGuest();
                            Account returnAccount = DBManager.getInstance().saveGuestAccount(saveAccount);
                            MDKConfig.getInstance().setCurrentAccount(returnAccount);
                            LoginManager.getInstance().loginResult(saveAccount.getUid(), saveAccount.getToken(), true);
                            LoginSuccessTipsManager.getInstance().showOld();
                            MDKTools.analysisReport("autologin_success");
                        }

                    });
            compositeSubscription.add(subscription);
            return;
        } else if (account.getType() == 4) {
            // Type 4 needs the AccessToken that AccessToken.d() yields. If that is null, this
            // stored account is deleted and manual login takes over.
            final AccessToken accessToken = AccessToken.d();
            if (accessToken == null) {
                LogUtils.d("access token is null");
                DBManager.getInstance().deleteById(account.getId());
                // After the deletion, if no stored account is left, the init config's isAccount()
                // chooses account login over phone login. Otherwise the selection UI opens.
                if (DBManager.getInstance().getFirst() == null) {
                    if (!MDKConfig.getInstance().getInitConfig().isAccount()) {
                        LoginManager.getInstance().phoneLogin(null);
                    } else {
                        LoginManager.getInstance().accountLogin(null);
                    }
                } else {
                    LoginManager.getInstance().selectUi();
                }
                return;
            }
            // Empty d or a fields are handled like a missing token, except that login_status is
            // also set and the re_login toast is shown.
            if (StringUtils.isEmpty(accessToken.d, accessToken.a)) {
                PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "login_status", true);
                ToastUtils.show(mActivity.getSdkActivity(), MDKTools.getString("re_login"));
                DBManager.getInstance().deleteById(account.getId());
                if (DBManager.getInstance().getFirst() == null) {
                    if (!MDKConfig.getInstance().getInitConfig().isAccount()) {
                        LoginManager.getInstance().phoneLogin(null);
                    } else {
                        LoginManager.getInstance().accountLogin(null);
                    }
                } else {
                    LoginManager.getInstance().selectUi();
                }
                return;
            }
            // Passes the token's d and a fields with a success and an error callback. The
            // subscription it returns is checked for null below.
            Subscription subscription = TapTapManager.Companion.getInstance().compileNoProgressPresenterVerify(mActivity.getSdkActivity(), mModel, accessToken.d, accessToken.a, new Function1<PhoneLoginEntity, Unit>() {

                @Override
                public Unit invoke(final PhoneLoginEntity phoneLoginEntity) {
                    // Reactivation stores this account as the logging account and hands over to
                    // ReactivateAccountActivity. The notice activity is not finished on this
                    // branch.
                    if (phoneLoginEntity.isReactiveRequired()) {
                        MDKConfig.getInstance().setLoggingAccount(account);
                        ReactivateAccountActivity.Companion.navigate();
                        return null;
                    }
                    // A device-grant requirement ends auto login without saving anything. It
                    // reports failure and opens manual login chosen by isAccount().
                    if (phoneLoginEntity.isDeviceGrantRequired()) {
                        MDKTools.analysisReport("autologin_fail");
                        PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "login_status", true);
                        if (!MDKConfig.getInstance().getInitConfig().isAccount()) {
                            LoginManager.getInstance().phoneLogin(null);
                        } else {
                            LoginManager.getInstance().accountLogin(null);
                        }
                        ToastUtils.show(mActivity.getSdkActivity(), MDKTools.getString("re_login"));
                        return null;
                    }

                    //输出token数据
                    Account saveAccount = phoneLoginEntity.getAccount().toTapTapAccount();
                    // The converted account keeps the login account held by the old record and is
                    // forced to type 4, so the next automatic login takes this branch again.
                    saveAccount.setLoginAccount(account.getLoginAccount());
                    saveAccount.setType(4);
                    // Saved and made current here, then saved again inside goRealNameOrSuccess.
                    final Account returnedAccount = DBManager.getInstance().saveOrUpdate(saveAccount);
                    MDKConfig.getInstance()
                            .setCurrentAccount(returnedAccount);
                    // 游戏手机处理
                    if (phoneLoginEntity.isSafeMobileRequired()) {
                        // The notice window is hidden while the safe-phone binding runs and shown
                        // again in both callbacks. A failed binding closes the notice and opens
                        // the selection UI instead of finishing login.
                        mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.GONE);
                        BindManager.Companion.getInstance().bindSafePhone(new BindSafePhoneCallback() {
                            @Override
                            public void onSuccess() {
                                goRealNameOrSuccess(phoneLoginEntity, saveAccount);
                                mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFailed() {
                                mActivity.getSdkActivity().finish();
                                LoginManager.getInstance().selectUi();
                                mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.VISIBLE);
                            }
                        }, saveAccount.getUid(), saveAccount.getToken(), saveAccount.getEmail());
                    } else {
                        goRealNameOrSuccess(phoneLoginEntity, saveAccount);
                    }
                    return null;
                }
            }, new Function1<Throwable, Unit>() {
                @Override
                public Unit invoke(Throwable throwable) {
                    // Only an APIException with code -288 deletes the stored account. Any other
                    // error keeps it before manual login opens.
                    if (throwable instanceof APIException && ((APIException) throwable).getCode() == -288) {
                        DBManager.getInstance().deleteById(account.getId());
                    }
                    PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "login_status", true);
                    if (!MDKConfig.getInstance().getInitConfig().isAccount()) {
                        LoginManager.getInstance().phoneLogin(null);
                    } else {
                        LoginManager.getInstance().accountLogin(null);
                    }
                    MDKTools.analysisReport("autologin_fail");
                    return null;
                }
            });
            // A null subscription means verification never started. The account is then dropped
            // and the same fallback as for an empty token runs.
            if (subscription == null) {
                MDKTools.analysisReport("taptap mac key or kid is empty");
                PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "login_status", true);
                ToastUtils.show(mActivity.getSdkActivity(), MDKTools.getString("re_login"));
                DBManager.getInstance().deleteById(account.getId());
                if (DBManager.getInstance().getFirst() == null) {
                    if (!MDKConfig.getInstance().getInitConfig().isAccount()) {
                        LoginManager.getInstance().phoneLogin(null);
                    } else {
                        LoginManager.getInstance().accountLogin(null);
                    }
                } else {
                    LoginManager.getInstance().selectUi();
                }
                return;
            }
            compositeSubscription.add(subscription);
            return;
        }
        // Default path for all other types: verifyToken checks the uid and token. traceLogin is
        // called with 5 before the request, 7 on error and 6 on success.
        MDKTracker.traceLogin(3, 5);
        Subscription subscription = mModel.verifyToken(account.getUid(), account.getToken()).subscribe(new SimpleSubscriber<PhoneLoginEntity>(mActivity.getSdkActivity()) {

            // API errors show the token_invalid text instead of the default message.
            @Override
            public String getAPIExceptionShow() {
                return MDKTools.getString("token_invalid");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MDKTracker.traceLogin(3, 7);
                if (isTemp) {
                    PreferenceTools.removeString(mActivity.getSdkActivity().getApplicationContext(),
                            "mdk_old_auto_login");
                    LoginManager.getInstance().clearOldAutoLogin();
                }
                // A stored account is deleted only when the server marks its token invalid. A
                // temporary account was never saved by startVerify, so it is never deleted here.
                if (e instanceof APIException && ((APIException) e).isTokenInvalid() && !isTemp) {
                    DBManager.getInstance().deleteById(account.getId());
                }
                PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "login_status", true);
                // Type 1 accounts go back to phone login and all other types to account login. The
                // failed account's type and login account are then recorded on LoginManager.
                if (account.getType() == 1) {
                    LoginManager.getInstance().phoneLogin(null);
                } else {
                    LoginManager.getInstance().accountLogin(null);
                }
                LoginManager.getInstance().type = (account.getType());
                LoginManager.getInstance().account = (account.getLoginAccount());
                MDKTools.analysisReport("autologin_fail");
            }

            @Override
            public void call(final PhoneLoginEntity phoneLoginEntity) {
                MDKTracker.traceLogin(3, 6);
                if (isTemp) {
                    PreferenceTools.removeString(mActivity.getSdkActivity().getApplicationContext(),
                            "mdk_old_auto_login");
                    LoginManager.getInstance().clearOldAutoLogin();
                }
                if (phoneLoginEntity.isReactiveRequired()) {
                    MDKConfig.getInstance().setLoggingAccount(account);
                    ReactivateAccountActivity.Companion.navigate();
                    return;
                }
                if (phoneLoginEntity.isDeviceGrantRequired()) {
                    MDKTools.analysisReport("autologin_fail");
                    PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "login_status", true);
                    if (account.getType() == 1) {
                        LoginManager.getInstance().phoneLogin(null);
                    } else {
                        LoginManager.getInstance().accountLogin(null);
                    }
                    // The recorded type here comes from getType(isTemp), while onError records the
                    // plain getType().
                    LoginManager.getInstance().type = (account.getType(isTemp));
                    LoginManager.getInstance().account = (account.getLoginAccount());
                    ToastUtils.show(mActivity.getSdkActivity(), MDKTools.getString("re_login"));
                    return;
                }

                //输出token数据
                Account saveAccount = phoneLoginEntity.getAccount().toAccount();
                // The saved type comes from getType(isTemp) and the login account carries over. It
                // then follows the same safe-phone and real-name flow as the type 4 path, but is
                // not saved before goRealNameOrSuccess.
                saveAccount.setType(account.getType(isTemp));
                saveAccount.setLoginAccount(account.getLoginAccount());
                // 游戏手机处理
                if (phoneLoginEntity.isSafeMobileRequired()) {
                    mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.GONE);
                    BindManager.Companion.getInstance().bindSafePhone(new BindSafePhoneCallback() {
                        @Override
                        public void onSuccess() {
                            goRealNameOrSuccess(phoneLoginEntity, saveAccount);
                            mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailed() {
                            mActivity.getSdkActivity().finish();
                            LoginManager.getInstance().selectUi();
                            mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.VISIBLE);
                        }
                    }, saveAccount.getUid(), saveAccount.getToken(), saveAccount.getEmail());
                } else {
                    goRealNameOrSuccess(phoneLoginEntity, saveAccount);
                }
            }

        });
        compositeSubscription.add(subscription);
    }
}
