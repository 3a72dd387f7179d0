/*
 * Connects a WebView's chrome events to the SDK screen. Progress goes to an optional
 * ProgressCallback. Window open and close requests go to an optional WindowCallback, and opening
 * falls back to the platform default when no callback is set. A page's full-screen video view is
 * added to the parent given by setVideoShowParentView. videoView and videoCallback hold the state
 * of that video path: onShowCustomView fills them and hides the web view, onHideCustomView empties
 * them and shows it again, and isVideoFullscreen reads videoView. The parent must be set before a
 * video goes full screen, or the request is refused.
 */
package com.torvinor.support.basewebview;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the SDK web views: passes load progress to a ProgressCallback and shows a
 * page's full-screen video in the parent view set by setVideoShowParentView, hiding the web view
 * until the video leaves full screen.
 */
public class WebViewChromeClient extends WebChromeClient {
    private final Activity activity;
    private final WebView webView;
    private ProgressCallback progressCallback;
    private ViewGroup videoParent;
    private View videoView;
    /**
     * Kept so onHideCustomView can tell the page its full-screen view is gone; it is cleared after
     * that call, so the page is told once per show.
     */
    private CustomViewCallback videoCallback;
    private WindowCallback windowCallback;

    /** Opens and closes the windows a page asks for (window.open / window.close). */
    public interface WindowCallback {
        boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);

        void onCloseWindow(WebView view);
    }

    public WebViewChromeClient(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void setWindowCallback(WindowCallback windowCallback) {
        this.windowCallback = windowCallback;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (windowCallback != null) {
            return windowCallback.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (windowCallback != null) {
            windowCallback.onCloseWindow(window);
        }
        // super runs even when windowCallback has handled the close.
        super.onCloseWindow(window);
    }

    /** True while a page's video is shown full screen. */
    public boolean isVideoFullscreen() {
        return videoView != null;
    }

    public void setVideoShowParentView(ViewGroup parent) {
        this.videoParent = parent;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressCallback != null) {
            progressCallback.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // With no parent set, or a video already full screen, the new view is refused at once by
        // reporting it hidden, so at most one video view is added at a time.
        if (videoParent == null || videoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoCallback = callback;
        videoParent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // INVISIBLE keeps the web view in the layout, still taking its space, while the video
        // fills the parent.
        webView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onHideCustomView() {
        // A hide without a matching show is ignored, so a repeated call neither removes a view
        // twice nor calls the page back again.
        if (videoView == null) {
            return;
        }
        videoParent.removeView(videoView);
        videoView = null;
        webView.setVisibility(View.VISIBLE);
        if (videoCallback != null) {
            videoCallback.onCustomViewHidden();
            videoCallback = null;
        }
    }
}
