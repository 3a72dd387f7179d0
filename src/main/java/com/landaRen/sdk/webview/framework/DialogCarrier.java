/*
 * Presents the content web view inside a WebDialog, created at construction with the caller's
 * activity and back setting, and forwards each carrier call to that dialog.
 */
package com.landaRen.sdk.webview.framework;

import android.app.Activity;

import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.entity.GameFrame;

public class DialogCarrier implements BaseCarrier {
    public WebDialog webDialog;

    public DialogCarrier(Activity activity, boolean backEnabled) {
        webDialog = new WebDialog(activity, backEnabled);
    }

    @Override
    public void close() {
        webDialog.close();
    }

    @Override
    public void hide() {
        webDialog.hide();
    }

    @Override
    public void setFrame(GameFrame frame) {
        if (webDialog != null) {
            webDialog.setFrame(frame);
        }
    }

    @Override
    public void setWebView(ContentWebView contentWebView) {
        if (webDialog != null) {
            // Places the content view as the dialog's content. ContentWebViewHolder calls this
            // once, right after creating the carrier.
            webDialog.setContentView(contentWebView);
        }
    }

    @Override
    public void show() {
        webDialog.show();
    }
}
