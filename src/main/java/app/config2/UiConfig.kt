/*
 * Holds a mutable menu item list that starts empty and keeps insertion order.
 */
package app.config2

class UiConfig {

    // menuItems 维护的所有菜单项
    val menuItems = arrayListOf<MenuItem2>()
}
