/*
 * Asset paths for the web view's images, each built on the shared BASE folder prefix, so moving
 * the folder only means changing BASE.
 */
package com.landaRen.sdk.webview.constants;

public interface Icon {
    String BASE = "sdk/webview/";
    String CLOSE = BASE + "close.png";
    String CLOSE_SELECTED = BASE + "close_selected.png";
    String NAVIGATION_BG = BASE + "navigation_bg.png";
    String BG = BASE + "bg.png";
    String HEXAGONAL = BASE + "hexagonal.png";
    //前进
    String FORWARD = BASE + "forward.png";
    /**
     * Forward, back and reload each have three images: normal, selected and unclicked.
     */
    String FORWARD_SELECTED = BASE + "forward_selected.png";
    String FORWARD_UNCLICKED = BASE + "forward_unclicked.png";
    //返回
    String BACK = BASE + "back.png";
    String BACK_SELECTED = BASE + "back_selected.png";
    String BACK_UNCLICKED = BASE + "back_unclicked.png";
    //刷新
    String RELOAD = BASE + "reload.png";
    String RELOAD_SELECTED = BASE + "reload_selected.png";
    String RELOAD_UNCLICKED = BASE + "reload_unclicked.png";

    String WEB_LOADING = BASE + "web_loading.png";
    String LOADING = BASE + "loading.png";
}
