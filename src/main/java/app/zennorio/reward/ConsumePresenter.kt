package app.zennorio.reward

import app.common.util.bindTo
import app.pay.order.WalletRepository
import com.landaren.gamecloud.pay.entity.ConsumeItem
import com.landaren.zennorio.commonlib.http.entity.CommonResponseListBean
import io.reactivex.Observable

/**
 * Loads the coin or free-time records page by page (pages count from 1) and tells the view what
 * happened through ConsumeContract's states.
 */
class ConsumePresenter(private val view: ConsumeContract) {

    private val repository = WalletRepository()

    /** The last page shown; a load-more asks for the one after it. */
    private var page = 0

    fun onAction(action: ConsumeContract.ConsumeAction) {
        // A fresh load always asks for page 1. Example: after pages 1 and 2 are shown, a load-more
        // asks for page 3.
        val nextPage = if (action.isLoadMore) page + 1 else 1
        val start = if (action.isLoadMore) "start_load_more" else "start_load_page_data"
        val end = if (action.isLoadMore) "end_load_more" else "end_load_page_data"
        // The end state follows on both success and error, before any other status.
        view.showStatus(start, action)
        val request: Observable<CommonResponseListBean<ConsumeItem>> =
            if (action.isFreeTime) repository.getFreeTimeCosts(nextPage, action.opType)
            else repository.getCosts(nextPage, action.opType)
        request.subscribe({ response ->
            view.showStatus(end, action)
            // A failed call comes without its page.
            val data: CommonResponseListBean.CommonPagedListBean<ConsumeItem>? = response.data
            // A missing page counts as a network error, with the server's message as extra.
            if (data == null) {
                view.showStatus("net_error", response.msg)
                return@subscribe
            }
            val items = data.items
            // Only a first page can be "no_data"; an empty load-more page is shown as an empty
            // append.
            if (!action.isLoadMore && items.isEmpty()) {
                view.showStatus("no_data", action)
                return@subscribe
            }
            // page moves only once a page has arrived, so a failed load-more asks for the same
            // page again.
            page = nextPage
            view.showData(items, action.isLoadMore, action)
            // The last page is still shown first, then no_more_data follows.
            if (data.isLast) {
                view.showStatus("no_more_data", action)
            }
        }, { error ->
            view.showStatus(end, action)
            view.showStatus("net_error", error)
        }).bindTo(view)
    }
}
