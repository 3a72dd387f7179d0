/*
 * Maps items to view types and creates a binder for each type.
 */
package app.ui.item

interface ViewTypeProvider<T> {
    fun getViewType(item: T): Int
    fun createItemBinder(type: Int): ItemBinder<*>?

    companion object {
        const val NONE = -1
    }
}
