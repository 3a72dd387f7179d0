/*
 * Phone-number login screen hosted inside SdkActivity. It builds a PhoneLoginLayout, listens to
 * its actions and passes captcha, login, guest and third-party requests to PhoneLoginPresenter,
 * reporting analytics and trace steps along the way. Whether the screen offers a way back, and
 * where that leads, depends on the account-mode config and on whether a saved account exists.
 */
package com.landaRen.sdk.platform.module.login;

import android.content.Intent;

import com.torvinor.module.platform.trace.MDKTracker;
import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity;
import com.landaRen.sdk.platform.common.third.TapTapManager;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.MdkDomain;
import com.landaRen.sdk.platform.module.login.view.PhoneLoginLayout;
import com.landaRen.sdk.platform.module.web.WebManager;
import com.landaRen.support.utils.ToastUtils;
import com.taptap.sdk.LoginResponse;

/**
 * 手机登录窗口
 */
public class PhoneLoginActivity extends BaseMvpActivity<PhoneLoginPresenter> implements
        PhoneLoginLayout.ActionListener {

    public PhoneLoginLayout mLayout;

    public boolean back;

    /**
     * back is true in account mode or when DBManager holds a saved account, and it is passed to
     * the layout. The phone field is pre-filled from LoginManager when its type is 1.
     */
    public PhoneLoginActivity(SdkActivity activity, Intent intent) {
        super(activity);
        MDKTools.analysisReport("sms_show");
        MDKTracker.traceLogin(1, 1);
        if (!MDKConfig.getInstance().getInitConfig().isAccount()) {
            back = DBManager.getInstance().getFirst() != null;//判断是否有登录记录
        } else {
            back = true;
        }
        mLayout = new PhoneLoginLayout(activity, back);
        activity.setContentView(mLayout);
        mLayout.setListener(this);

        if (LoginManager.getInstance().type == 1) {
            mLayout.setPhone(LoginManager.getInstance().account);
        }
    }

    /**
     * Account mode goes back to the account login screen, otherwise back leads to the selection
     * screen; with neither, the base class decides.
     */
    @Override
    public String getBackModel() {
        String backModel;
        if (MDKConfig.getInstance().getInitConfig().isAccount()) {
            backModel = "com.landaRen.sdk.platform.module.login.AccountLoginActivity";
        } else if (back) {
            backModel = "com.landaRen.sdk.platform.module.login.SelectUiActivity";
        } else {
            backModel = super.getBackModel();
        }
        return backModel;
    }

    @Override
    public PhoneLoginPresenter getPresenter() {
        return new PhoneLoginPresenter(this);
    }

    /**
     * Starts the layout's resend countdown once a captcha has been sent.
     */
    public void getCaptchaSuccess() {
        mLayout.startTiming();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also forwards the result to TapTapManager, so its login flow receives activity results
        // delivered to this screen.
        TapTapManager.Companion.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCaptcha(String phone) {
        MDKTools.analysisReport("login_phone_sms_click");
        MDKTracker.traceLogin(1, 2);
        // Trace steps 2, 3 and 4 of trace 1 record the click, the success and the failure of the
        // captcha request.
        mPresenter.getCaptcha(phone, new BasePhoneLoginPresenter.IPhoneCaptchaCallback() {
            @Override
            public void onSuccess() {
                MDKTracker.traceLogin(1, 3);
            }

            @Override
            public void onFailed() {
                MDKTracker.traceLogin(1, 4);
            }
        });

    }

    @Override
    public void onDestroy() {
        // Removes the guest bind tips before the base class tears the screen down.
        LoginManager.getInstance().destroyBindAccountTips();
        super.onDestroy();
    }

    @Override
    public void onEmail() {
        // Opens the account login screen; passing null keeps the game's current login callback.
        LoginManager.getInstance().accountLogin(null);
    }

    @Override
    public void onEnterGame(String phone, String captcha) {
        MDKTools.analysisReport("login_phone_entergame_click");
        MDKTracker.traceLogin(1, 5);
        // The agreement checkbox state goes to the presenter with the phone and captcha; steps 5
        // to 7 trace the click and the outcome.
        mPresenter.login(phone, captcha, false, mLayout.isUserAgreementChecked(), new BasePhoneLoginPresenter.IPhoneLoginCallback() {
            @Override
            public void onSuccess() {
                MDKTracker.traceLogin(1, 6);
            }

            @Override
            public void onFailed() {
                MDKTracker.traceLogin(1, 7);
            }
        });
    }

    @Override
    public void onGuest() {
        // Guest login is refused with a toast until the user agreement is checked.
        if (!mLayout.isUserAgreementChecked()) {
            ToastUtils.show(getSdkActivity(), MDKTools.getString("read_user_agreement_first"));
            return;
        }
        mPresenter.guestLogin();
    }

    @Override
    public void onTapTap(LoginResponse result) {
        if (result != null) {
            // A null result is ignored; otherwise the token's d and a fields and this class name
            // go to the presenter.
            mPresenter.taptapVerify(result.token.d, result.token.a, PhoneLoginActivity.class.getName());
        }
    }

    @Override
    public void onUserAgreementClick() {
        // Both agreement pages open through WebManager with mode 2 and a localized title.
        WebManager.getInstance().load(MdkDomain.userAgreement, "", null, 2, MDKTools.getString("user_agreement"), false);
    }

    @Override
    public void onUserPrivacyClick() {
        WebManager.getInstance().load(MdkDomain.privacyAgreement, "", null, 2, MDKTools.getString("privacy"), false);
    }
}
