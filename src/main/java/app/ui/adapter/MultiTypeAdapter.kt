package app.ui.adapter

import android.content.Context
import android.view.View
import app.ui.item.ItemBinder
import app.ui.item.ViewTypeProvider

/**
 * A HeaderFooterAdapter whose row view is chosen by the item's class: register(dataClass,
 * viewClass) names the view (an ItemBinder with a (Context) constructor) for each data class.
 */
class MultiTypeAdapter<T>(private val context: Context) : HeaderFooterAdapter<T>() {

    private val dataClasses = ArrayList<Class<*>>()
    private val viewClasses = ArrayList<Class<out View>>()

    fun register(dataClass: Class<*>, viewClass: Class<out View>) {
        // Registering a data class again replaces its view but keeps its index, so view types
        // already handed out stay valid.
        val index = dataClasses.indexOf(dataClass)
        if (index >= 0) {
            viewClasses[index] = viewClass
        } else {
            dataClasses.add(dataClass)
            viewClasses.add(viewClass)
        }
    }

    override fun getViewType(item: T): Int {
        val clazz = (item as Any).javaClass
        // The first registered class that matches wins. A supertype registered before a subtype
        // takes the subtype's items too.
        val index = dataClasses.indexOfFirst { it.isAssignableFrom(clazz) }
        return if (index >= 0) index else ViewTypeProvider.NONE
    }

    override fun createItemBinder(type: Int): ItemBinder<*>? {
        // Any type that is not an index into viewClasses gets no binder.
        if (type !in viewClasses.indices) return null
        // A view class with no (Context) constructor throws here. A view that is not an ItemBinder
        // gives null.
        return viewClasses[type].getConstructor(Context::class.java).newInstance(context) as? ItemBinder<*>
    }
}
