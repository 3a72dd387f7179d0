/*
 * Shows a named content web view in a separate WebActivity, so the page can run in a different
 * orientation from the caller. The carrier never keeps that activity. close, hide and the layout
 * callback each look it up through the content view's current activity, and act only when it is a
 * WebActivity. The view must already be registered under name when the carrier is constructed.
 */
package com.landaRen.sdk.webview.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import com.torvinor.support.basewebview.ObjectWrapperForBinder;
import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.entity.GameFrame;
import com.landaRen.sdk.webview.framework.activity.WebActivity;

public class ActivityCarrier implements BaseCarrier {
    public ContentWebView contentWebView;
    public Activity activity;
    public boolean backEnabled;
    public String orientation;
    public String name;
    public GameFrame gameFrame;

    public ActivityCarrier(Activity activity, String name, boolean backEnabled, String orientation) {
        this.activity = activity;
        this.backEnabled = backEnabled;
        this.orientation = orientation;
        this.name = name;
        // Looked up once, at construction.
        contentWebView = MiHoYoWebview.get(name).getContentWebView();
    }

    @Override
    public void close() {
        if (contentWebView != null) {
            Activity calledActivity = contentWebView.getActivity();
            if (calledActivity instanceof WebActivity) {
                ((WebActivity) calledActivity).close();
            }
        }
    }

    @Override
    public void hide() {
        if (contentWebView != null) {
            Activity calledActivity = contentWebView.getActivity();
            if (calledActivity instanceof WebActivity) {
                ((WebActivity) calledActivity).hide();
            }
        }
    }

    @Override
    public void setFrame(GameFrame gameFrame) {
        this.gameFrame = gameFrame;
    }

    @Override
    public void setWebView(ContentWebView webView) {

    }

    @Override
    public void show() {
        if (activity != null && contentWebView != null) {
            // Skips the launch when the activity hosting the content view is already finishing or
            // destroyed.
            if (contentWebView.getActivity().isFinishing() || contentWebView.getActivity().isDestroyed()) {
                return;
            }
            Intent intent = new Intent(activity, WebActivity.class);
            Bundle bundle = new Bundle();
            // The started activity receives the orientation, the view name and a binder-wrapped
            // layout listener in its extras.
            intent.putExtra("oritentation", orientation);
            intent.putExtra("webview_name", name);
            // The listener crosses the intent inside a binder wrapper. When invoked, it pushes the
            // current gameFrame and backEnabled into whichever WebActivity now hosts the content
            // view.
            bundle.putBinder("global_listener", new ObjectWrapperForBinder(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (contentWebView != null) {

                        Activity calledActivity = contentWebView.getActivity();

                        if (calledActivity instanceof WebActivity) {
                            ((WebActivity) calledActivity).setFrame(gameFrame);
                        }

                        if (calledActivity instanceof WebActivity) {
                            ((WebActivity) calledActivity).setBackEnabled(backEnabled);
                        }
                    }
                }
            }));
            intent.putExtras(bundle);
            activity.startActivity(intent);

        }
    }
}
