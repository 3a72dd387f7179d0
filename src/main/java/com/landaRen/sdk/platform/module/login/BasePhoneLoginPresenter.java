/*
 * Shared base for phone-number login screens. It requests an SMS captcha after a human-machine
 * check, keeps the action string returned with the captcha, and later sends phone, captcha and
 * that action to log in. getCaptcha must succeed before login will submit, because login rejects
 * an empty actionType and a failed captcha request resets it. A successful login saves the account
 * as type 1 and continues to reactivation, real-name binding, real-name modification, face
 * verification or a finished login. Subclasses react through the getCaptchaSuccess and
 * loginSuccess hooks.
 */
package com.landaRen.sdk.platform.module.login;

import android.text.TextUtils;

import rx.Subscription;
import com.landaRen.sdk.platform.callback.RealNameCallback;
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity;
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.ManMachineVerify;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp;
import com.landaRen.sdk.platform.entity.PhoneLoginEntity;
import com.landaRen.sdk.platform.module.login.reactive.ReactivateAccountActivity;
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager;
import com.landaRen.sdk.platform.module.realname.RealNameManager;
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameActivity;
import com.landaRen.sdk.platform.module.shiren.FaceVerifyActivity;
import com.landaRen.support.http.ProgressSubscriber;
import com.landaRen.support.utils.ToastUtils;
import com.landaRen.support.utils.Tools;

public abstract class BasePhoneLoginPresenter<T extends BaseMvpActivity, M extends PhoneLoginModel> extends BaseMvpPresenter<T, M> {
    /**
     * Action from the latest captcha response. Empty means no captcha was obtained, and the value
     * "Regist" marks the logged-in account as new.
     */
    public String actionType = "";

    public BasePhoneLoginPresenter(T activity, M mModel) {
        super(activity, mModel);
    }

    /**
     * Sends the captcha request with the token from the human-machine check. On success it shows a
     * toast, stores the action, calls getCaptchaSuccess and then the optional callback, in that
     * order.
     */
    private void realGetCaptcha(String phone, String deviceVerify, final IPhoneCaptchaCallback callback) {
        Subscription subscription = mModel.sendCapcha(phone, deviceVerify)
                .subscribe(new ProgressSubscriber<LoginOrRegistCaptchaResp>(mActivity.getSdkActivity()) {

                    @Override
                    public String getNoticeText() {
                        return MDKTools.getString("phone_message_request");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Clearing the action on failure makes a later login show no_captcha
                        // instead of submitting a stale action.
                        actionType = "";
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void call(LoginOrRegistCaptchaResp loginOrRegistCaptchaResp) {
                        ToastUtils.show(mActivity.getSdkActivity().getApplicationContext(),
                                MDKTools.getString("captcha_success"));
                        actionType = loginOrRegistCaptchaResp.getAction();
                        getCaptchaSuccess(actionType);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                });
        compositeSubscription.add(subscription);
    }

    /**
     * The phone must be non-empty and pass Tools.isPhone. Bad input only shows a toast and never
     * reaches the callback, and realGetCaptcha runs only from the passed callback of the
     * human-machine check.
     */
    public void getCaptcha(final String phone, final IPhoneCaptchaCallback callback) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(mActivity.getSdkActivity().getApplicationContext(), MDKTools.getString("phone_empty"));
            return;
        }
        if (!Tools.isPhone(phone)) {
            ToastUtils.show(mActivity.getSdkActivity().getApplicationContext(), MDKTools.getString("invaild_phone"));
            return;
        }

        ManMachineVerify.verify(mActivity.getSdkActivity(), "/shield/api/loginCaptcha", "login",
                null, phone, null, new ManMachineVerify.MMVerifyCallback() {
                    @Override
                    public void passed(String deviceVerify) {
                        realGetCaptcha(phone, deviceVerify, callback);
                    }
                });
    }

    public abstract void getCaptchaSuccess(String actionType);

    /**
     * isRegister defaults to false here, which only changes the real-name argument and the
     * analytics event name.
     */
    public void login(String phone, String captcha, boolean isAgree) {
        login(phone, captcha, false, isAgree);
    }

    /**
     * Passes a null callback, which login tolerates.
     */
    public void login(final String phone, String captcha, final boolean isRegister, boolean isAgree) {
        login(phone, captcha, isRegister, isAgree, null);
    }

    /**
     * Checks run in order: phone empty, phone format, captcha empty, captcha length exactly 6,
     * actionType present, agreement accepted. The first failing check shows its toast and returns
     * without calling the callback. For example, captcha "12345" passes the empty check but stops
     * at the length check with invaild_captcha.
     */
    public void login(final String phone, String captcha, final boolean isRegister, boolean isAgree,
            final IPhoneLoginCallback callback) {

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(mActivity.getSdkActivity().getApplicationContext(), MDKTools.getString("phone_empty"));
            return;
        }

        if (!Tools.isPhone(phone)) {
            ToastUtils.show(mActivity.getSdkActivity().getApplicationContext(), MDKTools.getString("invaild_phone"));
            return;
        }

        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(mActivity.getSdkActivity().getApplicationContext(), MDKTools.getString("captcha_empty"));
            return;
        }
        if (captcha.length() != 6) {
            ToastUtils.show(mActivity.getSdkActivity().getApplicationContext(), MDKTools.getString("invaild_captcha"));
            return;
        }

        if (TextUtils.isEmpty(actionType)) {
            ToastUtils.show(mActivity.getSdkActivity().getApplicationContext(), MDKTools.getString("no_captcha"));
            return;
        }
        if (!isAgree) {
            ToastUtils.show(mActivity.getSdkActivity().getApplicationContext(),
                    MDKTools.getString("read_user_agreement_first"));
            return;
        }

        Subscription subscription = mModel.phoneLogin(phone, captcha, actionType)

                .subscribe(new ProgressSubscriber<PhoneLoginEntity>(mActivity.getSdkActivity()) {
                    @Override
                    public String getNoticeText() {
                        return MDKTools.getString("login_request");
                    }

                    @Override
                    public void onNext(PhoneLoginEntity phoneLoginEntity){
                        super.onNext(phoneLoginEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    // The callback's onSuccess fires before the account is saved or any next step
                    // opens.
                    @Override
                    public void call(PhoneLoginEntity phoneLoginEntity) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        // The saved account is always type 1, with the typed phone as its login
                        // account, and is flagged new when the captcha action was Regist.
                        Account account = phoneLoginEntity.getAccount().toAccount();
                        if ("Regist".equals(actionType)) {
                            account.setNewAccount();
                        }
                        account.setLoginAccount(phone);
                        account.setType(1);
                        Account returnAccount = DBManager.getInstance().saveOrUpdate(account);
                        MDKConfig.getInstance().setCurrentAccount(returnAccount);
                        // The login activity is finished before branching, so every next step runs
                        // after this screen is gone.
                        mActivity.getSdkActivity().finish();
                        // Reactivation is checked first and stores the converted account, not the
                        // copy returned by saveOrUpdate.
                        if (phoneLoginEntity.isReactiveRequired()) {
                            MDKConfig.getInstance().setLoggingAccount(account);
                            ReactivateAccountActivity.Companion.navigate();
                        } else if (phoneLoginEntity.needBindRealName()) {
                            // Passes 2 when isRegister is true, else 1. Only success reports an
                            // event (signin_phone_success or sms_success), and failure does
                            // nothing.
                            RealNameManager.getInstance().open(new RealNameCallback() {

                                @Override
                                public void onSuccess() {
                                    if (isRegister) {
                                        MDKTools.analysisReport("signin_phone_success");
                                    } else {
                                        MDKTools.analysisReport("sms_success");
                                    }
                                }

                                @Override
                                public void onFailed() {
                                }

                            }, isRegister ? 2 : 1);
                        } else if (phoneLoginEntity.needModifyRealName()) {
                            ModifyRealNameActivity.Companion.navigate(phoneLoginEntity);
                        } else if (phoneLoginEntity.needRealPerson()) {
                            FaceVerifyActivity.Companion.navigate(phoneLoginEntity);
                        } else {
                            // 执行成功
                            LoginManager.getInstance()
                                    .loginResult(phoneLoginEntity.getAccount().getUid(), phoneLoginEntity.getAccount().getToken(), false);
                            // Only this direct-success branch, after loginResult with the entity's
                            // uid and token, shows the tips and calls the loginSuccess hook.
                            LoginSuccessTipsManager.getInstance().showOld();
                            loginSuccess();
                        }
                    }

                });
        compositeSubscription.add(subscription);
    }

    public abstract void loginSuccess();

    /**
     * onFailed fires on a request error. onSuccess fires as soon as a login response arrives,
     * before any later verification step.
     */
    public interface IPhoneLoginCallback {

        void onSuccess();

        void onFailed();
    }

    /**
     * Neither method is called when input checks fail or the human-machine check does not pass.
     */
    public interface IPhoneCaptchaCallback {

        void onSuccess();

        void onFailed();
    }
}
