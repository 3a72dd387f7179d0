/*
 * A vertical, centered LinearLayout that inflates a status layout into itself and can put itself
 * in the place of another view. replaceWithStatus takes over the replaced view's parent, child
 * index and layout params. For the load-fail state it fills in the image and the text through
 * findCachedView, which memoizes child lookups by id.
 */
package app.ui.widget2

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import f.n.b.b.R
import java.util.HashMap

class CommStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val STATE_LOAD_FAIL = 1
    }

    private var viewCache: HashMap<Int, View>? = null

    init {
        // Inflating with this as root attaches the layout's children to this view, which is where
        // findCachedView looks for them.
        LayoutInflater.from(context).inflate(R.layout.view_comm_status, this)
        orientation = VERTICAL
        // When replaceWithStatus adds this view, addView gives it the replaced view's params
        // instead of these.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        gravity = Gravity.CENTER
    }

    fun replaceWithStatus(replaceView: View, state: Int) {

        val parent = replaceView.parent
        // The index is read before the removal, because after it indexOfChild would no longer find
        // the view.
        val index = (parent as ViewGroup?)?.indexOfChild(replaceView) ?: -1
        val params = replaceView.layoutParams

        replaceView.let { (it.parent as ViewGroup?)?.removeView(it) }

        parent.let { it as ViewGroup? }?.layoutParams
        gravity = Gravity.CENTER

        // Only STATE_LOAD_FAIL changes the image and the text; any other state shows whatever the
        // inflated layout holds.
        if (state == STATE_LOAD_FAIL) {
            (findCachedView(R.id.mCommStatusViewPic) as ImageView).setImageResource(R.drawable.load_message_fail)
            (findCachedView(R.id.mCommStatusViewTv) as TextView).setText(R.string.zennorio_common_loading_fail_title)
        }

        // Added at the old index of replaceView, with the layout params of replaceView.
        parent.let { it as ViewGroup? }?.addView(this, index, params)
    }


    /**
     * 带缓存的findViewById
     *
     * 核心逻辑：通过缓存减少被调用的频次
     */
    fun findCachedView(@IdRes id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return cache[id] ?: findViewById<View>(id).also { cache[id] = it }
    }

    fun clearCache() {
        viewCache?.clear()
    }


}
