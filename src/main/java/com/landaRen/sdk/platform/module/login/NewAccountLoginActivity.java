/*
 * Shows the account-and-password login screen inside a host SdkActivity and keeps it in step with
 * the replaceable UI configuration for "Login.AccountLogin". The constructor reads whether the
 * back button is visible, registers a listener for element updates, and then builds the layout and
 * makes it the activity's content. Touch dispatch consumes multi-finger events.
 */
package com.landaRen.sdk.platform.module.login;

import android.content.Intent;
import android.view.MotionEvent;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.module.login.view.AccountLoginLayout;
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity;
import com.landaren.combo.plugin.ui.AbstractComboUIEvent;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class NewAccountLoginActivity extends BaseInterfaceActivity {

    public static RuntimeDirector m__m;

    public AccountLoginLayout mLayout;

    public NewAccountLoginActivity(SdkActivity activity, Intent intent) {
        super("Login.AccountLogin", activity);

        AbstractComboUIEvent<?> interfaceEvent = ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.AccountLogin");
        boolean passportBackButtonVisible = interfaceEvent.elementsManager().getElement("Login.AccountLogin.BackButton").getVisible();
        // The listener is registered before mLayout is assigned, so the null check drops any
        // update that arrives before the layout exists. Only the first element of each list is
        // used: the agreement checkbox sets the layout to the inverse of its checked flag, and any
        // other id has its text sent to setUserInfo with an empty second argument.
        interfaceEvent.registerUpdateListener((list) -> {
            if (mLayout == null || list.isEmpty()) {
                return null;
            }
            if (list.get(0).getId().equals("Login.AccountLogin.UserAgreementCheckBox")) {
                mLayout.setAgreementCheck(!list.get(0).isChecked());
            } else {
                mLayout.setUserInfo(list.get(0).getText(), "");
            }
            return null;
        });

        mLayout = new AccountLoginLayout(activity, passportBackButtonVisible);

        activity.setContentView(mLayout);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When m__m is set and reports a redirect for index 0, the event goes to
        // invocationDispatch and that result is returned instead.
        RuntimeDirector m__m = this.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (boolean) m__m.invocationDispatch(0, this, new Object[]{ev});
        }
        // Two or more pointers return true at once, so multi-touch never reaches the base
        // dispatch.
        if (ev.getPointerCount() > 1) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
