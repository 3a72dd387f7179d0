package com.torvinor.support.basewebview;

import android.webkit.WebView;

/** Page-load progress (0..100) that WebViewChromeClient passes on. */
public interface ProgressCallback {
    /**
     * newProgress is passed on unchanged, after the chrome client's own handling.
     */
    void onProgressChanged(WebView view, int progress);
}
