/*
 * Owns one named content web view and the carrier that presents it, and forwards settings and
 * lifecycle calls to them. The carrier is created on the first show and is chosen from the URL, so
 * the URL and backEnabled must be set before that. isClosed is a one-way latch: once close runs,
 * every call it guards does nothing. The view's own close request routes into the same close.
 */
package com.landaRen.sdk.webview.framework;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.landaRen.support.utils.LogUtils;
import com.landaRen.sdk.webview.common.utils.ScreenUtils;
import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.constants.Window;
import com.landaRen.sdk.webview.entity.GameFrame;

public class ContentWebViewHolder {
    public ContentWebView contentWebView;
    public BaseCarrier carrier;
    public String url;
    public String name;
    public GameFrame gameFrame;
    public boolean isClosed = false;
    public boolean backEnabled = true;

    public Activity activity;

    public ContentWebViewHolder(Activity activity, String name) {
        this.name = name;
        this.activity = activity;
        init();
    }

    private void init() {
        this.contentWebView = new ContentWebView(activity, name);
        registerListener();
    }

    /**
     * Example: a url ending ?win_direction=landscape on a portrait screen gives an ActivityCarrier
     * with landscape. A matching orientation, no parameter, an empty url or any parsing exception
     * falls back to a dialog.
     */
    private BaseCarrier newCarrier() {
        if (!TextUtils.isEmpty(url)) {

            try {
                String dirParam = Uri.parse(url).getQueryParameter("win_direction");
                boolean spToPort = TextUtils.equals(dirParam, Window.WinDirection.LANDSCAPE.get()) && ScreenUtils.isPortrait(activity);
                boolean portToSp = TextUtils.equals(dirParam, Window.WinDirection.PORTRAIT.get()) && ScreenUtils.isLandscape(activity);

                if (spToPort || portToSp) {
                    return new ActivityCarrier(activity, name, backEnabled, dirParam);
                }
            } catch (Exception e) {
               LogUtils.d("newCarrier", e);
            }
        }
        return new DialogCarrier(activity,backEnabled);
    }

    public BaseCarrier getCarrier() {
        return carrier;
    }

    public ContentWebView getContentWebView() {
        return contentWebView;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getUserAgent() {
        return contentWebView.getWebView().getSettings().getUserAgentString();
    }

    private void registerListener() {
        contentWebView.setOnCloseListener(new ContentWebView.OnCloseListener() {
            @Override
            public void onClose() {
                ContentWebViewHolder.this.close();
            }
        });
    }

    /**
     * Sets the latch even when there is no carrier, so a holder closed before its first show can
     * never be shown.
     */
    public void close() {
        if (!isClosed) {
            if (carrier != null) {
                carrier.close();
            }
            isClosed = true;
        }
    }

    /**
     * Unlike close, hiding keeps the holder usable, and a later show reuses the same carrier.
     */
    public void hide() {
        if (!isClosed) {
            if (carrier != null) {
                carrier.hide();
            }
        }
    }

    public void hideNavigationBar(boolean hide) {
        if (!isClosed && contentWebView != null) {
            // Once setFrame has run, navigation bar requests are ignored, because gameFrame is
            // never cleared.
            if (gameFrame == null) {
                contentWebView.hideNavigationBar(hide);
            }
        }
    }

    public void load(String url) {
        if (!isClosed) {
            // The url is stored even if the web view is missing, and it decides the carrier on a
            // later first show.
            this.url = url;
            if (contentWebView != null && contentWebView.getWebView() != null) {
                contentWebView.getWebView().loadUrl(url);
            }
        }
    }

    public void setCarrier(BaseCarrier carrier) {
        this.carrier = carrier;
    }

    public void setContentWebView(ContentWebView contentWebView) {
        this.contentWebView = contentWebView;
    }

    /**
     * The frame is applied on the next show, not immediately.
     */
    public void setFrame(int x, int y, int w, int h) {
        this.gameFrame = new GameFrame(x, y, w, h);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserAgent(String userAgent) {
        if (!isClosed && contentWebView != null && contentWebView.getWebView() != null) {
            contentWebView.getWebView().getSettings().setUserAgentString(userAgent);
        }
    }

    /**
     * Only carriers created after this call see the value. An existing carrier keeps the value it
     * was built with.
     */
    public void setBackEnabled(boolean enabled) {
        this.backEnabled = enabled;
    }

    public void setBouncesEnabled(boolean enabled) {
        if (!isClosed && contentWebView != null) {
            WebView webView = contentWebView.getWebView();
            if (webView != null) {
                if (enabled) {
                    // ALWAYS allows overscroll with its bounce effect. NEVER disables overscroll.
                    webView.setOverScrollMode(WebView.OVER_SCROLL_ALWAYS);
                } else {
                    webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
                }
            }
        }
    }

    public void setZoomEnable(boolean enable) {
        if (!isClosed && contentWebView != null && contentWebView.getWebView() != null) {
            contentWebView.getWebView().getSettings().setSupportZoom(enable);
        }
    }

    public void show() {
        if (!isClosed) {
            if (carrier == null) {
                LogUtils.d("ContentWebView show : carrier is null and will be generated");
                // setWebView runs once, right after the carrier is created, to attach the content
                // view. ActivityCarrier finds the view by name instead.
                carrier = newCarrier();
                carrier.setWebView(contentWebView);
            }
            carrier.show();
            // Setting the frame after show still works for ActivityCarrier, whose layout callback
            // reads it later.
            if (gameFrame != null) {
                carrier.setFrame(gameFrame);
            }
        }
    }
}
