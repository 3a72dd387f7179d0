/*
 * A View whose bindItem does nothing and which memoizes findViewById results per id in a lazily
 * made map.
 */
package app.ui.overlay

import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import app.ui.item.ItemBinder
import java.util.HashMap

/**
 * 该View内部有个Cache机制，可以优化findViewById的效率
 */
class CacheableView(context: Context) : View(context), ItemBinder<Any> {

    private var viewCache: HashMap<Int, View>? = null

    /**
     * 带缓存的findViewById
     *
     * 核心逻辑：通过缓存减少被调用的频次
     */
    fun findCachedView(@IdRes id: Int): View? {
        // The map is made on the first lookup; after that a hit skips findViewById until
        // clearCache empties the map.
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return cache[id] ?: findViewById<View>(id).also { cache[id] = it }
    }

    fun clearCache() {
        viewCache?.clear()
    }

    // ItemBinder
    override fun bindItem(data: Any, position: Int) {
    }
}
