/*
 * Builds the account-and-password login screen inside a host SdkActivity and routes each layout
 * button to AccountLoginPresenter or to the login, register and web managers. The constructor
 * picks a layout variant from the init config and the stored accounts. It then prefills the fields
 * from intent extras or, when both are empty, from LoginManager's remembered account. TapTap
 * results come back through onActivityResult to TapTapManager and reach onTapTap, which hands the
 * token to the presenter. getBackModel names the screen to return to, using the same checks as the
 * layout choice.
 */
package com.landaRen.sdk.platform.module.login;

import android.content.Intent;
import android.text.TextUtils;

import com.torvinor.module.platform.trace.MDKTracker;
import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity;
import com.landaRen.sdk.platform.common.third.TapTapManager;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.MdkDomain;
import com.landaRen.sdk.platform.module.login.view.AccountLoginLayout;
import com.landaRen.sdk.platform.module.register.RegisterManager;
import com.landaRen.sdk.platform.module.web.WebManager;
import com.landaRen.support.utils.ToastUtils;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.LoginResponse;

/**
 * passport account login activity
 *
 */
public class AccountLoginActivity extends BaseMvpActivity<AccountLoginPresenter> implements AccountLoginLayout.OnClickListener {
    /**
     * Assigned on every branch of the constructor before the click listener is registered, so
     * callbacks can read it without a null check.
     */
    public AccountLoginLayout mLayout;

    public AccountLoginActivity(SdkActivity sdkActivity, Intent intent) {
        super(sdkActivity);
        reportOpen();
        MDKTracker.traceLogin(2, 1);
        // The one-argument layout is used in normal mode, or when account mode or a type-2 record
        // applies and DBManager has some first record; every other case gets the variant built
        // with false. Example: account mode with getFirst returning null falls into the inner else
        // and gets the false variant.
        if (MDKConfig.getInstance().getInitConfig().isNormal()
                || MDKConfig.getInstance().getInitConfig().isAccount()
                || DBManager.getInstance().getFirstByType(2) != null) {
            if (MDKConfig.getInstance().getInitConfig().isNormal()) {
                mLayout = new AccountLoginLayout(sdkActivity);
            } else {
                if (DBManager.getInstance().getFirst() != null) {
                    mLayout = new AccountLoginLayout(sdkActivity);
                } else {
                    mLayout = new AccountLoginLayout(sdkActivity, false);
                }
            }
        } else {
            mLayout = new AccountLoginLayout(sdkActivity, false);
        }
        sdkActivity.setContentView(mLayout);
        // Registers this activity so the layout's buttons reach enterGame, forgetPwd, register and
        // the other overrides below.
        mLayout.setClickListener(this);

        String username = intent.getStringExtra("username");
        String password = intent.getStringExtra("password");
        // Intent credentials win if either one is non-empty, and both are passed even when one is
        // null or empty. Only when both are empty is LoginManager's remembered account used, and
        // only for type 2, with the password left null.
        if (!TextUtils.isEmpty(username) || !TextUtils.isEmpty(password)) {
            mLayout.setUserInfo(username, password);
        } else {
            if (LoginManager.getInstance().type == 2) {
                mLayout.setUserInfo(LoginManager.getInstance().account, null);
            }
        }
    }

    /**
     * Template config reports system_show, user config player_show, and anything else
     * passport_show; the presenter's reportLoginSuccess uses the same three-way split.
     */
    private void reportOpen() {
        if (MDKConfig.getInstance().getInitConfig().isTemple()) {
            MDKTools.analysisReport("system_show");
        } else if (MDKConfig.getInstance().getInitConfig().isUser()) {
            MDKTools.analysisReport("player_show");
        } else {
            MDKTools.analysisReport("passport_show");
        }
    }

    @Override
    public String getBackModel() {
        // Returns a fully qualified class name: phone login in normal mode, the account selector
        // when stored records exist, otherwise an empty string. For example, account mode where
        // neither getFirst nor getFirstByType(2) finds a record gets the empty string.
        if (MDKConfig.getInstance().getInitConfig().isNormal()) {
            return "com.landaRen.sdk.platform.module.login.PhoneLoginActivity";
        } else if (MDKConfig.getInstance().getInitConfig().isAccount() && DBManager.getInstance().getFirst() != null) {
            return "com.landaRen.sdk.platform.module.login.SelectUiActivity";
        } else if (DBManager.getInstance().getFirstByType(2) != null) {
            return "com.landaRen.sdk.platform.module.login.SelectUiActivity";
        }
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class sees the result first, then TapTapManager gets every result so its login
        // flow can finish and call onTapTap.
        TapTapManager.Companion.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void enterGame(String username, String pwd) {
        MDKTools.analysisReport("login_account_entergame_click");
        // The checkbox state is read at click time; the presenter, not this method, rejects empty
        // fields and an unchecked agreement.
        mPresenter.login(username, pwd, mLayout.isUserAgreementChecked());
    }

    @Override
    public void forgetPwd() {
        MDKTools.analysisReport("login_account_forgot_click");
        LoginManager.getInstance().showWeb(MdkDomain.webForgetPwd);
    }

    @Override
    public void register() {
        RegisterManager.getInstance().phoneRegister(mSdkActivity);
    }

    @Override
    public void onGuest() {
        if (mLayout.isUserAgreementChecked()) {
            // Guest login checks the agreement here, because the presenter's guestLogin does not
            // check it.
            mPresenter.guestLogin();
        } else {
            ToastUtils.show(getSdkActivity(), MDKTools.getString("read_user_agreement_first"));
        }
    }

    @Override
    public void onPhone() {
        LoginManager.getInstance().phoneLogin(null);
    }

    @Override
    public void onTapTap(LoginResponse response) {
        AccessToken token = response.token;
        // The token's d and a fields go to the presenter as token and kid. This class name is
        // passed along as the back model for bindTaptapbyPhone if the TapTap account turns out to
        // be unregistered.
        mPresenter.taptapVerify(token.d, token.a, AccountLoginActivity.class.getName());
    }

    @Override
    public void onUserAgreementClick() {
        WebManager.getInstance().load(MdkDomain.userAgreement, "", null, 2, MDKTools.getString("user_agreement"), false);
    }

    @Override
    public void onUserPrivacyClick() {
        WebManager.getInstance().load(MdkDomain.privacyAgreement, "", null, 2, MDKTools.getString("privacy"), false);
    }

    @Override
    public AccountLoginPresenter getPresenter() {
        return new AccountLoginPresenter(this);
    }

    @Override
    public void onDestroy() {
        // Removes any bind-account tips that guestLogin may have shown before the base cleanup
        // runs.
        LoginManager.getInstance().destroyBindAccountTips();
        super.onDestroy();
    }
}
