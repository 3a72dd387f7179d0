/*
 * Shows the real-name screen for the "Login.RealName" configuration. It takes the user id and
 * token from the starting intent's "uid" and "token" extras and passes them to RealNameLayout
 * before making the layout the activity's content. Back presses are intercepted. The data returned
 * to the previous model is the inherited backIntent, tagged with the screen it came from.
 */
package com.landaRen.sdk.platform.module.realname;

import android.content.Intent;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity;
import com.landaRen.sdk.platform.module.realname.view.RealNameLayout;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import app.runtime.EmptyArray;

public class NewRealNameActivity extends BaseInterfaceActivity {

    public static RuntimeDirector m__m;

    public String uid;
    public String token;
    public RealNameLayout mLayout;

    public NewRealNameActivity(SdkActivity activity, Intent intent) {
        super("Login.RealName", activity, intent);

        // getStringExtra yields null when an extra is missing, so the layout can receive null for
        // either value.
        uid = intent.getStringExtra("uid");
        token = intent.getStringExtra("token");

        mLayout = new RealNameLayout(activity);
        mLayout.setUserInfo(uid, token);
        activity.setContentView(mLayout);
    }

    @Override
    public boolean interceptBackPressed() {
        RuntimeDirector m__m = this.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (boolean) m__m.invocationDispatch(0, this, EmptyArray.EMPTY);
        }
        return true;
    }

    @Override
    public String getBackModel() {
        RuntimeDirector m__m = this.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (String) m__m.invocationDispatch(1, this, EmptyArray.EMPTY);
        }
        return backModel;
    }

    @Override
    public Intent getBackData() {
        RuntimeDirector m__m = this.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (Intent) m__m.invocationDispatch(2, this, EmptyArray.EMPTY);
        }
        // With no backIntent there is nothing to tag, and null is returned. Otherwise the same
        // object gets "from_model" set to "real_name", so repeated calls overwrite that one extra.
        if (backIntent == null) {
            return null;
        }
        backIntent.putExtra("from_model", "real_name");
        return backIntent;
    }
}
