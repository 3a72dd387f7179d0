package app.widget.loadmore.foot

import android.content.Context
import android.view.View
import com.landaren.sora.widget.recyclerview.loadmorev2.ISoraLoadMoreAction

interface LoadMoreView {

    /**
     * @param listener to trigger the action when status changed
     */
    fun setStatusListener(listener: ((ISoraLoadMoreAction.Status)->Unit))

    fun showStatus(status: ISoraLoadMoreAction.Status)

    /**
     * Builds the view that is placed below the list items.
     */
    fun createFootView(context: Context): View

    /**
     * 设置LoadMoreEnabled
     */
    fun setLoadMoreEnabled(enabled: Boolean)
}
