/*
 * Shows a small loading dialog that cannot be cancelled and holds a LoadingLayout with a caption.
 * The caption kept in text may be set before or after onCreate. setLoadingText stores it and
 * pushes it to the layout only once onCreate has built that layout, and onCreate applies whatever
 * was stored last. When the static RuntimeDirector m__m is set and reports a redirect for a
 * method's index, the call is dispatched and the local body skipped; the indices are 0 for
 * getSdkRelatedActivity, 1 for onCreate and 2 for setLoadingText.
 */
package com.landaren.combo.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.landaRen.support.utils.LogUtils;
import com.landaren.combo.views.LoadingLayout;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import app.runtime.EmptyArray;

public class ProgressDialog extends AlertDialog {
    public Activity mActivity;
    
    public String text;

    public static RuntimeDirector m__m;

    public ProgressDialog(Activity activity) {
        super(activity, android.R.style.Theme_Dialog);
        mActivity = activity;
    }

    public LoadingLayout mLoadingLayout;
    
    public Activity getSdkRelatedActivity() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (Activity) runtimeDirector.invocationDispatch(0, this, EmptyArray.EMPTY);
        }
        return mActivity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        
        LogUtils.d("ProgressDialog onCreate");

        mLoadingLayout = new LoadingLayout(getContext());
        setContentView(mLoadingLayout);
        setCancelable(false);
        // Without a window, both the styling below and the stored caption are skipped.
        if (getWindow() == null) {
            return;
        }
        // Transparent background, no dimming, sized to the content and centred, with the status
        // and navigation bars hidden in sticky immersive mode.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setDimAmount(0);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        mLoadingLayout.setText(text);
    }

    public void setLoadingText(String txt) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[]{txt});
            return;
        }
        text = txt;
        // The layout is null until onCreate runs, so earlier calls only store the text.
        if (mLoadingLayout != null) {
            mLoadingLayout.setText(text);
        }
    }
}
