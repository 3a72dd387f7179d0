/*
 * Hands out WebViews configured the same way, through one shared instance. getWebView builds a new
 * WebView and getWebview configures one the caller made; both pass through initSetting, which
 * returns the object it was given. cacheUrl loads a URL into a new configured WebView and, by
 * default, tears it down with onDestroy once the page finishes.
 */
package com.landaren.sdk.payplatform.cashier.webview.wechat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewManager {

    public static final String WEIXIN_REFERER = "https://pay-referer.example";

    /**
     * The instance is created once, when this holder class is first loaded by getInstance.
     */
    public static class WebviewHolder {
        private static final WebViewManager INSTANCE = new WebViewManager();

        private WebviewHolder() {
        }
    }

    public static WebViewManager getInstance() {
        return WebviewHolder.INSTANCE;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private <T extends WebView> T initSetting(T webView) {

        // 禁用过度滚动
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        // 支持webview的宽图
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 关于对于表单数据的处理
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        // 接受cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        //启用支持多窗口。如果为false，默认的JavaScript窗口将始终被使用。如果为true为载入的webview提供了支持，它必须实现ChromeClient的onCreateWindow()方法
        settings.setSupportMultipleWindows(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setTextZoom(100);

        // setMixedContentMode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        return webView;
    }

    public WebView getWebView(Context context){
        WebView webView = new WebView(context);
        return initSetting(webView);
    }

    /**
     * Returns the same instance it was given, so a WebView subclass keeps its type for the caller.
     */
    public <T extends WebView> T getWebview(T webView) {
        return initSetting(webView);
    }

    public WebView cacheUrl(Context context, String url) {
        return cacheUrl(context, url, true);
    }

    /**
     * Returns null and loads nothing when url is empty or context is null. With isClear true, the
     * returned WebView is destroyed once onPageFinished fires, so callers must not keep using it
     * after that.
     */
    public WebView cacheUrl(Context context, String url, boolean isClear) {
        if(! TextUtils.isEmpty(url) && context != null){
            WebView webView =getWebView(context) ;
            webView.loadUrl(url);
            if(isClear){
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        onDestroy(webView);
                    }
                });
            }
            return webView;
        }
        return null;
    }

    public void onDestroy(WebView webView) {

        // A null WebView is ignored.
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            // false clears only the in-memory cache and keeps cached files on disk.
            webView.clearCache(false);
            // destroy comes last because the WebView must not be used after it.
            webView.destroy();
        }
    }
}
