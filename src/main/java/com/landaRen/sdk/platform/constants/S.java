/*
 * Gathers string keys as public static final String constants, so other code can name each key
 * through a Java field instead of repeating the literal. Most values are the constant's name in
 * lower case, but several differ, so a key has to be read from its value, not guessed from its
 * name. The class holds no state and defines no methods. Every field is a compile-time constant,
 * which the Java compiler copies into each class that reads it, so a changed value reaches a
 * caller only after that caller is recompiled.
 */
package com.landaRen.sdk.platform.constants;

/**
 * Only static fields are declared, so fields are read through the class name and no instance is
 * needed.
 */
public class S {

    /**
     * The value here is the field name in lower case, the rule most fields below follow. The
     * comments point out the fields whose values break it.
     */
    public static final String HTTP_LOADING = "http_loading";

    public static final String TAP_TAP = "tap_tap";
    public static final String BIND = "bind";
    public static final String TAPTAP_TIPS_PHONE_BIND = "taptap_tips_phone_bind";
    /**
     * The value is the previous key plus a _repeated suffix, so the two strings differ only at
     * their end.
     */
    public static final String TAPTAP_TIPS_PHONE_BIND_REPEATED = "taptap_tips_phone_bind_repeated";

    /**
     * The value is real_people_real_name_full_name, not the lower-cased name. The identity-card
     * field below likewise inserts real_name_ and spells out identity_card, so searching the
     * values for the field names will not find these two.
     */
    public static final String REAL_PEOPLE_NAME = "real_people_real_name_full_name";
    public static final String REAL_PEOPLE_ID_CARD = "real_people_real_name_identity_card";
    public static final String REAL_PEOPLE_MINOR_PRIVACY = "real_people_minor_privacy";

    /**
     * The fields from here mix both styles. REAL_PEOPLE_REALNAME_TIP maps to
     * real_people_real_name_info_tip, REAL_PEOPLE_RULE_LINK to
     * real_people_anti_addiction_rule_click, and REAL_PEOPLE_RULE_TIP to
     * real_people_anti_addiction_tip. The others keep the lower-case rule.
     */
    public static final String REAL_PEOPLE_TITLE = "real_people_title";
    public static final String REAL_PEOPLE_REALNAME_TIP = "real_people_real_name_info_tip";
    public static final String REAL_PEOPLE_RULE_LINK = "real_people_anti_addiction_rule_click";
    public static final String REAL_PEOPLE_RULE_TIP = "real_people_anti_addiction_tip";
    public static final String REAL_PEOPLE_BACK_TIP = "real_people_back_tip";
    public static final String REAL_PEOPLE_CONTINUE_VERIFY = "real_people_continue_verify";
    public static final String REAL_PEOPLE_MODIFY = "real_people_modify";
    public static final String REAL_PEOPLE_MESSAGE = "real_people_message";
    public static final String REAL_PEOPLE_REQUEST_CAMERA_TIP = "real_people_request_camera_tip";
    public static final String REAL_PEOPLE_SETTING_CAMERA_TIP = "real_people_setting_camera_tip";
    /**
     * These two fields carry the REAL_PEOPLE_ prefix, but their values begin with combo_ and
     * contain no real_people part, so the prefix in the name says nothing about the key string.
     */
    public static final String REAL_PEOPLE_GO_SETTING = "combo_qrcode_goto_setting";
    public static final String REAL_PEOPLE_CANCEL = "combo_platform_cancel";

    public static final String REAL_PEOPLE_START_VERIFY = "real_people_start_verify";
    public static final String REAL_PEOPLE_NOT_VERIFY = "real_people_not_verify";
    /**
     * The value is continue_login with no real_people_ prefix, unlike the two fields just above it
     * in this group.
     */
    public static final String REAL_PEOPLE_CONTINUE_LOGIN = "continue_login";

    /**
     * The value inserts search_ between wait and result, so it is real_people_wait_search_result
     * rather than the lower-cased name.
     */
    public static final String REAL_PEOPLE_WAIT_RESULT = "real_people_wait_search_result";
    public static final String REAL_PEOPLE_SEARCH_RESULT = "real_people_search_result";
    public static final String REAL_PEOPLE_VERIFY_CANCEL = "real_people_verify_cancel";
    public static final String REAL_PEOPLE_VERIFY_SUCCESS = "real_people_verify_success";
    public static final String REAL_PEOPLE_VERIFY_FAIL = "real_people_verify_fail";

    /**
     * The value is the single word back, so this field and any other code using the literal back
     * refer to the same key.
     */
    public static final String REAL_PEOPLE_BACK = "back";
    public static final String REAL_PEOPLE_SERVICE_AGREEMENT = "real_people_service_agreement";
    public static final String REAL_PEOPLE_AGREEMENT = "real_people_agreement";
    public static final String REAL_PEOPLE_AGREE = "real_people_agree";


    /**
     * From here on the fields are not grouped by one prefix. The lower-case rule still holds for
     * nearly all of them, and the exceptions are noted where they occur.
     */
    public static final String CURRENCY  = "currency";

    /**
     * HTTP_TIME_OUT and NETWORK_TIME_OUT further down are separate strings, so a comparison
     * against one will not match the other.
     */
    public static final String HTTP_TIME_OUT = "http_time_out";
    public static final String HTTP_UNKNOW_HOST  = "http_unknow_host";

    public static final String PHONE_EMPTY = "phone_empty";
    public static final String INVAILD_PHONE = "invaild_phone";
    public static final String PASSWORD_EMPTY = "password_empty";
    public static final String INVAILD_PASSWORD = "invaild_password";
    public static final String INPUT_PASSWORD = "input_password";
    public static final String INPUT_PASSWORD_ENSURE = "input_password_ensure";
    public static final String NO_CAPTCHA = "no_captcha";
    public static final String NETWORK_TIME_OUT = "network_time_out";
    public static final String NETWORK_JSON_ERROR  = "network_json_error";
    public static final String NAME_EMPTY = "name_empty";
    public static final String INVAILD_NAME = "invaild_name";
    public static final String EMAIL_EMPTY = "email_empty";
    public static final String CAPTCHA_EMPTY = "captcha_empty";
    public static final String INVAILD_CAPTCHA = "invaild_captcha";
    public static final String NO_ACCOUNT = "no_account";
    public static final String USERNAME_EMPTY = "username_empty";
    public static final String INPUT_ACCOUNT = "input_account";
    public static final String INPUT_EMAIL = "input_email";
    public static final String REALNAME_NOTICE = "realname_notice";
    /**
     * Four of these keys pair last_login_ with a unit word and _number. The values are plain key
     * strings and hold no number themselves.
     */
    public static final String LAST_LOGIN_DAY_NUMBER = "last_login_day_number";
    public static final String LAST_LOGIN_HOUR_NUMBER = "last_login_hour_number";
    public static final String LAST_LOGIN_MINUTE_NUMBER = "last_login_minute_number";
    public static final String LAST_LOGIN_MONTH_NUMBER = "last_login_month_number";
    public static final String LAST_LOGIN_JUST_NOW = "last_login_just_now";
    public static final String LAST_LOGIN_TIME = "last_login_time";

    /**
     * LOGIN, ACCOUNT_LOGIN and PHONE_LOGIN map to three different strings, so each names its own
     * key.
     */
    public static final String LOGIN = "login";
    public static final String ACCOUNT_LOGIN = "account_login";
    public static final String PHONE_LOGIN = "phone_login";
    public static final String CANCEL = "cancel";
    public static final String ENSURE_BACK = "ensure_back";
    public static final String ENSURE_EMAIL = "ensure_email";
    public static final String BIND_EMAIL = "bind_email";
    public static final String REFRESH = "refresh";
    public static final String CONTINUE_PAY = "continue_pay";
    public static final String CANCEL_PAY = "cancel_pay";
    public static final String IF_CANCEL_PAY = "if_cancel_pay";
    public static final String FORGET_PWD = "forget_pwd";
    public static final String USER_CENTER = "user_center";
    public static final String ANOTHER_ACCOUNT = "another_account";
    public static final String MEET_PROBLEM = "meet_problem";

    public static final String GO_LOGIN = "go_login";
    public static final String GO_REGISTER = "go_register";

    public static final String PAY = "pay";
    public static final String PAY_WECHAT = "pay_wechat";
    public static final String PAY_ALI = "pay_ali";
    /**
     * The value drops the underscore the name has between HUA and BEI, giving pay_huabei.
     */
    public static final String PAY_HUA_BEI = "pay_huabei";
    public static final String PAY_TURN = "pay_turn";
    public static final String INSTALL_WECHAT_FIRST = "install_wechat_first";
    public static final String SEND_MAIL_SUCCESS = "send_mail_success";
    public static final String INVAILD_MAIL_CAPTCHA = "invaild_mail_captcha";
    public static final String CAPTCHA_MAIL_EMPTY  = "captcha_mail_empty";
    public static final String CAPTCHA_SUCCESS = "captcha_success";
    public static final String LOGIN_AGAIN = "login_again";
    public static final String CHANGE_PASSWORD_SUCCESS = "change_password_success";
    public static final String LOGIN_CANCEL = "login_cancel";

    public static final String EMAIL_EXIST = "email_exist";

    public static final String PHONE_REGISTERED = "phone_registered";
    public static final String REGISTER_NOW = "register_now";

    /**
     * RE_LOGIN maps to re_login, a different string from login_again above, so neither field can
     * stand in for the other in a string comparison.
     */
    public static final String RE_LOGIN = "re_login";
    public static final String RE_REGISTER = "re_register";
    public static final String ENTER_GAME = "enter_game";
    public static final String PHONE_MESSAGE_REQUEST_FAIL = "phone_message_request_fail";
    public static final String PHONE_MESSAGE_REQUEST = "phone_message_request";

    public static final String TIPS_ENTER_GAME = "tips_enter_game";
    public static final String TIPS_BIND_ACCOUNT = "tips_bind_account";
    public static final String TIPS_BIND_SUCCESS = "tips_bind_success";
    public static final String TIPS_OK = "tips_ok";
    public static final String TIPS_MAIL_CAPTURE = "tips_mail_capture";
    public static final String TIPS_EXPRIENCE_FULL = "tips_exprience_full";
    public static final String LOGIN_VERIFY_BY_BIND = "login_verify_by_bind";
    /**
     * The two _PHONE fields below repeat these two keys with a _phone suffix, giving four distinct
     * strings.
     */
    public static final String LOGIN_VERIFY_BY_SAFETY = "login_verify_by_safety";
    public static final String LOGIN_VERIFY_BY_BIND_PHONE = "login_verify_by_bind_phone";
    public static final String LOGIN_VERIFY_BY_SAFETY_PHONE = "login_verify_by_safety_phone";
    public static final String LOGIN_VERIFY_NOTICE = "login_verify_notice";
    public static final String PAY_LOADING_TIME = "pay_loading_time";
    public static final String PAY_SUCCESS_NOTICE = "pay_success_notice";
    public static final String PAY_FAILED_NOTICE = "pay_failed_notice";
    public static final String PAY_LOADING_NOTICE = "pay_loading_notice";
    public static final String PAY_BIND_NOTICE = "pay_bind_notice";
    public static final String CHECK_NETWORK = "check_network";
    public static final String DELETE_ACCOUNT_NOTICE = "delete_account_notice";
    public static final String DELETE_ENSURE = "delete_ensure";
    public static final String TOKEN_INVALID = "token_invalid";
    public static final String NEXT = "next";
    public static final String PAY_BACK_GAME = "pay_back_game";
    public static final String PAY_FAILED = "pay_failed";
    public static final String PAY_SUCCESS = "pay_success";
    public static final String PAY_TIME_OUT = "pay_time_out";
    public static final String REGISTER_EMAIL = "register_email";
    public static final String REGISTER_PHONE = "register_phone";
    public static final String FAST_GAME = "fast_game";
    public static final String REGISTER_LOGIN = "register_login";
    public static final String REGISTER_BIND = "register_bind";
    public static final String LOGIN_BIND_SAFE_NOTICE = "login_bind_safe_notice";
    public static final String PHONE_REGISTER_TIPS = "phone_register_tips";
    public static final String EMAIL_REGISTER_TIPS = "email_register_tips";
    public static final String GUEST_ACCOUNT = "guest_account";
    public static final String REALNAME_ACCOUNT = "realname_account";
    public static final String TITLE_REALNAME = "title_realname";


    /**
     * These keys write realname as one word, while the REAL_PEOPLE_ values use real_name with an
     * underscore. The two forms are different strings.
     */
    public static final String REALNAME_NUMBER = "realname_number";
    public static final String REALNAME_NUMBER_NOTICE = "realname_number_notice";
    public static final String REALNAME_CLOSE_NOTICE = "realname_close_notice";
    public static final String REALNAME_PAY_CLOSE_NOTICE = "realname_pay_close_notice";
    public static final String REALNAME_ACCOUNT_NOTICE = "realname_account_notice";
    public static final String REALNAME_BUTTON_FINISH = "realname_button_finish";

    public static final String CONFIRM_ORDER = "confirm_order";
    public static final String INPUT_PHONE_NUMBER_BIND = "input_phone_number_bind";
    public static final String GUEST_LOGIN = "guest_login";
    public static final String GUEST_BIND_PHONE_NOTICE = "guest_bind_phone_notice";
    public static final String BIND_REQUEST = "bind_request";
    public static final String LOGIN_FIRST = "login_first";
    public static final String REGISTE_BY_TAPTAP = "registe_by_taptap";
    public static final String REALNAME_EMPTY = "realname_empty";
    public static final String TAPTAP_BIND = "taptap_bind";

    public static final String LOGIN_FAILED = "login_failed";
    public static final String REALNAME_FAILED = "realname_failed";
    public static final String REALNAME_SUCCESS = "realname_success";
    public static final String GUEST_BIND_EMAIL = "guest_bind_email";
    /**
     * LOGIN_REQUEST, GUEST_LOGIN_REQUEST and REGISTER_REQUEST each end in _request, but their
     * prefixes differ, so they stay separate keys.
     */
    public static final String LOGIN_REQUEST  = "login_request";
    public static final String REALNAME_CONTINUE = "realname_continue";
    public static final String INVAILD_REALNAME = "invaild_realname";
    public static final String TAPTAP_BIND_TIPS = "taptap_bind_tips";
    public static final String TAPTAP_BIND_CONFIRM = "taptap_bind_confirm";
    public static final String GO_PAY = "go_pay";
    public static final String INPUT_GET_CODE = "input_get_code";
    public static final String INPUT_RE_GET_CODE = "input_re_get_code";
    public static final String INPUT_CODE_NUMBER = "input_code_number";
    public static final String INPUT_PHONE_NUMBER = "input_phone_number";
    public static final String REACTIVATE_ACCOUNT = "reactivate_account";
    public static final String USER_AGREEMENT_NOTICE = "user_agreement_notice";
    /**
     * This value and the next extend user_agreement_notice with _ua and _privacy, so all three are
     * distinct strings that share a prefix.
     */
    public static final String USER_AGREEMENT_NOTICE_UA = "user_agreement_notice_ua";
    public static final String USER_AGREEMENT_NOTICE_PRIVACY = "user_agreement_notice_privacy";
    public static final String READ_USER_AGREEMENT_FIRST = "read_user_agreement_first";

    public static final String GUEST_LOGIN_TIPS = "guest_login_tips";
    public static final String LOGIN_BIND_MOBILE = "login_bind_mobile";
    public static final String LOGIN_BIND_MOBILE_VERIFY_MAIL = "login_bind_mobile_verify_mail";
    public static final String GUEST_BIND_FAILED = "guest_bind_failed";
    public static final String ACCOUNT_DEACTIVE = "account_deactive";

    public static final String GUEST_LOGIN_REQUEST = "guest_login_request";

    public static final String PAY_CHOOSE_NEW_WAY = "pay_choose_new_way";

    public static final String REGISTER_REQUEST = "register_request";

    public static final String DETERMINE_REACTIVATE_ACCOUNT_OR_NOT = "determine_reactivate_account_or_not";
    /**
     * The value's second word is accoun, where the name has ACCOUNT. Any other copy of this key
     * has to match the value character for character.
     */
    public static final String REACTIVATE_ACCOUNT_NOTICE_CN = "reactivate_accoun_notice_cn";
    public static final String INPUT_MI_EMAIL = "input_mi_email";

    /**
     * The value is real_name_request, with an underscore inside real_name. This differs from the
     * realname_ keys above, so the two spellings name different keys.
     */
    public static final String REAL_NAME_REQUEST = "real_name_request";

    public static final String VERIFY_FINISH = "verify_finish";
    /**
     * The value is just verify_other. The MODIFY_REALNAME_ part of the name does not appear in the
     * string.
     */
    public static final String MODIFY_REALNAME_VERIFY_OTHER = "verify_other";
    public static final String INIT_FIRST = "init_first";

    /**
     * The fields do not depend on each other, so their order does not matter and a new key can go
     * anywhere. Nothing here stops two fields from holding the same string, so check a new value
     * against the existing ones.
     */
    public static final String PRODUCT_NAME = "product_name";

}
