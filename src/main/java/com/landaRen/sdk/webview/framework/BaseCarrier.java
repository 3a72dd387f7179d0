package com.landaRen.sdk.webview.framework;

import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.entity.GameFrame;

/**
 * What holds a web window on screen: a dialog over the game or an activity of its own.
 */
public interface BaseCarrier {
    void close();

    void hide();

    void show();

    /**
     * Frame values are in screen pixels, as GameFrame holds them.
     */
    void setFrame(GameFrame frame);

    void setWebView(ContentWebView contentWebView);
}
