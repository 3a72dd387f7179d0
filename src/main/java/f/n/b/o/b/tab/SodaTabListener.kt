/*
 * Adds selecting a tab by index and setting tab data to the change callback.
 */
package f.n.b.o.b.tab

interface SodaTabListener<D> : TabContainer.OnTabChangedListener<D> {

    fun selectTab(i: Int)

    fun setSodaTabInfo(data: D)
}
