/*
 * Supplies a possibly null title for the page at a given position.
 */
package ui.tab

interface PageTitleProvider {
    fun getPageTitle(position: Int): CharSequence?
}
