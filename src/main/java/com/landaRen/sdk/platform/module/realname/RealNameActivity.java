/*
 * Drives the real-name form screen: the constructor puts the layout into the host SdkActivity,
 * reads the caller's uid, token, close-prompt texts and login-callback flag from the launching
 * intent, and registers itself as the layout's listener. Form submissions go to
 * RealNamePresenter.verify, which calls back into bindSuccess once the server binds the ID card.
 * bindSuccess reports success through the shared RealNameManager callback. It then either hands
 * off to face verification or leaves the screen and, on the login path, completes the login.
 * onBack turns leaving into a confirmation dialog built by RealNameManager.
 */
package com.landaRen.sdk.platform.module.realname;

import android.content.Intent;
import android.text.TextUtils;

import com.torvinor.module.platform.trace.MDKTracker;
import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.MdkDomain;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.entity.BindRealNameEntity;
import com.landaRen.sdk.platform.entity.LoginEntity;
import com.landaRen.sdk.platform.entity.PhoneLoginEntity;
import com.landaRen.sdk.platform.module.login.LoginManager;
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager;
import com.landaRen.sdk.platform.module.realname.view.RealNameLayout;
import com.landaRen.sdk.platform.module.shiren.FaceVerifyActivity;
import com.landaRen.sdk.platform.module.web.WebManager;
import com.landaRen.support.utils.ToastUtils;

public class RealNameActivity extends BaseMvpActivity<RealNamePresenter> implements RealNameLayout.ActionListener {

    public RealNameLayout mLayout;
    public String uid;
    public String token;
    public String closeNotice;
    public String closeLeftBtn;
    /**
     * Defaults to true when the extra is absent. When false, bindSuccess skips
     * LoginManager.loginResult, and abandoning through the tips dialog clears all tracked
     * activities instead of returning to login UI.
     */
    public boolean isLoginCallback;

    public RealNameActivity(SdkActivity activity, Intent intent) {
        super(activity, intent);
        mLayout = new RealNameLayout(activity);
        activity.setContentView(mLayout);
        uid = intent.getStringExtra("uid");
        token = intent.getStringExtra("token");
        closeNotice = intent.getStringExtra("realname_close_notice");
        closeLeftBtn = intent.getStringExtra("realname_close_left_btn");
        isLoginCallback = intent.getBooleanExtra("is_login_callback", true);
        MDKTracker.traceRealName(1, 1);
        mLayout.setActionListener(this);
    }

    @Override
    public boolean interceptBackPressed() {
        return true;
    }

    @Override
    public RealNamePresenter getPresenter() {
        return new RealNamePresenter(this);
    }

    @Override
    public void onBack() {
        // When the intent carried no custom notice, the text is built by formatting the
        // realname_close_notice resource with the login resource string.
        String notice = TextUtils.isEmpty(closeNotice) ? String.format(MDKTools.getString("realname_close_notice"), MDKTools.getString("login")) : closeNotice;
        // isLoginCallback is passed as the dialog's isUiSelect flag, which decides where the user
        // lands after abandoning verification.
        RealNameManager.getInstance().showTips(getSdkActivity(), backModel, isLoginCallback, notice, closeLeftBtn, backIntent);
    }

    @Override
    public void onClose() {
        WebManager.getInstance().load(MdkDomain.webRealNameQuestion, null, null, 1, "", false);
    }

    @Override
    public void onVerify(String name, String idCard) {
        // uid and token may be empty here; the presenter then falls back to the current account's
        // values.
        mPresenter.verify(name, idCard, uid, token);
    }

    /**
     * Called by the presenter after the bind request succeeds; userId and token are the values
     * actually used to create the ticket.
     */
    public void bindSuccess(BindRealNameEntity realNameEntity, String userId, String token) {
        ToastUtils.show(mSdkActivity.getApplicationContext(), MDKTools.getString("realname_success"));
        // Success is reported before any face-verification step, so the stored RealNameCallback
        // fires and is cleared even when the user is sent on to FaceVerifyActivity.
        RealNameManager.getInstance().callback(true);
        if (null != realNameEntity) {
            LoginEntity loginEntity = new LoginEntity();
            loginEntity.setUid(userId);
            loginEntity.setToken(token);
            // Profile fields are copied only when a current account exists; otherwise the entity
            // carries just uid and token.
            Account account = MDKConfig.getInstance().getCurrentAccount();
            if (null != account) {
                loginEntity.setName(account.getNotNullName());
                loginEntity.setMobile(account.getNotNullMobile());
                loginEntity.setEmail(account.getNotNullEmail());
                loginEntity.setEmailVerify(account.getNotNullEmailVerify());
            }
            PhoneLoginEntity phoneLoginEntity = new PhoneLoginEntity(loginEntity);
            phoneLoginEntity.updateRealPeopleInfo(realNameEntity.getOperation(), realNameEntity.getRealName(), realNameEntity.getIdCard());
            // When the server's operation data says a real-person check is still needed,
            // navigation moves to face verification and returns early, skipping the screen close
            // and login result below.
            if (phoneLoginEntity.needRealPerson()) {
                FaceVerifyActivity.Companion.navigate(phoneLoginEntity);
                return;
            }
        }
        mSdkActivity.onCodeBackPressed();
        // The login result is delivered only when there is no back model to return to and the flow
        // was started with the login callback enabled.
        if (TextUtils.isEmpty(backModel) && isLoginCallback) {
            LoginManager.getInstance().loginResult(MDKConfig.getInstance().getCurrentAccount().getUid(),
                    MDKConfig.getInstance().getCurrentAccount().getToken(), false);
            LoginSuccessTipsManager.getInstance().showOld();
        }
    }

    @Override
    public Intent getBackData() {
        // A null back intent yields null; otherwise the intent is tagged with from_model set to
        // real_name before being returned.
        if (null == backIntent) {
            return null;
        }
        backIntent.putExtra("from_model", "real_name");
        return backIntent;
    }

    @Override
    public String getBackModel() {
        return backModel;
    }
}
