/*
 * Shows an auto-login notice and starts token verification at once. The constructor reports the
 * event, sets the layout, reads token, uid and username from the intent and hands them to the
 * presenter's startVerify. Back presses are always swallowed, and finishing swaps the exit
 * animation for a fade-out.
 */
package com.landaRen.sdk.platform.module.login;

import android.content.Intent;

import com.torvinor.module.platform.trace.MDKTracker;
import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.module.login.view.AutoLoginNoticeNewLayout;

/**
 * 自动登录提醒
 *
 */
public class AutoLoginNoticeActivity extends BaseMvpActivity<AutoLoginNoticePresenter> {
    /**
     * Read from intent extras, so each is null if its extra is missing.
     */
    public String token;
    public String uid;
    public String username;
    public AutoLoginNoticeNewLayout mLayout;


    public AutoLoginNoticeActivity(SdkActivity sdkActivity, Intent intent) {
        super(sdkActivity);
        MDKTools.analysisReport("autologin");
        MDKTracker.traceLogin(3, 1);
        mLayout = new AutoLoginNoticeNewLayout(sdkActivity);
        sdkActivity.setContentView(mLayout);

        token = intent.getStringExtra("token");
        uid = intent.getStringExtra("uid");
        username = intent.getStringExtra("username");
        // Relies on mPresenter already being set when the constructor body runs, since
        // verification starts here.
        mPresenter.startVerify(uid, token, username);
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation, and a fade-out for the exit.
        getSdkActivity().overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public boolean interceptBackPressed() {
        // Always returns true, so back presses never leave this screen.
        return true;
    }

    @Override
    public AutoLoginNoticePresenter getPresenter() {
        return new AutoLoginNoticePresenter(this);
    }


    public void setAccount(String username) {
    }
}
