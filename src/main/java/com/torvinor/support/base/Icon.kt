/*
 * Holds relative asset paths for the SDK's common images, each built by prefixing a file name with
 * BASE, so every constant starts with "sdk/image/common/". Because they are const, each path is
 * joined at compile time and Java sees it as a static final field. Names ending in ".9.png" are
 * Android nine-patch images, which stretch only in marked regions, and are used for buttons,
 * backgrounds and inputs. getIcon builds paths for files that have no constant, and Ext keeps bare
 * file names that carry no prefix.
 */
package com.torvinor.support.base

object Icon {
    const val BASE = "sdk/image/common/"

    /**
     * Adds no separator, so getIcon("x.png") gives "sdk/image/common/x.png" and subName is
     * appended exactly as given.
     */
    fun getIcon(subName: String): String {
        return BASE + subName
    }

    const val ACCOUNT = BASE + "account.png"
    const val CLOSE = BASE + "close.png"
    const val CLOSE_GRAY = BASE + "close_gray.png"
    /**
     * The ".9" marks a nine-patch that can stretch to fit a button of any size.
     */
    const val BTN = BASE + "btn.9.png"
    const val BTN_TWO = BASE + "btn_two.9.png"
    const val BG = BASE + "bg.9.png"
    const val BG_TWO = BASE + "bg_two.9.png"
    const val INPUT_BG = BASE + "input_bg.9.png"
    const val SELECT_UP = BASE + "select_up.png"
    const val SELECT_DOWN = BASE + "select_down.png"
    const val BTN_PRESSED = BASE + "btn_pressed.9.png"
    const val BTN_TWO_PRESSED = BASE + "btn_two_pressed.9.png"
    const val BTN_UNCLICK = BASE + "btn_unclick.9.png"
    const val BTN_UNCLICK_2 = BASE + "btn_unclick2.9.png"
    const val BTN_FRAME = BASE + "btn_frame.9.png"
    const val BTN_FRAME_PRESSED = BASE + "btn_frame_pressed.9.png"
    const val EYES_CLOSE = BASE + "eyes_close.png"
    const val EYES_OPEN = BASE + "eyes_open.png"
    const val PAY_FAILED = BASE + "pay_failed.png"
    const val PAY_LOADING = BASE + "pay_loading.png"
    const val PAY_SUCCESS = BASE + "pay_success.png"
    const val PAY_QUESTION = BASE + "pay_question.png"
    const val PAY_TIME_OUT = BASE + "pay_time_out.png"
    const val SELECTED_2 = BASE + "selected_2.png"
    const val NOTICE_PIC_CLOSE = BASE + "notice_pic_close.png"
    const val SELECT_PHONE = BASE + "select_phone.png"
    const val SELECT_EMAIL = BASE + "select_email.png"
    const val SELECT_GUEST = BASE + "select_guest.png"
    const val SELECT_TIME = BASE + "select_time.png"
    const val DELETE = BASE + "delete.png"
    const val CLEAR = BASE + "clear.png"
    const val ACCOUNT_LIST_DELETE = BASE + "account_list_delete.png"
    const val SELECT_BG = BASE + "select_bg.9.png"
    const val UNSELECTED_2 = BASE + "unselected_2.png"
    const val PAY_SELECTED = BASE + "pay_selected.png"
    const val PAY_UNSELECTED = BASE + "pay_unselected.png"
    const val BACK = BASE + "back.png"
    const val TIPS = BASE + "tips.png"
    const val QUESTION = BASE + "question.png"
    const val AUTO_LOGIN_LOADING = BASE + "auto_login_loading.png"
    const val TITLE = BASE + "logo.png"
    const val GUEST = BASE + "guest.png"
    const val ALIPAY_RECOMMEND = BASE + "alipay_recommend.png"
    const val ALIPAY_WHITE_BG = BASE + "alipay_white_bg.png"
    const val ALIPAY_BLUE_BG = BASE + "alipay_blue_bg.png"
    const val WECHAT_WHITE_BG = BASE + "wechat_white_bg.png"
    const val WECHAT_GREEN_BG = BASE + "wechat_green_bg.png"
    const val HUA_BEI_WHITE_BG = BASE + "huabei_white_bg.png"
    const val HUA_BEI_BLUE_BG = BASE + "huabei_blue_bg.png"
    /**
     * These point to selected.png and unselected.png, which are separate files from SELECTED_2 and
     * UNSELECTED_2.
     */
    const val UA_UNSELECTED = BASE + "unselected.png"
    const val UA_SELECTED = BASE + "selected.png"
    const val PAY_BTN_LOADING = BASE + "pay_btn_loading.png"
    const val WEB_CLOSE = BASE + "web_close.png"
    const val WEB_BACK = BASE + "web_back.png"
    const val WEB_CLOSE_PRESSED = BASE + "web_close_pressed.png"
    const val WEB_BACK_PRESSED = BASE + "web_back_pressed.png"
    /**
     * The constant name drops the "h5_" prefix that the file name keeps.
     */
    const val WEB_NETWORK_ERROR = BASE + "h5_network_error.png"


    /**
     * These are plain vals without BASE, so callers add the prefix themselves; getIcon(Ext.BTN)
     * gives "sdk/image/common/btn.png", the plain PNG counterpart of the nine-patch BTN.
     */
    object Ext {
        val BTN = "btn.png"
        val TIPS_BG = "tips_bg.png"
        val INPUT_BG="input_bg.png"
        val BG="bg.png"
    }


}
