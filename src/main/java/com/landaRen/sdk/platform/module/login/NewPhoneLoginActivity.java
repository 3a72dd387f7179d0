/*
 * Shows the phone-number login screen for the "Login.PhoneLogin" UI configuration inside a host
 * SdkActivity. The constructor reads whether the back button is visible, registers a listener for
 * element updates, and then builds PhoneLoginLayout with that flag and makes it the activity's
 * content. Touch dispatch consumes multi-finger events.
 */
package com.landaRen.sdk.platform.module.login;

import android.content.Intent;
import android.view.MotionEvent;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity;
import com.landaRen.sdk.platform.module.login.view.PhoneLoginLayout;
import com.landaren.combo.plugin.ui.AbstractComboUIEvent;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class NewPhoneLoginActivity extends BaseInterfaceActivity {

    public static RuntimeDirector m__m;

    public PhoneLoginLayout mLayout;

    public NewPhoneLoginActivity mNewPhoneLoginActivity = this;

    /**
     * Visibility of the configured back button, read once in the constructor and passed to the
     * layout; later updates do not change it.
     */
    public boolean back;

    public NewPhoneLoginActivity(SdkActivity activity, Intent intent) {
        super("Login.PhoneLogin", activity);

        AbstractComboUIEvent<?> interfaceEvent = ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.PhoneLogin");
        back = interfaceEvent.elementsManager().getElement("Login.PhoneLogin.BackButton").getVisible();
        // Updates that arrive before mLayout exists are dropped by the null check. Only the first
        // element counts: the agreement checkbox sets the layout to the inverse of its checked
        // flag, the captcha input resets the captcha, and any other id is ignored.
        interfaceEvent.registerUpdateListener((list) -> {
            if (mLayout == null || list.isEmpty()) {
                return null;
            }
            if (list.get(0).getId().equals("Login.PhoneLogin.UserAgreementCheckBox")) {
                mLayout.setAgreementCheck(!list.get(0).isChecked());
            } else if (list.get(0).getId().equals("Login.PhoneLogin.CaptchaInput")) {
                mLayout.resetCaptcha();
            }
            return null;
        });

        mLayout = new PhoneLoginLayout(activity, back);
        activity.setContentView(mLayout);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        RuntimeDirector m__m = this.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (boolean) m__m.invocationDispatch(0, this, new Object[]{ev});
        }
        // Two or more pointers return true straight away, so multi-touch never reaches the base
        // dispatch.
        if (ev.getPointerCount() > 1) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
