/*
 * Event-name strings that callers pass to WebviewH5Log.h5Report, which writes them into each
 * report's event field. The regions group calls the host makes on the webview, WebViewClient
 * callbacks, and calls arriving from page JavaScript through bridge modules. Each value is a
 * compile-time constant, so editing one changes the event string that every report for it carries.
 */
package com.torvinor.support.basewebview.h5log

object WebH5ConstFunction {

    // region 内部调用
    const val INVOKE_INIT: String = "webview_invoke_init"
    const val INVOKE_LOAD: String = "webview_invoke_load"
    const val INVOKE_SHOW: String = "webview_invoke_show"
    /**
     * The _due_to_life_cycle suffix keeps a show or hide triggered by the lifecycle apart from an
     * explicit INVOKE_SHOW or INVOKE_HIDE call.
     */
    const val INTERNAL_CALL_SHOW: String = "webview_invoke_show_due_to_life_cycle"
    const val INVOKE_HIDE: String = "webview_invoke_hide"
    const val INTERNAL_CALL_HIDE: String = "webview_invoke_hide_due_to_life_cycle"
    const val INVOKE_REMOVE: String = "webview_invoke_remove"
    const val INVOKE_CLOSE: String = "webview_invoke_close"
    const val INVOKE_PRELOAD: String = "webview_invoke_preload"
    /**
     * The value names a zoom frame, not the plain set_frame that the constant name suggests.
     */
    const val INVOKE_SET_FRAME: String = "webview_invoke_set_zoom_frame"
    const val INVOKE_HIDE_NAVIGATION_BAR: String = "webview_invoke_hide_navigation_bar"

    const val INVOKE_SET_BOUNCES_ENABLED: String = "webview_invoke_set_bounces_enabled"
    /**
     * This value and INVOKE_SET_ZOOM_ENABLED differ only by a trailing d, so they are reported as
     * two separate events.
     */
    const val INVOKE_SET_ZOOM_ENABLE: String = "webview_invoke_set_zoom_enable"
    const val INVOKE_SET_BACK_BUTTON_ENABLED: String = "webview_invoke_set_back_button_enabled"
    const val INVOKE_SET_ZOOM_ENABLED: String = "webview_invoke_set_zoom_enabled"
    // endregion

    // region 页面回调调用
    const val CALLBACK_PAGE_STARTED: String = "webview_client_callback_page_started"
    const val CALLBACK_PAGE_FINISHED: String = "webview_client_callback_page_finished"
    const val CALLBACK_PAGE_SHOULD_OVERRIDE_URL_LOADING: String =
        "webview_client_callback_should_override_url_loading"
    const val CALLBACK_PAGE_RENDER_PROCESS_GONE: String =
        "webview_client_callback_render_process_gone"
    /**
     * The value keeps the same webview_client_callback_ prefix as its siblings even though the
     * constant name lacks PAGE_.
     */
    const val CALLBACK_RECEIVER_SSL_ERROR: String = "webview_client_callback_received_ssl_error"
    const val CALLBACK_PAGE_RECEIVER_HTTP_ERROR: String =
        "webview_client_callback_received_http_error"
    const val CALLBACK_PAGE_RECEIVER_ERROR: String = "webview_client_callback_received_error"
    // endregion

    // region js调用
    const val ACTIVITY_BRIDGE_JS_CALL_COMBO_CHECK_PUSH_PERMISSION: String =
        "webview_js_call_combo_check_permission"
    const val ACTIVITY_BRIDGE_JS_CALL_COMBO_OPEN_PUSH_SETTING: String =
        "webview_js_call_combo_open_push_setting"
    /**
     * These two bridge events name opposite directions: combo to page, and page to game.
     */
    const val ACTIVITY_BRIDGE_COMBO_SEND_TO_JS: String = "webview_combo_send_to_js"
    const val ACTIVITY_BRIDGE_JS_SEND_TO_GAME: String = "webview_js_send_to_game"

    const val JS_CALL_SHOW_FILE_CHOOSE: String = "webview_js_call_combo_show_file_choose"

    // bridge模块
    const val BRIDGE_JS_CALL_COMBO_POST_MESSAGE: String = "webview_js_call_combo_post_message"

    // device 模块
    const val BRIDGE_JS_CALL_COMBO_GET_VOLUME_CALLBACK: String =
        "webview_js_call_combo_get_volume_callback"
    const val BRIDGE_JS_CALL_COMBO_DEVICE_FINGER_CALLBACK: String =
        "webview_js_call_combo_device_finger_callback"

    // h5_module
    const val INVOKE_GET_GLOBAL_USER_AGENT: String = "webview_invoke_get_global_user_agent"
    const val INVOKE_SET_GLOBAL_USER_AGENT: String = "webview_invoke_set_global_user_agent"
    const val INVOKE_SET_USER_AGENT: String = "webview_invoke_set_user_agent"
    const val INVOKE_GET_USER_AGENT: String = "webview_invoke_get_user_agent"

    // share_module
    const val BRIDGE_JS_CALL_COMBO_GET_SHARE_CHANNEL_CALLBACK: String =
        "webview_js_call_combo_get_share_channel_callback"
    /**
     * GetShareChannelBridge reports the share-channel constant above right after answering the
     * page's callback.
     */
    const val BRIDGE_JS_CALL_COMBO_MENU_SHARE_CALLBACK: String =
        "webview_js_call_combo_menu_share_callback"

    const val BRIDGE_JS_CALL_COMBO_GET_HTTP_HEADER_CALLBACK: String =
        "webview_js_call_combo_get_http_header_callback"
    // endregion

}
