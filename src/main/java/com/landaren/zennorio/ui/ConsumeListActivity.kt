/*
 * Shows a paged list of consume records, either free-time minutes or coins depending on a boolean
 * intent extra, and fetches pages through a presenter that reports back through showData and
 * showStatus. onCreate picks the operation type (income or cost for free time, cost only for
 * coins), wires up the list and requests the first page. Scrolling to the last item asks for the
 * next page unless noMoreData is set. Status strings drive the loading dialog, the footer views
 * and an empty or error panel. The radio listener, requestData and the load-more listener share
 * opType and noMoreData, so switching type clears the rows and resets paging before a fresh
 * request.
 */
package com.landaren.zennorio.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.NotchAwareActivity
import app.zennorio.reward.ConsumeContract
import app.zennorio.reward.ConsumePresenter
import app.main.cloud.common.mvp.PresenterComponent
import app.common.util.dp
import app.common.util.formatDate
import app.common.util.getResString
import app.common.util.getStringById
import app.common.util.gone
import app.common.util.invisible
import app.common.util.runThrottled
import app.common.util.visible
import app.dialog.LoadingDialog2
import app.loadmore.OnLoadMoreListener
import app.ui.adapter.HeaderFooterAdapter
import app.loadmore.FootViewTypes
import app.ui.item.ItemBinder
import app.logging.Logger
import com.landaRen.cloudgames.yt.R
import com.landaren.gamecloud.pay.entity.ConsumeItem
import kotlinx.android.synthetic.main.activity_consume_list.*
import kotlinx.android.synthetic.main.view_item_consume.view.*
import java.util.concurrent.TimeUnit

/**
 * 消耗记录列表（免费时长 / 币）
 * */
class ConsumeListActivity : NotchAwareActivity(), ConsumeContract {

    /**
     * Has a single view type, and every row is bound by a ConsumeItemView that takes the free-time
     * flag to choose its unit text and icon.
     */
    private val adapter = object : HeaderFooterAdapter<ConsumeItem>() {

        override fun getViewType(data: ConsumeItem): Int {
            return 0
        }

        override fun createItemBinder(viewType: Int): ItemBinder<ConsumeItem>? {
            return ConsumeItemView(this@ConsumeListActivity, isFreeTime)
        }
    }

    private val presenter = PresenterComponent.of(this).inject(ConsumePresenter::class.java)

    /**
     * Built lazily on first use; it is shown only while a first page loads into an adapter that
     * reports no items.
     */
    private val loadingDialog by lazy { LoadingDialog2(this, true, true, timeout = -1, fullScreen = false) }

    /**
     * Set when the presenter reports "no_more_data" and cleared by every first-page request;
     * LastItemVisibleListener checks it to stop further page requests.
     */
    private var noMoreData = false

    /**
     * Sent with each request: "ADD" selects income and "DEDUCT" selects cost. The coin list forces
     * DEDUCT in onCreate.
     */
    private var opType = OP_ADD

    private val isFreeTime by lazy { intent.getBooleanExtra(FREE_TIME_LIST_KEY, false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consume_list)
        val titleRes = if (isFreeTime) R.string.zennorio_consume_list_free_time else R.string.zennorio_consume_list_coin
        titleBar.setTitleAndBack(getString(titleRes)) {
            onBackPressed()
        }
        // Clears the rows at once so entries of the previous type never show while the new type
        // loads; requestData(false) also resets noMoreData.
        mRGSwitchIncomeOrCost.setOnCheckedChangeListener { _, checkedId ->
            opType = when (checkedId) {
                R.id.mRBIncome -> OP_ADD
                R.id.mRBCost -> OP_DEDUCT
                else -> OP_ADD
            }
            adapter.getItems().clear()
            adapter.notifyDataSetChanged()
            requestData(false)
        }

        if (isFreeTime) {
            mRGSwitchIncomeOrCost.visible()
        } else {
            // coin
            mRGSwitchIncomeOrCost.gone()
            // The coin list hides the switch and fixes the type to DEDUCT. Its empty layout gets a
            // 56dp top margin instead, but only when its params are FrameLayout ones.
            opType = OP_DEDUCT
            val lp = mEmptyLayout.layoutParams
            if (lp is FrameLayout.LayoutParams) {
                lp.topMargin = 56.dp
            }
        }
        mRvConsumeList.run {
            layoutManager = LinearLayoutManager(this@ConsumeListActivity, RecyclerView.VERTICAL, false)
            adapter = this@ConsumeListActivity.adapter
            setOnLastItemVisibleListener(LastItemVisibleListener(this@ConsumeListActivity))

        }
        requestData(false)
    }

    override fun onCutoutChanged(rect: Rect?) {
        super.onCutoutChanged(rect)
        rect?.let {
            titleBar.applyNotchPadding(it)
        }
    }


    /**
     * A first-page request clears noMoreData so paging can resume; a load-more request leaves it
     * as it is.
     */
    private fun requestData(isLoadMore: Boolean) {
        if (!isLoadMore) {
            noMoreData = false
        }
        presenter.onAction(ConsumeContract.ConsumeAction(isLoadMore, isFreeTime, opType))
    }

    /**
     * A first-page result replaces the old rows and a load-more result is appended. An empty datas
     * list still shows the list and hides the empty view, because only the "no_data" status shows
     * the empty panel.
     */
    override fun showData(datas: List<ConsumeItem>, isLoadMore: Boolean, extra: Any) {
        if (!isLoadMore) {
            adapter.getItems().clear()
        }
        adapter.getItems().addAll(datas)
        adapter.notifyDataSetChanged()
        mRvConsumeList.visible()
        mEmptyView.gone()
    }

    override fun showStatus(status: String, extra: Any) {
        when (status) {
            "start_load_page_data" -> {
                // Hides the end footer left by a previously exhausted list. The blocking dialog
                // appears only when the adapter has no items, so reloading a filled list does not
                // block the screen.
                mRvConsumeList.hideFootView(FootViewTypes.endViewType)
                if (adapter.itemCount <= 0) {
                    loadingDialog.show()
                }
            }
            "no_more_data" -> {
                mRvConsumeList.showFootView(FootViewTypes.endViewType)
                noMoreData = true
            }
            "end_load_page_data" -> {
                if (loadingDialog.isShowing) {
                    loadingDialog.dismiss()
                }
            }
            "no_data" -> {
                mRvConsumeList.gone()
                mEmptyView.visible()
                ivErrorImg.setImageResource(R.drawable.pic_empty)
                // The text depends on the list kind and, for free time, on the selected type; the
                // coin list always uses the cost text.
                mTvErrorMsg.text =
                    if (isFreeTime) {
                        if (opType == OP_ADD)
                            "您还没有获得过免费时长"
                        else
                            "您还没有消耗过免费时长"
                    } else "您还没有消耗过米云币"
                mBtnRetry.gone()
            }
            "net_error" -> {
                loadingDialog.dismiss()
                // When rows are already shown, a failed page only hides the load-more footer and
                // keeps the list. When there are none, an error panel with a retry button replaces
                // the list, and retry reloads the first page.
                if (adapter.itemCount > 0) {
                    mRvConsumeList.hideFootView(FootViewTypes.loadMoreType)
                    return
                }
                mRvConsumeList.gone()
                mEmptyView.visible()
                ivErrorImg.setImageResource(R.drawable.pic_net_error)
                mTvErrorMsg.text = getResString(R.string.zennorio_error_retry)
                mBtnRetry.visible()
                mBtnRetry.setOnClickListener {
                    requestData(false)
                }
            }
            "start_load_more" -> {
                mRvConsumeList.showFootView(FootViewTypes.loadMoreType)
            }
            "end_load_more" -> {
                mRvConsumeList.hideFootView(FootViewTypes.loadMoreType)
            }
        }
    }

    /**
     * 最后一item 即将可见时，触发加载更多
     */
    class LastItemVisibleListener(private val activity: ConsumeListActivity) : OnLoadMoreListener {
        override fun onLoadMore() {
            // The callback is ignored once the presenter has reported no more data; otherwise the
            // next-page request is passed to runThrottled with 300 ms.
            if (activity.noMoreData) {
                return
            }
            Logger.instance.debug("SamLoadMore", "onLastItemVisible")
            runThrottled(300L) {
                activity.requestData(true)
            }
        }
    }

    class ConsumeItemView(context: Context, private val freeTime: Boolean) : FrameLayout(context),
        ItemBinder<ConsumeItem> {

        init {
            LayoutInflater.from(context).inflate(R.layout.view_item_consume, this)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        override fun bindItem(data: ConsumeItem, position: Int) {
            // The divider is hidden above the first row only.
            if (position == 0) {
                vDivider.invisible()
            } else {
                vDivider.visible()
            }
            mTvGameName.text = data.sourceName
            mTvGameTime.text = "游戏时间：${data.totalMinutes}分钟"
            mTvUnit.text = if (freeTime) getStringById(context, R.string.last_time_min) else
                getStringById(context, R.string.zennorio_wallet_my_coin)
            mIvCoin.setImageResource(if (freeTime) R.drawable.ic_freetime else R.drawable.ic_coin_micloud)
            // ADD rows show a plus count and the record's creation time, and free-time ADD rows
            // also hide the game-time line. The else branch shows that line again so a reused view
            // does not keep it hidden.
            if (data.opType == OP_ADD) {
                mTvCoinConsumeCount.text = "+${data.num}"
                if (freeTime) {
                    mTvGameTime.gone()
                }
                mTvGameStart.text = context.getString(R.string.zennorio_consume_op_time,
                    data.createDate.run {
                        // createDate and start are treated as seconds, so 1,700,000,000 becomes
                        // 1,700,000,000,000 ms before it is formatted as "yyyy-MM-dd HH:mm".
                        TimeUnit.SECONDS.toMillis(this).formatDate("yyyy-MM-dd HH:mm")
                    })
            } else {
                mTvCoinConsumeCount.text = "-${data.num}"
                mTvGameTime.visible()
                mTvGameStart.text = context.getString(R.string.zennorio_consume_start_time,
                data.start.run {
                    TimeUnit.SECONDS.toMillis(this).formatDate("yyyy-MM-dd HH:mm")
                })
            }
        }
    }

    companion object {
        /** 免费时间 */
        const val FREE_TIME_LIST_KEY = "key_free_time_list"
        const val OP_ADD = "ADD"
        const val OP_DEDUCT = "DEDUCT"
        /**
         * Launches the screen: true opens the free-time list with the income/cost switch, and
         * false opens the coin list.
         */
        fun start(context: Context, isFreeTime: Boolean) : Unit {
            val intent = Intent(context, ConsumeListActivity::class.java).apply {
                putExtra(FREE_TIME_LIST_KEY, isFreeTime)
            }
            context.startActivity(intent)
        }
    }
}
