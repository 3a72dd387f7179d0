/*
 * Bridges a share request from a web page to the native framework. invoke tags the request with
 * this bridge's web view name and the callback id, then passes its JSON text to the framework's
 * web/share module call.
 */
package com.landaRen.sdk.webview.common.system.software.broswer;

import android.webkit.WebView;

import com.torvinor.framework.base.FrameworkHandler;
import com.torvinor.support.basewebview.js.BaseCallbackBridge;
import com.landaRen.support.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OnMenuShareBridge extends BaseCallbackBridge {
    public String webViewName = "";

    public OnMenuShareBridge(String name) {
        this.webViewName = name;
    }

    @Override
    public void invoke(WebView webView, JSONObject request, String callbackId) {
        String content = "";
        // A null request sends an empty string; if tagging fails, the request is still sent
        // without the missing fields.
        if (request != null) {
            try {
                request.put("webViewName", webViewName);
                request.put("callbackName", callbackId);
            } catch (JSONException ex) {
                LogUtils.d("OnMenuShareBridge invoke", ex);
            }
            content = request.toString();
        }
        FrameworkHandler.Companion.getInstance().moduleCall("web", "share","share", content);
    }
}
