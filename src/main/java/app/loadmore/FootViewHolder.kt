/*
 * Wraps a footer view for RecyclerView; bind() does nothing.
 */
package app.loadmore

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind() {
    }
}
