/*
 * Names four MP3 sound files under FileName, for opening and closing a window and switching type
 * or task.
 */
package com.torvinor.support.localhttp

object LocalHttpConst {
    object FileName {
        const val OPEN_WIN = "open_win.mp3"
        const val CLOSE_WIN = "close_win.mp3"
        const val SWITCH_TYPE = "switch_type.mp3"
        const val SWITCH_TASK = "switch_task.mp3"
    }
}
