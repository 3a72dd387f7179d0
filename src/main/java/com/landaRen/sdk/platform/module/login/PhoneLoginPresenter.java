package com.landaRen.sdk.platform.module.login;

import android.view.View;

import rx.Subscription;
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback;
import com.landaRen.sdk.platform.callback.RealNameCallback;
import com.landaRen.sdk.platform.common.third.TapTapManager;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.entity.PhoneLoginEntity;
import com.landaRen.sdk.platform.module.bind.BindManager;
import com.landaRen.sdk.platform.module.login.reactive.ReactivateAccountActivity;
import com.landaRen.sdk.platform.module.realname.RealNameManager;
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameActivity;
import com.landaRen.sdk.platform.module.shiren.FaceVerifyActivity;
import com.landaRen.support.http.APIException;
import com.landaRen.support.utils.ToastUtils;

import i.f2;
import i.x2.v.l_2;

/**
 * Drives login flows for the phone screen and decides which follow-up screen, if any, runs after a
 * successful response.
 */
public class PhoneLoginPresenter extends BasePhoneLoginPresenter<PhoneLoginActivity, PhoneLoginModel> {

    public PhoneLoginPresenter(PhoneLoginActivity view) {
        super(view, new PhoneLoginModel());
    }

    @Override
    public void getCaptchaSuccess(String captcha) {
        MDKTools.analysisReport("sms_send");
        mActivity.getCaptchaSuccess();
    }

    @Override
    public void loginSuccess() {
        MDKTools.analysisReport("sms_success");
    }

    public void guestLogin() {
        LoginManager.getInstance().showBindAccountTips(mActivity.getSdkActivity(),true);
    }

    public void taptapVerify(String macKey, String kid, String backModel) {
        // A null return means no request was started; that case is handled after this call.
        Subscription sub = TapTapManager.Companion.getInstance().compilePresenterVerify(mActivity.getSdkActivity(), mModel, macKey, kid, new l_2<PhoneLoginEntity, f2>() {
            @Override
            public f2 invoke(PhoneLoginEntity entity) {
                Account account = entity.getAccount().toTapTapAccount();
                account.setLoginAccount(account.getNickName());
                // Type 4 marks the account as a TapTap login, and the nickname stands in as the
                // login name.
                account.setType(4);
                if (entity.isReactiveRequired()) {
                    // Reactivation needs the pending account stored before navigating, since it is
                    // not yet saved as current.
                    MDKConfig.getInstance().setLoggingAccount(account);
                    ReactivateAccountActivity.Companion.navigate();
                } else if (entity.isSafeMobileRequired()) {
                    ((PhoneLoginActivity)mActivity).getSdkActivity().getWindow().getDecorView().setVisibility(View.GONE);
                    // The login window is hidden while binding runs and shown again on either
                    // result; on failure the current account is cleared so no half-finished login
                    // remains.
                    BindManager.Companion.getInstance().bindSafePhone(new BindSafePhoneCallback() {
                        @Override
                        public void onFailed() {
                            MDKConfig.getInstance().clearCurrentAccount();
                            ((PhoneLoginActivity)mActivity).getSdkActivity().getWindow().getDecorView().setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess() {
                            goRealNameOrBack(entity, account, true);
                            ((PhoneLoginActivity)mActivity).getSdkActivity().getWindow().getDecorView().setVisibility(View.VISIBLE);
                        }
                    }, entity.getAccount().getUid(), entity.getAccount().getToken(), entity.getAccount().getEmail());
                } else {
                    goRealNameOrBack(entity, account, true);
                }
                return null;
            }
        }, new l_2<Throwable, f2>() {
            @Override
            public f2 invoke(Throwable throwable) {
                // Errors that are not APIException are dropped with no message to the user.
                if (throwable instanceof APIException) {
                    APIException exception = (APIException) throwable;
                    // An unregistered TapTap identity leads to binding by phone with the same mac
                    // key and kid instead of a toast.
                    if (exception.isTaptapNoReg()) {
                        BindManager.Companion.getInstance().bindTaptapbyPhone(macKey, kid, backModel);
                    } else {
                        ToastUtils.show(mActivity.getSdkActivity().getApplicationContext(), exception.getDescrible());
                    }
                }
                return null;
            }
        });
        // Nothing was subscribed, so report it and show a generic failure instead of waiting for a
        // callback.
        if (sub == null) {
            MDKTools.analysisReport("taptap mac key or kid is empty");
            ToastUtils.show(mActivity.getSdkActivity(), MDKTools.getString("login_failed"));
        } else {
            // Tracked so the request can be cancelled together with the presenter.
            compositeSubscription.add(sub);
        }
    }

    private void goRealNameOrBack(PhoneLoginEntity entity, Account account, boolean isTapTap) {
        if (isTapTap) {
            // The account is saved and made current before finishing the screen, so later
            // real-name or face steps see it.
            MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveTapTapAccount(account));
        } else {
            MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveOrUpdate(account));
        }
        mActivity.getSdkActivity().finish();
        if (entity.needBindRealName()) {
            // Real-name type is 5 for TapTap logins and 1 otherwise.
            int realNameType = isTapTap ? 5 : 1;
            RealNameManager.getInstance().open(new RealNameCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed() {
                }
            }, realNameType);
        } else if (entity.needModifyRealName()) {
            ModifyRealNameActivity.Companion.navigate(entity);
        } else if (entity.needRealPerson()) {
            FaceVerifyActivity.Companion.navigate(entity);
        } else {
            LoginManager.getInstance().loginResult(entity.getAccount().getUid(), entity.getAccount().getToken(), false);
            loginSuccess();
        }
    }

}
