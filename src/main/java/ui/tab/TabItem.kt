/*
 * Tab view contract: title, selection style, red-dot badge, position and selected text scale.
 */
package ui.tab

interface TabItem {
    fun showRedDot()
    fun setPosition(position: Int)
    fun hideRedDot()
    fun getTabTextScaleWhenSelected(): Float
    fun setSelectedStatus(selected: Boolean)
    fun setTitle(title: String)
}
