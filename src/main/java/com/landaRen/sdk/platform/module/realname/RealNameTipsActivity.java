/*
 * Alternative real-name prompt screen with two buttons, built from the close texts, back model and
 * a copy of the launching intent. The right button only finishes the screen. The left button
 * finishes it and reports failure through RealNameManager. It then clears all activities, returns
 * to the login UI, or backs out to the back model, depending on is_select.
 */
package com.landaRen.sdk.platform.module.realname;

import android.content.Intent;
import android.text.TextUtils;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.module.BaseActivity;
import com.landaRen.sdk.platform.module.login.LoginManager;
import com.landaRen.sdk.platform.module.realname.view.RealNameTipsLayout;
import com.landaRen.support.utils.ActivityManager;

public class RealNameTipsActivity extends BaseActivity implements RealNameTipsLayout.Action {

    public RealNameTipsLayout mLayout;
    public boolean isSelect;

    public RealNameTipsActivity(SdkActivity activity, Intent intent) {
        super(activity, intent);
        // Defaults to true and plays the same role as isUiSelect in RealNameManager.showTips.
        isSelect = intent.getBooleanExtra("is_select", true);
        backIntent = copyIntent();
        String closeNotice = intent.getStringExtra("realname_close_notice");
        String closeLeftBtn = intent.getStringExtra("realname_close_left_btn");
        mLayout = new RealNameTipsLayout(activity, closeNotice, closeLeftBtn, backModel, backIntent);
        activity.setContentView(mLayout);
        mLayout.setAction(this);
    }

    @Override
    public void onLeftClick() {
        mSdkActivity.finish();
        RealNameManager.getInstance().callback(false);
        if (!isSelect) {
            ActivityManager.getInstance().clear();
            return;
        }
        if (TextUtils.isEmpty(backModel)) {
            LoginManager.getInstance().showLoginUI();
        } else {
            mSdkActivity.onCodeBackPressed(true);
        }
    }

    @Override
    public void onRightClick() {
        mSdkActivity.finish();
    }
}
