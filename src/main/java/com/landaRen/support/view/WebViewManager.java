/*
 * Builds and configures WebViews through one shared instance, which a nested holder class creates
 * when first used. Every WebView, whether made here or passed in, goes through initSetting, which
 * turns on JavaScript, storage, caching, cookies and zoom with hidden controls. cacheUrl loads a
 * URL in a new WebView and, when asked, destroys it through onDestroy once the page finishes
 * loading.
 */
package com.landaRen.support.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landaRen.support.utils.LogUtils;

public class WebViewManager {

    public Context context = null;

    /**
     * Holder idiom: the JVM initializes this class, and so INSTANCE, once, on first access.
     */
    public static class WebviewHolder {
        public static final WebViewManager INSTANCE = new WebViewManager();
    }

    public static WebViewManager getInstance(){
       return WebviewHolder.INSTANCE;
    }

    /**
     * Changes the given WebView in place and returns that same object, so callers keep its
     * subtype.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private <T extends WebView> T initSetting(T mWebView) {
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        CookieManager.getInstance().setAcceptCookie(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);


        // File URLs may not read other files or other origins, even though plain file access is on
        // above.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Fixes text scaling at 100 percent.
        webSettings.setTextZoom(100);
        // Mixed-content mode exists only from Lollipop, so older versions keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        return mWebView;
    }

    /**
     * Defaults isDestroy to true, so the WebView is torn down after its first finished page.
     */
    public WebView cacheUrl(Context context,String url){
        return cacheUrl(context, url, true);
    }

    public WebView getWebView(Context context){
        WebView webView = new WebView(context);
        return initSetting(webView);
    }
    /**
     * Configures a WebView the caller built, such as a subclass, and returns it with its type
     * unchanged.
     */
    public <T extends WebView> T getWebview(T webview) {
        return initSetting(webview);
    }

    /**
     * Does nothing on null; otherwise stops loading, drops child views and releases the WebView.
     */
    public void onDestroy(WebView webView) {
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView.clearCache(false);
        }
    }

    /**
     * Returns null when the context is null or the URL is null or empty; with isDestroy true, the
     * returned WebView is destroyed in onPageFinished.
     */
    public WebView cacheUrl(Context context,String url,boolean isDestroy){
        LogUtils.d("cache url:" + url + ",isDestroy:" + isDestroy);
        if (!TextUtils.isEmpty(url) && context != null) {
            WebView webView = getWebView(context);
            webView.loadUrl(url);
            if (isDestroy) {
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        LogUtils.d("onPageFinished");
                        onDestroy(webView);
                    }
                });
            }
            return webView;
        } else {
            LogUtils.e("url is empty!");
            return null;
        }
    }
}
