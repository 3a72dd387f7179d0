/*
 * A plain view that memoizes findViewById results by id in a lazily created map, and accepts bind
 * calls without acting on them.
 */
package widget.binding.cache

import android.content.Context
import android.view.View
import app.recycler.listener.BindCallback2

class CachedBindingView (context: Context): View(context), BindCallback2<Any> {

    var cache: HashMap<Int, View?>? = null

    fun findCachedView(id: Int): View? {
        if (cache == null) {
            cache = HashMap()
        }
        // A stored null still triggers a fresh findViewById on each call.
        var view = cache!![id]
        if (view == null) {
            view = findViewById(id)
            cache!![id] = view
        }
        return view
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun bind(t: Any, position: Int) {

    }
}
