/*
 * Footer view whose layout has loading, no-more and error parts, of which it shows at most one for
 * a status. createView inflates the layout and wires the error text so that a tap reports the
 * current status through statusListener. showStatus hides all three parts and then reveals the one
 * that matches the status.
 */
package app.widget.loadmore.foot

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.common.util2.setOnClickAction
import app.common.util2.setVisible
import app.widget.R
import com.landaren.sora.widget.recyclerview.loadmorev2.ISoraLoadMoreAction

class DefaultLoadMoreView : BaseLoadMoreView() {

    override fun createView(context: Context): View {
        // Inflating with a null parent drops the root's XML layout params, so full width and wrap
        // height are set here explicitly.
        val v = LayoutInflater.from(context).inflate(R.layout.view_sora_def_foot_view, null).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        v.findViewById<TextView>(R.id.error)
            .setOnClickAction {
                // status is read at tap time, not when the view is created.
                statusListener?.invoke(status)
            }
        return v
    }

    override fun showStatus(status: ISoraLoadMoreAction.Status) {
        // All three parts are hidden first, so a switch such as LOADING to ERROR does not leave
        // the loading row visible.
        footView.run {
            findViewById<LinearLayout>(R.id.loading).setVisible(false)
            findViewById<TextView>(R.id.noMore).setVisible(false)
            findViewById<TextView>(R.id.error).setVisible(false)

            when (status) {
                // READY and LOADING both show the loading row. Any other status reaches the else
                // branch and leaves all three hidden.
                ISoraLoadMoreAction.Status.READY,
                ISoraLoadMoreAction.Status.LOADING -> {
                    footView.findViewById<LinearLayout>(R.id.loading).setVisible(true)
                }
                ISoraLoadMoreAction.Status.NO_MORE -> {
                    footView.findViewById<TextView>(R.id.noMore).setVisible(true)
                }
                ISoraLoadMoreAction.Status.ERROR -> {
                    footView.findViewById<TextView>(R.id.error).setVisible(true)
                }
                else -> {}
            }
        }
    }

}
