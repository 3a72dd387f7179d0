/*
 * Adds a loading toast to SimpleSubscriber's request callbacks. The constructor captures the
 * current activity, and onStart shows a loading toast with notice text. onCompleted, onError and
 * onNext each close that toast through dismissDialog before or while handing on to the parent.
 * Both showing and closing happen only when the captured activity is non-null and not finishing.
 * Subclasses supply call and may override getNoticeText to replace the default localized request
 * message.
 */
package com.torvinor.module.platform.http;

import android.app.Activity;
import android.text.TextUtils;

import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.utils.LogUtils;
import com.landaren.combo.dialog.ProgressDialog;
import com.landaren.combo.language.MultiLangManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import app.runtime.EmptyArray;

/**
 * Http proxy with progress bar support
 *
 */

public abstract class ProgressSubscriber<T> extends SimpleSubscriber<T> {
    public static RuntimeDirector m__m;

    public Activity mActivity;
    public ProgressDialog mDialog;

    public ProgressSubscriber() {
        // Captured once, so later checks refer to the activity current at construction, not the
        // one current when a callback runs.
        mActivity = ComboApplication.getCurrentActivity();
    }

    public void dismissDialog() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, EmptyArray.EMPTY);
            return;
        }

        // A null or finishing activity skips the close call.
        if (null != mActivity && !mActivity.isFinishing()) {
            ReplaceableUIManager.INSTANCE.closeToastWithLoading();
        }
    }

    @Override
    public void onCompleted() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, EmptyArray.EMPTY);
            return;
        }

        LogUtils.d("progress onCompleted");
        super.onCompleted();
        dismissDialog();
    }

    @Override
    public void onError(Throwable e) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[] { e });
            return;
        }

        // Closing comes first. super.onError then posts the error toast and afterwards calls
        // onCompleted, which on this class closes the loading toast a second time.
        dismissDialog();
        super.onError(e);
    }

    @Override
    public void onNext(T t) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, new Object[] { t });
            return;
        }

        // The parent calls call and then onCompleted. This override reverses that, closing the
        // loading toast before call receives the result, and the parent's onNext does not run.
        onCompleted();
        call(t);
    }

    @Override
    public void onStart() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, EmptyArray.EMPTY);
            return;
        }

        super.onStart();
        if (null != mActivity && !mActivity.isFinishing()) {
            // Empty or null notice text falls back to the localized "phone_message_request"
            // string.
            String topNotice = !TextUtils.isEmpty(this.getNoticeText()) ? this.getNoticeText() : MultiLangManager.INSTANCE.getString("phone_message_request");
            ReplaceableUIManager.INSTANCE.showToastWithLoading(topNotice);
        }
    }

    @Deprecated
    @SuppressWarnings("PMD.UselessOverridingMethod")
    public String getNoticeText() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return (String) runtimeDirector.invocationDispatch(4, this, EmptyArray.EMPTY);
        }

        // Returning an empty string makes onStart use the localized message unless a subclass
        // returns its own text.
        return "";
    }

}
