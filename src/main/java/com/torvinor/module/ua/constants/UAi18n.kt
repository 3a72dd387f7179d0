/*
 * String keys for looking up localized text in the agreement dialogs: titles, body content, notice
 * and link labels, button captions such as agree, refuse, cancel, accept and exit, and
 * network-error prompts. Each value is a lookup key rather than display text, so changing a value
 * changes which text is found.
 */
package com.torvinor.module.ua.constants

object UAi18n {
    const val USER_AGREEMENT_TITLE = "user_agreement_title"
    const val USER_AGREEMENT_CONTENT = "user_agreement_content"
    const val USER_AGREEMENT_NOTICE_CONTENT = "user_agreement_notice_content"
    const val USER_AGREEMENT_NOTICE_MINORS = "user_agreement_notice_minors"
    const val USER_AGREEMENT_NOTICE_UA = "user_agreement_notice_ua"
    const val USER_AGREEMENT_NOTICE_PRIVACY = "user_agreement_notice_privacy"
    const val USER_AGREEMENT_UPDATE_TITLE = "user_agreement_update_title"
    const val USER_AGREEMENT_UPDATE_CONTENT = "user_agreement_update_content"
    const val AGREE = "agree"
    const val REFUSE = "refuse"
    const val CANCEL = "cancel"
    const val ACCEPT = "accept"
    const val EXIT = "exit"
    const val USER_AGREEMENT_MARKETING_UPDATE_TITLE = "user_agreement_marketing_update_title"
    const val USER_AGREEMENT_MARKETING_CONTENT = "user_agreement_marketing_content"
    const val USER_AGREEMENT_LINK_CLICK_DESC = "user_agreement_link_click_desc"
    const val USER_AGREEMENT_ALL_AGREE = "user_agreement_all_agree"
    const val USER_AGREEMENT_AGREE_TIPS = "user_agreement_agree_tips"
    const val USER_AGREEMENT_REFUSE_TIPS = "user_agreement_refuse_tips"
    const val USER_AGREEMENT_REQUIRED = "user_agreement_required"
    const val USER_AGREEMENT_OPTIONAL = "user_agreement_optional"
    const val REFRESH = "refresh"
    const val NETWORK_TIME_OUT = "network_time_out"
    const val CHECK_NETWORK = "check_network"
    const val RE_READ = "re_read"
    const val USER_AGREEMENT_NOTICE_THIRD_PRIVACY = "user_agreement_notice_third_privacy"
    /**
     * The value ends in "_privacy" while the constant name ends in "_THIRD", so search by value
     * when locating its text.
     */
    const val USER_AGREEMENT_NOTICE_CONTENT_WITH_THIRD =
        "user_agreement_notice_content_with_third_privacy"
}
