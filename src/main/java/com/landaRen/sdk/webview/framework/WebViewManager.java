/*
 * Gives access to a lazily created, process-wide singleton that builds VideoEnabledWebView
 * instances with a fixed set of WebSettings and tears web views down. getWebView creates and
 * configures a new view on every call, and onDestroy stops loading, clears the cache and destroys
 * the view it is given.
 */
package com.landaRen.sdk.webview.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torvinor.support.basewebview.VideoEnabledWebView;

public class WebViewManager {

    public Context context = null;

    public static WebViewManager getInstance() {

        return WebviewHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class, and class
     * initialization makes that a single, thread-safe construction.
     */
    public static class WebviewHolder {

        public static final WebViewManager INSTANCE = new WebViewManager();


    }

    @SuppressLint("SetJavaScriptEnabled")
    private VideoEnabledWebView initSetting(VideoEnabledWebView wv) {

        wv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings settings = wv.getSettings();
        // js 接口, 必须加的
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        // 将图片调整到适合webview 的大小合适
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager is shared across the process, so enabling cookies here affects every web
        // view in the app.
        cookieManager.setAcceptCookie(true);
        // 设置是否支持多窗口
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 缩放
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // Scripts loaded from file URLs cannot read other file URLs or content from any other
        // origin.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);


        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setMediaPlaybackRequiresUserGesture(false);
        //界面以100%加载
        settings.setTextZoom(100);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 以兼容模式允许https与http混合内容
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        }

        return wv;
    }

    public VideoEnabledWebView getWebView(Context context) {

        return initSetting(new VideoEnabledWebView(context));
    }

    public void onDestroy(WebView wv) {

        if (wv != null) {

            wv.stopLoading();
            // clearCache(false) clears only the in-memory cache and keeps disk files; the view is
            // stopped and emptied of children first, and it must not be used after destroy.
            wv.clearCache(false);
            wv.removeAllViews();
            wv.destroy();
        }
    }
}
