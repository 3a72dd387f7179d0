package app.dialog

import androidx.appcompat.app.AppCompatActivity

/**
 * A tip: the message dialog with the confirm button only.
 */
open class TipDialog(activity: AppCompatActivity) : MessageView(activity) {
    init {
        // Hidden before onCreate binds, so the tip first shows with the confirm button only.
        setCancelVisible(false)
    }
}
