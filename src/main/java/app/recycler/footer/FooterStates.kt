/*
 * String constants naming the states passed to LoadMoreFooter.setState.
 */
package app.recycler.footer

/**
 * 当前footer的状态
 */
object FooterStates {
    //加载更多
    const val LOAD_MORE = "load_more"
    //加载滚动底部
    const val END_VIEW = "end_view"

    const val DEFAULT = "default"
}
