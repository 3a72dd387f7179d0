package app.zennorio.reward

import com.landaren.gamecloud.pay.entity.ConsumeItem

/**
 * The consume-record list screen as its presenter sees it: pages of rows, and load states by name
 * ("start_load_page_data", "end_load_page_data", "start_load_more", "end_load_more", "no_data",
 * "no_more_data", "net_error").
 */
interface ConsumeContract {

    /**
     * extra is the action that asked for this page.
     */
    fun showData(datas: List<ConsumeItem>, isLoadMore: Boolean, extra: Any)

    /**
     * extra is the action, or for net_error the server's message or the thrown error.
     */
    fun showStatus(status: String, extra: Any)

    /** One request: the next page or the first one, of free time or coins, added or deducted. */
    class ConsumeAction(val isLoadMore: Boolean, val isFreeTime: Boolean, val opType: String)
}
