/*
 * Collects relative asset paths for the web view's loading image, backgrounds, navigation buttons
 * and failure image, each built by appending a file name to one shared folder prefix.
 */
package com.torvinor.support.basewebview.constans;

public interface Icon {
     /**
      * Changing this prefix moves every path below, since each constant is built from it.
      */
     String PATH = "sdk/img/";

     // loading 图片
     String WEBVIEW_LOADING = PATH + "webview_loading_default.png";
     // 背景
     String WEBVIEW_BG = PATH + "webview_bg_default.png";
     // 导航背景
     String WEBVIEW_NAV_BG = PATH + "webview_nav_default.png";
     // 垂直背景
     String WEBVIEW_BG_VERTICAL = PATH + "webview_bg_v_default.png";
     // 返回按钮
     String WEBVIEW_NAV_BACK = PATH + "webview_nav_left_default.png";
     /**
      * Pressed state of the back button. The next, refresh and close buttons follow the same
      * pairing of default and pressed images.
      */
     String WEBVIEW_NAV_BACK_PRESSED = PATH + "webview_nav_left_pressed.png";
     // 返回不可用按钮
     String WEBVIEW_NAV_BACK__DISABLE = PATH + "webview_nav_left_disable.png";
     // 下一页按钮
     String WEBVIEW_NAV_NEXT = PATH + "webview_nav_right_default.png";
     String WEBVIEW_NAV_NEXT_PRESSED = PATH + "webview_nav_right_pressed.png";
     /**
      * Disabled state for the next button, matching the disabled back-button image above.
      */
     String WEBVIEW_NAV_NEXT_DISABLE = PATH + "webview_nav_right_disable.png";
     // 刷新按钮
     String WEBVIEW_NAV_REFRESH = PATH + "webview_nav_refresh_default.png";
     String WEBVIEW_NAV_REFRESH_PRESSED = PATH + "webview_nav_refresh_pressed.png";
     // 关闭按钮
     String WEBVIEW_NAV_CLOSE = PATH + "webview_nav_close_default.png";
     String WEBVIEW_NAV_CLOSE_PRESSED = PATH + "webview_nav_close_pressed.png";
     // 网页加载失败图
     String STATE_FAILURE = PATH + "states_failure_default.png";
}
