/*
 * Fixed string values for the one-key phone login flow, used as trace reasons and sources and as
 * an intent extra key.
 */
package com.landaRen.sdk.platform.module.login.localphone

object LocalPhoneConstants {
    val INIT: String
        get() = "init"

    val NO_LIST: String
        get() = "no_list"

    val BLACK_LIST: String
        get() = "black_list"

    val BUTTON: String
        get() = "button"

    val BUTTON_BLACK: String
        get() = "button_black"

    val OTHER: String
        get() = "other"

    val CHANGE: String
        get() = "change"

    val CANCEL: String
        get() = "cancel"

    /**
     * Extra key the login activity reads to set its trace source.
     */
    val ONEKER_VIEW_SOURCE: String
        get() = "onekey_view_source"
}
