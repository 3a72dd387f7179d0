package app.recycler.listener

/**
 * type view 绑定
 */
interface BindCallback2<T> {
    /**
     * position is the index into the data list, not the adapter position.
     */
    fun bind(item: T, position: Int)
}
