package app.dialog

import android.app.Dialog
import android.content.Context

/**
 * Base of the app's own dialogs (reconnect countdown, node choice, server ping): a dialog on the
 * activity that shows it; each subclass sets its layout in onCreate.
 */
open class StyledDialog(context: Context) : Dialog(context)
