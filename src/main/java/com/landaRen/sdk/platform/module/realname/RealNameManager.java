/*
 * Process-wide singleton that starts the real-name screen and passes its outcome back to the
 * caller. open records the caller's RealNameCallback and flow type, reports an analytics show
 * event, and starts SdkActivity with RealNameActivity as its model plus an optional return target
 * and dialog texts. callback reports success analytics, invokes the stored callback and clears it,
 * so later calls do not reach that caller again. showTips builds the leave-confirmation dialog
 * used by the real-name screen's back handling.
 */
package com.landaRen.sdk.platform.module.realname;

import android.content.Intent;
import android.text.TextUtils;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.callback.RealNameCallback;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.torvinor.module.platform.zxing.view.TwoBottomBtnDialog;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.module.login.LoginManager;
import com.landaRen.support.utils.ActivityManager;

/**
 * 实名验证结果回调管理
 */
public class RealNameManager {

    /**
     * Flow type of the most recent open call, one of the TYPE_ constants; the report methods read
     * it to pick event codes, and each open overwrites it.
     */
    public int realType = 1;

    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_REGISTER = 2;
    public static final int TYPE_BIND = 3;
    public static final int TYPE_PAY = 4;
    public static final int TYPE_TAPTAP = 5;

    /**
     * Holder class: the JVM creates INSTANCE on first access through getInstance, and class
     * initialization makes that thread-safe.
     */
    public static class Inner {
        public static final RealNameManager INSTANCE = new RealNameManager();
    }

    public static RealNameManager getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * Only one pending callback is kept; a new open replaces any callback that has not fired yet.
     */
    public RealNameCallback callback;

    private void reportOpen() {
        String reportCode = "";
        // TYPE_TAPTAP (5) and any unlisted type match no case, so the empty code is still passed
        // to analysisReport.
        switch (realType) {
            case 1:
                reportCode = "idcard_login_show";
                break;
            case 2:
                reportCode = "idcard_signin_show";
                break;
            case 3:
                reportCode = "idcard_bind_show";
                break;
            case 4:
                reportCode = "idcard_pay_show";
                break;
        }
        MDKTools.analysisReport(reportCode);
    }

    private void reportSuccess() {
        String reportCode = "";
        // Same mapping as reportOpen but with success codes; for example type 3 reports
        // idcard_bind_success.
        switch (realType) {
            case 1:
                reportCode = "idcard_login_success";
                break;
            case 2:
                reportCode = "idcard_signin_success";
                break;
            case 3:
                reportCode = "idcard_bind_success";
                break;
            case 4:
                reportCode = "idcard_pay_success";
                break;
        }
        MDKTools.analysisReport(reportCode);
    }

    public void callback(boolean isSuccess) {
        if (isSuccess) {
            reportSuccess();
        }
        // Clearing after the call makes delivery one-shot, so a success from RealNameActivity and
        // a later failure from the dialog cannot both reach the caller.
        if (null != callback) {
            if (isSuccess) {
                callback.onSuccess();
            } else {
                callback.onFailed();
            }
            callback = null;
        }
    }

    /**
     * Defaults to empty close texts and isLoginCallback true.
     */
    public void open(String backModel, Intent intent, RealNameCallback callback, int type) {
        open(backModel, intent, "", "", true, callback, type);
    }

    public void open(RealNameCallback callback, int type) {
        open("", null, callback, type);
    }

    /**
     * Passes a null callback, so the outcome is only reported to analytics.
     */
    public void open(int type) {
        open(null, type);
    }

    public void open(String backModel, Intent intent, int type) {
        open(backModel, intent, null, type);
    }

    /**
     * Used when the caller supplies its own dialog texts and login-callback flag; there is no back
     * model, so finishing leads to login handling rather than a return target.
     */
    public void open(boolean isLoginCallback, String closeNotice, String closeLeftBtn, RealNameCallback callback, int type) {
        open("", null, closeNotice, closeLeftBtn, isLoginCallback, callback, type);
    }

    public void open(String backModel, Intent intent, String closeNotice, String closeLeftBtn, boolean isLoginCallback, RealNameCallback callback, int type) {
        this.callback = callback;
        this.realType = type;
        reportOpen();

        Intent realIntent = new Intent(MDKConfig.getInstance().getActivity(), SdkActivity.class);
        realIntent.putExtra("model", RealNameActivity.class.getName());
        // The caller's extras are copied only together with a back model; without one, the intent
        // argument is ignored.
        if (!TextUtils.isEmpty(backModel)) {
            realIntent.putExtra("back_model", backModel);
            if (null != intent) {
                realIntent.putExtras(intent);
            }
        }
        if (!TextUtils.isEmpty(closeNotice)) {
            realIntent.putExtra("realname_close_notice", closeNotice);
        }
        if (!TextUtils.isEmpty(closeLeftBtn)) {
            realIntent.putExtra("realname_close_left_btn", closeLeftBtn);
        }
        realIntent.putExtra("is_login_callback", isLoginCallback);
        // CLEAR_TOP removes activities above an existing SdkActivity instance in the task instead
        // of stacking another one.
        realIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        MDKConfig.getInstance().getActivity().startActivity(realIntent);
    }

    /**
     * isUiSelect decides where the user goes after abandoning. false clears every activity tracked
     * by ActivityManager. true returns to the login UI, or backs out of the host when a back model
     * exists.
     */
    public void showTips(SdkActivity sdkActivity, String backModel, boolean isUiSelect, String notice, String closeLeftBtn, Intent intent) {
        new TwoBottomBtnDialog(sdkActivity, new TwoBottomBtnDialog.OnClick() {
            @Override
            public void onClick(int position) {
                // Only position 2 acts; any other click leaves the flow and the pending callback
                // untouched.
                if (position == 2) {
                    // Failure is reported to the pending caller before navigating away.
                    getInstance().callback(false);
                    if (!isUiSelect) {
                        ActivityManager.getInstance().clear();
                        return;
                    }
                    if (TextUtils.isEmpty(backModel)) {
                        LoginManager.getInstance().showLoginUI();
                    } else {
                        sdkActivity.onCodeBackPressed(true);
                    }
                }
            }
        }, notice, closeLeftBtn, MDKTools.getString("realname_continue")).show();
    }
}
