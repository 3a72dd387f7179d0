package com.torvinor.support.basewebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the SDK's in-game web windows. Full-screen video is shown by its
 * {@link WebViewChromeClient}, which hides this view while a video plays full screen.
 */
public class VideoEnabledWebView extends WebView {

    /**
     * Plain WebView constructors. All full-screen video handling is in WebViewChromeClient.
     */
    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
