/*
 * Shows a progress dialog while a subscription runs and dismisses it when the subscription
 * completes or fails. The dialog is built once in the constructor and shown in onStart with text
 * from getNoticeText, or the default loading string when that is empty. dismissDialog closes it
 * only after the parent class has handled the terminal event.
 */
package com.landaRen.support.http;

import android.app.Activity;
import android.text.TextUtils;

import com.landaRen.support.constants.S;
import com.landaren.combo.dialog.ProgressDialog;
import com.torvinor.module.platform.http.SimpleSubscriber;
import com.landaRen.support.utils.LogUtils;

/**
 * @Description: 在SimpleSubscriber的基础上添加进度显示
 */
public abstract class ProgressSubscriber<T> extends SimpleSubscriber<T> {
    private Activity mActivity;
    public ProgressDialog mDialog;


    public ProgressSubscriber(Activity activity) {
        super(activity);
        mActivity = activity;
        mDialog = new ProgressDialog(mActivity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A finishing activity cannot show a dialog, so it stays hidden and dismissDialog later
        // finds nothing to close.
        if (mActivity.isFinishing()) {
            return;
        }
        mDialog.show();
        if (TextUtils.isEmpty(getNoticeText())) {
            mDialog.setLoadingText(S.loading);
        } else {
            mDialog.setLoadingText(getNoticeText());
        }
    }

    /**
     * 子类可以重写这个方法来设置dialog显示的提示文字
     */
    public String getNoticeText() {
        return "";
    }

    public void dismissDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onCompleted() {
        LogUtils.d("progress onCompleted");
        super.onCompleted();
        dismissDialog();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        dismissDialog();
    }

}
