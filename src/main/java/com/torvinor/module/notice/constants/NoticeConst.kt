/*
 * Groups the string names the notice module uses: call names, notify names, keys, and one config
 * value. Nested objects keep each group apart, and each name is built at compile time by joining a
 * shared prefix.
 */
package com.torvinor.module.notice.constants

object NoticeConst {

    object FuncName {
        /**
         * Every call name below starts with this prefix, so START_SERVICE becomes
         * notice_start_service.
         */
        const val BASE = "notice_"

        const val START_SERVICE = BASE + "start_service"

        const val SHOW_POP_IMAGE = BASE + "show_pop_image"

        const val SHOW_POP_NOTICE = BASE + "show_pop_notice"
        const val SHOW_NOTICE = BASE + "show_notice"

        const val CLOSE_NOTICE = BASE + "close_notice"

        const val SET_NOTICE_URL = BASE + "set_notice_url"

        const val SET_WEB_VIEW_VOLUME = BASE + "set_volume"
    }

    object NotifyFuncName {
        /**
         * Notify names use this longer prefix, so UNI_WEBVIEW becomes notice_notify_uniwebview.
         */
        const val BASE = "notice_notify_"

        const val NOTICE_RED_POINT = BASE + "notice_red_point"

        const val NOTICE_IMPORTANT_RED_POINT = BASE + "notice_important_red_point"

        const val NOTICE_POP_IMAGE = BASE + "notice_pop_image"

        const val SHOW_POP_NOTICE = BASE + "show_pop_notice"

        const val UNI_WEBVIEW = BASE + "uniwebview"
    }

    object Key {
        const val NOTICE_PRELOAD_DISABLE = "notice_preload_disable"
        const val AUTH_APPID = "auth_appid"
        const val NO_INTERRUPTIONS = "no_interruptions"

        const val NOTICE_PRE_NAME = "combo_sdk_pic_notice_no_interruptions"
        const val URL = "url"
        const val ANDROID = "android"
        /**
         * These two are full URIs with the uniwebview scheme, not bare keys like the ones above.
         */
        const val UNI_WEBVIEW_PIC_CLOSE = "uniwebview://notice_pic_close"
        const val UNI_WEBVIEW_GAME_GOTO = "uniwebview://gamegoto"
    }

    object Config {
        const val NO_INTERRUPTIONS_MODE = 3
    }
}
