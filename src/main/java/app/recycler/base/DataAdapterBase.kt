/*
 * Declares an abstract adapter base built from nullable data and a ViewHolder type.
 */
package app.recycler.base

import androidx.recyclerview.widget.RecyclerView

abstract class DataAdapterBase<DATA, VH : RecyclerView.ViewHolder>(data: DATA?)
