package f.n.b.o.b.tab

import android.view.ViewGroup

/**
 * Builds tab views of type Tab from items of type D and reports tab changes to a listener.
 */
interface TabContainer<Tab : ViewGroup, D> {

    fun setTabList(list: List<D>)

    fun bindTab(data: D)

    fun createTabView(data: D): Tab?

    fun setOnTabChangedListener(listener: OnTabChangedListener<D>)

    interface OnTabChangedListener<D> {
        // previous is nullable, while current is never null.
        fun onTabChanged(index: Int, previous: D?, current: D)
    }
}
