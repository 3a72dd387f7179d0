/*
 * Maps image names to file paths. Each constant joins the shared BASE directory to a file name,
 * and getIconPath strips that directory back off before asking the support library's Icon
 * singleton for the actual resource. Names ending in .9.png follow the Android nine-patch
 * convention, whose border pixels mark the stretchable areas, and are used for backgrounds and
 * buttons that must resize. The nested Ext class holds bare file names that carry no BASE prefix.
 */
package com.landaRen.sdk.platform.constants;

/**
 * @Description 图片 or 动画
 */
public class Icon {
    /**
     * Converts one of the constants below into whatever the support library's getIcon returns, by
     * first reducing it to a name relative to BASE. For example, TITLE, which is BASE plus
     * "logo.png", is looked up as "logo.png". A string that does not contain BASE, such as an Ext
     * value, is passed through unchanged.
     */
    public static String getIconPath(String path) {
        // String.replace removes every occurrence of BASE, not only a leading one, and a null path
        // throws NullPointerException here. Reassigning the parameter has no effect on the
        // caller's string.
        path = path.replace(Icon.BASE, "");
        return com.torvinor.support.base.Icon.INSTANCE.getIcon(path);
    }

    //Base paths
    public static final String BASE = "sdk/image/mdk/normal/";

    //BG & Btn
    public static final String TITLE = BASE + "logo.png";
    /**
     * These are compile-time constant expressions, so Java inlines their values into the classes
     * that use them. After BASE or a file name changes, those classes must be recompiled to see
     * the new value.
     */
    public static final String BG = BASE + "bg.9.png";
    public static final String BG_TWO = BASE + "bg_two.9.png";
    public static final String BTN = BASE + "btn.9.png";
    public static final String BTN_UNCLICK = BASE + "btn_unclick.9.png";
    public static final String BTN_FRAME = BASE + "btn_frame.9.png";
    public static final String BTN_PRESSED = BASE + "btn_pressed.9.png";
    public static final String BTN_FRAME_PRESSED = BASE + "btn_frame_pressed.9.png";
    public static final String BTN_TWO = BASE + "btn_two.9.png";
    public static final String BTN_TWO_PRESSED  = BASE + "btn_two_pressed.9.png";
    public static final String CLOSE = BASE + "close.png";
    public static final String CLOSE_GRAY = BASE + "close_gray.png";
    public static final String INPUT_BG = BASE + "input_bg.9.png";
    public static final String SELECT_BG = BASE + "select_bg.9.png";

    //Webview
    public static final String WEB_BACK_GRAY_DEPRECATED = BASE;
    /**
     * Each *_DEPRECATED value is exactly BASE, so it names a directory and no file.
     */
    public static final String WEB_BACK_DEPRECATED = BASE;
    public static final String WEB_BACK = BASE + "web_back.png";
    public static final String WEB_BACK_PRESSED = BASE + "web_back_pressed.png";
    public static final String WEB_NEXT_DEPRECATED = BASE;
    public static final String WEB_NEXT_GRAY_DEPRECATED = BASE;
    public static final String WEB_REFRESH_DEPRECATED = BASE;
    public static final String WEB_CLOSE_DEPRECATED = BASE;
    public static final String WEB_NETWORK_ERROR = BASE + "h5_network_error.png";
    public static final String WEB_CLOSE = BASE + "web_close.png";
    public static final String WEB_CLOSE_PRESSED = BASE + "web_close_pressed.png";

    //Tips
    public static final String TIPS = BASE + "tips.png";

    //Login|register
    public static final String ACCOUNT = BASE + "account.png";
    public static final String ACCOUNT_PRESSED = BASE + "account_pressed.png";
    public static final String GUEST = BASE + "guest.png";
    public static final String GUEST_PRESSED = BASE + "guest_pressed.png";
    public static final String TAP_TAP = BASE + "tap_tap.png";
    public static final String TAP_TAP_PRESSED = BASE + "tap_tap_pressed.png";

    //Phone|Email
    public static final String SELECT_DOWN = BASE + "select_down.png";
    public static final String SELECT_UP = BASE + "select_up.png";
    public static final String SELECT_PHONE = BASE + "select_phone.png";
    public static final String SELECT_EMAIL = BASE + "select_email.png";
    public static final String SELECT_GUEST = BASE + "select_guest.png";
    public static final String SELECT_TIME = BASE + "select_time.png";
    public static final String QUESTION = BASE + "question.png";
    public static final String EYES_CLOSE = BASE + "eyes_close.png";
    public static final String EYES_OPEN = BASE + "eyes_open.png";
    public static final String CLEAR = BASE + "clear.png";
    public static final String BACK = BASE + "back.png";

    //Pay
    public static final String ALIPAY_WHITE_BG = BASE + "alipay_white_bg.png";
    public static final String ALIPAY_BLUE_BG = BASE + "alipay_blue_bg.png";
    public static final String WECHAT_GREEN_BG = BASE + "wechat_green_bg.png";
    public static final String WECHAT_WHITE_BG = BASE + "wechat_white_bg.png";
    public static final String HUA_BEI_WHITE_BG = BASE + "huabei_white_bg.png";
    public static final String HUA_BEI_BLUE_BG = BASE + "huabei_blue_bg.png";
    public static final String PAY_SELECTED = BASE + "pay_selected.png";
    public static final String PAY_UNSELECTED = BASE + "pay_unselected.png";
    public static final String PAY_LOADING = BASE + "pay_loading.png";
    public static final String PAY_BTN_LOADING = BASE + "pay_btn_loading.png";
    public static final String PAY_SUCCESS = BASE + "pay_success.png";
    public static final String PAY_FAILED = BASE + "pay_failed.png";
    public static final String PAY_TIME_OUT = BASE + "pay_time_out.png";
    public static final String PAY_QUESTION = BASE + "pay_question.png";
    public static final String UA_SELECTED = BASE + "selected.png";
    public static final String UA_UNSELECTED = BASE + "unselected.png";

    //auto login
    public static final String DELETE = BASE + "delete.png";
    public static final String AUTO_LOGIN_LOADING = BASE + "auto_login_loading.png";
    public static final String ACCOUNT_LIST_DELETE = BASE + "account_list_delete.png";

    //shiren
    public static final String SHIREN_LOADING = BASE + "shiren_loading.png";

    /**
     * Unlike the outer constants, these are plain file names without the BASE directory. Note that
     * BG and BTN here end in .png, while the outer BG and BTN end in .9.png.
     */
    public static class Ext {
        public static final String BG = "bg.png";
        public static final String BTN = "btn.png";
        public static final String INPUT_BG = "input_bg.png";
        public static final String TIPS_BG = "tips_bg.png";
    }
}
