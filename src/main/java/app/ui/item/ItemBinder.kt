/*
 * Contract for filling a row from one data item and its index.
 */
package app.ui.item

interface ItemBinder<T> {
    fun bindItem(item: T, position: Int)
}
