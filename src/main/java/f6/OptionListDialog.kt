/*
 * Builds a single-choice AlertDialog from the items list each time show is called, with the first
 * item flagged selected checked at the start. Tapping a row moves the selected flag to that item
 * and passes it to the item listener. The OK button runs the confirm listener, which reads the
 * choice back through getSelectedItem. The title and both cancelable flags are read at show time,
 * so changes made later apply only to the next show.
 */
package f6

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * A titled list of options, one of them chosen, with a confirm button: the chosen item is read
 * back with getSelectedItem when confirm is pressed.
 */
class OptionListDialog(private val activity: Activity) {

    class OptionItem(val text: String, val value: String, var selected: Boolean)

    val items: MutableList<OptionItem> = mutableListOf()
    private var title: String = ""
    private var backCancelable = true
    private var outsideCancelable = true
    private var onItemSelected: (OptionItem) -> Unit = {}
    private var onConfirm: () -> Unit = {}

    fun setTitleText(text: String) {
        title = text
    }

    fun setBackCancelable(cancelable: Boolean) {
        backCancelable = cancelable
    }

    fun setOutsideCancelable(cancelable: Boolean) {
        outsideCancelable = cancelable
    }

    fun setOnItemSelected(listener: (OptionItem) -> Unit) {
        onItemSelected = listener
    }

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    /**
     * Null when no item is flagged; if several are flagged, the first one wins.
     */
    fun getSelectedItem(): OptionItem? = items.firstOrNull { it.selected }

    fun show() {
        // indexOfFirst gives -1 when no item is selected, and AlertDialog then shows no row
        // checked.
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setSingleChoiceItems(items.map { it.text }.toTypedArray(), items.indexOfFirst { it.selected }) { _, which ->
                items.forEachIndexed { index, item -> item.selected = index == which }
                // Runs after the flags are reset, so both the listener and getSelectedItem already
                // see the new choice.
                onItemSelected(items[which])
            }
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
            .create()
        dialog.setCanceledOnTouchOutside(outsideCancelable)
        dialog.setCancelable(backCancelable)
        dialog.show()
    }
}
