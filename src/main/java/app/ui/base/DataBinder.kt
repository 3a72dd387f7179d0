/*
 * Empty generic base pairing nullable data with a RecyclerView holder type.
 */
package app.ui.base

import androidx.recyclerview.widget.RecyclerView

abstract class DataBinder<DATA, VH : RecyclerView.ViewHolder>(data: DATA?) {
}
