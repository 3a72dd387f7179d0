/*
 * Names the image files used by the web page and notice screens, and turns a file name into a path
 * by asking the login module through the framework's module call, which may return null.
 */
package com.torvinor.module.notice.constants

import com.torvinor.framework.base.FrameworkHandler

object Icon {
    const val WEB_CLOSE = "web_close.png"
    const val WEB_CLOSE_PRESSED = "web_close_pressed.png"
    const val WEB_NETWORK_ERROR = "h5_network_error.png"
    const val WEB_BACK = "web_back.png"
    const val WEB_BACK_PRESSED = "web_back_pressed.png"

    const val NOTICE_CLOSE = "popimage_close.png"
    const val NOTICE_NOT_SHOW_SELECTED = "popimage_no_disturb_selected.png"
    const val NOTICE_NOT_SHOW_UNSELECTED = "popimage_no_disturb_normal.png"

    fun getIconPath(subName: String): String? {
        return FrameworkHandler.instance.moduleCallReturn("login", "get_icon_path", subName)
    }
}
