package com.landaRen.sdk.platform.module.login;

import android.text.TextUtils;
import android.view.View;

import rx.Subscription;
import com.torvinor.module.platform.trace.MDKTracker;
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback;
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber;
import com.landaRen.sdk.platform.callback.RealNameCallback;
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter;
import com.landaRen.sdk.platform.common.third.TapTapManager;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.ManMachineVerify;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.entity.LoginEntity;
import com.landaRen.sdk.platform.entity.PhoneLoginEntity;
import com.landaRen.sdk.platform.module.bind.BindManager;
import com.landaRen.sdk.platform.module.login.reactive.ReactivateAccountActivity;
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager;
import com.landaRen.sdk.platform.module.realname.RealNameManager;
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameActivity;
import com.landaRen.sdk.platform.module.shiren.FaceVerifyActivity;
import com.landaRen.support.http.APIException;
import com.landaRen.support.utils.ToastUtils;

import i.f2;
import i.x2.v.l_2;

/**
 * login presenter
 *
 */
public class AccountLoginPresenter extends BaseMvpPresenter<AccountLoginActivity, AccountModel> {
    public AccountLoginPresenter(AccountLoginActivity mvpActivity) {
        super(mvpActivity, new AccountModel());
    }

    /**
     * Overload for password logins; TapTap results call the three-argument form with true.
     */
    private void goRealNameOrBack(PhoneLoginEntity parentEntity, Account account) {
        goRealNameOrBack(parentEntity, account, false);
    }

    public void guestLogin() {
        // A guest login only shows the bind-account tips at this point; no request is sent from
        // here.
        LoginManager.getInstance().showBindAccountTips(mActivity.getSdkActivity(), true);
    }

    /**
     * The checks run in order, username, then password, then agreement, and only the first failure
     * is shown as a toast. The man-machine check must pass before any login request is sent.
     */
    public void login(String username, String password, boolean isUserAgreementChecked) {
        MDKTracker.traceLogin(2, 5);
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show(mActivity.getSdkActivity().getApplicationContext(), MDKTools.getString("username_empty"));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show(mActivity.getSdkActivity().getApplicationContext(), MDKTools.getString("password_empty"));
        } else if (!isUserAgreementChecked) {
            ToastUtils.show(mActivity.getSdkActivity().getApplicationContext(), MDKTools.getString("read_user_agreement_first"));
        } else {
            ManMachineVerify.verify(mActivity.getSdkActivity(), "/shield/api/login", "login", null, null, username, new ManMachineVerify.MMVerifyCallback() {
                @Override
                public void passed(String authKey) {
                    realLogin(username, password, authKey);
                }
            });
        }
    }

    /**
     * The result is handled in one of four ways, checked in order: reactivation, then device
     * verification, then safe-phone binding, then a normal finish.
     */
    private void realLogin(final String username, String password, String authKey) {

        Subscription subscription = ((AccountModel) mModel).login(username, password, authKey).subscribe(new PhoneLoginEntityProgressSubscriber(mActivity.getSdkActivity()) {
            @Override
            public void call0(final PhoneLoginEntity parentEntity) {
                MDKTracker.traceLogin(2, 6);

                LoginEntity loginEntity = parentEntity.getAccount();
                final Account account = loginEntity.toAccount();
                account.setLoginAccount(username);
                // Type 2 marks a password account; the activity prefills the username for this
                // type.
                account.setType(2);

                if (parentEntity.isReactiveRequired()) {
                    // A reactivated account is only held as the logging account and is not saved
                    // to the database yet.
                    MDKConfig.getInstance().setLoggingAccount(account);
                    ReactivateAccountActivity.Companion.navigate();
                } else if (parentEntity.isDeviceGrantRequired()) {  // 需要设备验证登录
                    // The account is saved before device verification starts, and this screen is
                    // closed.
                    MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveOrUpdate(account));
                    LoginManager.getInstance().startLoginVerify(mActivity.getSdkActivity(), loginEntity.getVerifyMobile(), loginEntity.getVerifyType(), !TextUtils.isEmpty(loginEntity.getMobile()), !TextUtils.isEmpty(loginEntity.getSafeMobile()), parentEntity);
                    mActivity.getSdkActivity().finish();
                } else if (parentEntity.isSafeMobileRequired()) {
                    // The window is hidden while the bind dialog is up and shown again on both
                    // outcomes; a failed bind also clears the current account.
                    mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.GONE);
                    BindManager.Companion.getInstance().bindSafePhone(new BindSafePhoneCallback() {
                        @Override
                        public void onSuccess() {
                            goRealNameOrBack(parentEntity, account);
                            mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailed() {
                            MDKConfig.getInstance().clearCurrentAccount();
                            mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.VISIBLE);
                        }
                    }, account.getUid(), account.getToken(), account.getEmail());
                } else {
                    goRealNameOrBack(parentEntity, account);
                }
            }

            @Override
            public boolean isApiExceptionShow() {
                // API errors are not toasted by the base subscriber, because onError below toasts
                // them itself; other errors get no toast here.
                return false;
            }

            @Override
            public String getNoticeText() {
                return MDKTools.getString("login_request");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MDKTracker.traceLogin(2, 7);
                mActivity.getSdkActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An unregistered phone gets the register prompt; every other API error
                        // shows its message.
                        if (e instanceof APIException) {
                            if (((APIException) e).isPhoneNoReg()) {
                                LoginManager.getInstance().showRegisterTips(mActivity.getSdkActivity());
                            } else {
                                if (((APIException) e).isEmailNoReg() && MDKTools.hasEmailRegister()) {
                                    ToastUtils.show(mActivity.getSdkActivity().getApplicationContext(), e.getMessage());
                                } else {
                                    ToastUtils.show(mActivity.getSdkActivity().getApplicationContext(), e.getMessage());
                                }
                            }
                        }
                    }
                });
            }

        });
        // The subscription is kept so the presenter can release it together with the others.
        compositeSubscription.add(subscription);
    }

    /**
     * Taptap 登录验证
     *
     * @param token macKey
     * @param kid   kid
     */
    public void taptapVerify(String token, String kid, String activityName) {

        final String macKey = token;
        final String kidString = kid;
        final String backModel = activityName;
        // A null subscription means the mac key or kid was rejected before any request was made;
        // that case is handled below.
        Subscription subscription = TapTapManager.Companion.getInstance().compilePresenterVerify(mActivity.getSdkActivity(), mModel, macKey, kidString, new l_2<PhoneLoginEntity, f2>() {
            @Override
            public f2 invoke(final PhoneLoginEntity parentEntity) {
                final Account account = parentEntity.getAccount().toTapTapAccount();
                account.setLoginAccount(account.getNickName());
                // Type 4 marks TapTap accounts, and the nickname stands in as the login name.
                account.setType(4);
                if (parentEntity.isReactiveRequired()) {
                    MDKConfig.getInstance().setLoggingAccount(account);
                    ReactivateAccountActivity.Companion.navigate();
                } else if (parentEntity.isSafeMobileRequired()) {
                    mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.GONE);
                    BindManager.Companion.getInstance().bindSafePhone(new BindSafePhoneCallback() {
                        @Override
                        public void onSuccess() {
                            goRealNameOrBack(parentEntity, account, true);
                            mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailed() {
                            MDKConfig.getInstance().clearCurrentAccount();
                            mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.VISIBLE);
                        }
                    }, account.getUid(), account.getToken(), account.getEmail());
                } else {
                    goRealNameOrBack(parentEntity, account, true);
                }
                return null;
            }
        }, new l_2<Throwable, f2>() {
            @Override
            public f2 invoke(Throwable throwable) {
                if (throwable instanceof APIException) {
                    APIException exception = (APIException) throwable;
                    // A TapTap account with no registration goes to phone binding, carrying the
                    // original key, kid and back screen.
                    if (exception.isTaptapNoReg()) {
                        BindManager.Companion.getInstance().bindTaptapbyPhone(macKey, kidString, backModel);
                    } else {
                        ToastUtils.show(mActivity.getSdkActivity().getApplicationContext(), exception.getDescrible());
                    }
                }
                return null;
            }
        });
        if (subscription == null) {
            MDKTools.analysisReport("taptap mac key or kid is empty");

            ToastUtils.show(mActivity.getSdkActivity(), MDKTools.getString("login_failed"));
        } else {
            compositeSubscription.add(subscription);
        }

    }

    /**
     * The account is always saved first (TapTap accounts through their own store) and this screen
     * is closed before any follow-up screen opens.
     */
    private void goRealNameOrBack(PhoneLoginEntity parentEntity, Account account, boolean isTaptap) {
        if (isTaptap) {
            MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveTapTapAccount(account));
        } else {
            MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveOrUpdate(account));
        }


        mActivity.getSdkActivity().finish();

        // The real-name type is 1 for password logins and 5 for TapTap; success is reported only
        // after the real-name step succeeds.
        if (parentEntity.needBindRealName()) {
            int type = 1;
            if (isTaptap) {
                type = 5;
            }
            RealNameManager.getInstance().open(new RealNameCallback() {
                @Override
                public void onSuccess() {
                    reportLoginSuccess();
                }

                @Override
                public void onFailed() {

                }
            }, type);
        } else {
            // Only the last branch hands uid and token to the game; modify-real-name and
            // face-verify screens receive the entity instead.
            if (parentEntity.needModifyRealName()) {
                ModifyRealNameActivity.Companion.navigate(parentEntity);
            } else if (parentEntity.needRealPerson()) {
                FaceVerifyActivity.Companion.navigate(parentEntity);
            } else {
                LoginManager.getInstance().loginResult(account.getUid(), account.getToken(), false);
                LoginSuccessTipsManager.getInstance().showOld();
                reportLoginSuccess();
            }
        }
    }

    private void reportLoginSuccess() {
        if (MDKConfig.getInstance().getInitConfig().isTemple()) {
            MDKTools.analysisReport("system_success");
        } else if (MDKConfig.getInstance().getInitConfig().isUser()) {
            MDKTools.analysisReport("player_success");
        } else {
            MDKTools.analysisReport("passport_success");
        }
    }


}
