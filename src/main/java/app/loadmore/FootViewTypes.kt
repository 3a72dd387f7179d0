/*
 * Holds the string tags for footer states; FootView compares its type against them with ==, which
 * compares String values.
 */
package app.loadmore

object FootViewTypes {

    private val loadMoreTag = "load_more"

    private val endViewTag = "end_view"

    private val emptyViewTag = "empty_view"

    /**
     * 无脚布局
     */
    private val noViewTag = "no_view"

    fun getLoadMoreType() = loadMoreTag

    /**
     * Renames the JVM getter so it does not clash with getLoadMoreType().
     */
    @get:JvmName("loadMoreTypeValue")
    val loadMoreType: String get() = loadMoreTag

    fun getEndViewType() = endViewTag

    @get:JvmName("endViewTypeValue")
    val endViewType: String get() = endViewTag

    fun getEmptyViewType() = emptyViewTag

    fun getNoViewType() = noViewTag
}
