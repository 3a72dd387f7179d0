package com.landaren.sora.widget.recyclerview.loadmorev2

import app.widget.loadmore.foot.LoadMoreView

/**
 * Contract for a load-more helper on a list; status moves between READY, LOADING, NO_MORE and
 * ERROR.
 */
interface ISoraLoadMoreAction {

    /**
     * 设置加载更多的回调
     * @param callback 加载更多的回调
     */
    fun setOnLoadMore(callback: () -> Unit)

    /**
     * 设置是否启用加载更多
     * @param enabled 是否启用加载更多
     */
    fun setEnabled(enabled: Boolean)

    /**
     * 设置页尾item的显示
     * @param callback 页尾item的显示
     */
    fun setLoadMoreCallback(callback: LoadMoreView)

    /**
     * 设置预加载的数量
     * @param preload 预加载的数量
     */
    fun setPreloadCount(preload: Int)

    /**
     * 设置状态变化的回调
     * @param callback 状态变化的回调
     */
    fun setOnStatusChanged(callback: (Status) -> Unit)

    /**
     * Setting status is expected to report the change through the callback given to
     * setOnStatusChanged.
     */
    var status: Status

    enum class Status{
        READY, LOADING, NO_MORE, ERROR
    }

}
