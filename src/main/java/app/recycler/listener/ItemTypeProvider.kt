/*
 * Maps each item to a view type and each type to its binder.
 */
package app.recycler.listener

interface ItemTypeProvider<T> {
    fun getItemType(item: T): Int
    fun getBinder(type: Int): BindCallback2<*>?

    companion object {
        const val NO_TYPE = -1
    }
}
