/*
 * Lets the WebView load only URLs starting with "http"; any other scheme is reported as handled
 * and is not loaded.
 */
package com.landaRen.support.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BaseWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(!(url.startsWith("http") || url.startsWith("https"))){
            return true;
        }else{
            return super.shouldOverrideUrlLoading(view,url);
        }
    }

}
