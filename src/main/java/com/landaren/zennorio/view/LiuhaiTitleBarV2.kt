/*
 * A FrameLayout title bar that inflates its own layout when constructed, provides a back button
 * and title text, and shifts its root's padding away from a screen rectangle. Child views are
 * reached through findCachedView, which stores findViewById results in a lazily created map until
 * clearViewCache empties it. Each public method first consults the shared static runtimeDirector;
 * when isRedirect returns true, the call goes to invocationDispatch and the method's own body is
 * skipped.
 */
package com.landaren.zennorio.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.landaRen.cloudgames.yt.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import app.common.util.AppUtil as GameUtils
import sdk.util.DisplayUtils

class LiuhaiTitleBarV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * initView runs during construction, so the child views exist before setTitleAndBack or
     * applyLiuhaiPadding looks them up.
     */
    init {
        initView()
    }

    fun setTitleAndBack(title: String, backListener: () -> Unit) {
        val setTitleAndBackRunTime = runtimeDirector
        if (setTitleAndBackRunTime?.isRedirect("650ccfe9", 1) == true) {
            setTitleAndBackRunTime.invocationDispatch("650ccfe9", 1, this, title, backListener)
            return
        }
        GameUtils.setOnClick(findCachedView(R.id.btnBack) as ImageView, backListener)
        (findCachedView(R.id.tvTitle) as TextView).text = title
    }

    fun initView() {
        val initViewRunTime = runtimeDirector
        if (initViewRunTime?.isRedirect("650ccfe9", 0) == true) {
            initViewRunTime.invocationDispatch("650ccfe9", 0, this, EmptyArray.EMPTY)
            return
        }
        LayoutInflater.from(context).inflate(R.layout.layout_liuhai_title_bar_v2, this)
    }

    fun applyLiuhaiPadding(screenLiuhaiRect: Rect) {
        val applyLiuhaiPaddingRunTime = runtimeDirector
        if (applyLiuhaiPaddingRunTime?.isRedirect("650ccfe9", 2) == true) {
            applyLiuhaiPaddingRunTime.invocationDispatch("650ccfe9", 2, this, screenLiuhaiRect)
            return
        }
        // The larger of screen width and height is the extent passed to isOnLeftSide in both
        // orientations.
        val shortSide = maxOf(GameUtils.getScreenWidth(), GameUtils.getScreenHeight())
        when (context.resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                // In portrait, padding is added only when the rect's left edge lies before the
                // root's right edge. Rects on the left get left padding equal to rect.right; for
                // example, rect (0, 0, 120, 80) gives left padding 120. Every other case resets
                // all padding to 0.
                if (screenLiuhaiRect.left < (findCachedView(R.id.titleBarRoot) as FrameLayout).right) {
                    if (DisplayUtils.isOnLeftSide(screenLiuhaiRect, shortSide)) {
                        (findCachedView(R.id.titleBarRoot) as FrameLayout).setPadding(screenLiuhaiRect.right, 0, 0, 0)
                    } else {
                        (findCachedView(R.id.titleBarRoot) as FrameLayout).setPadding(0, 0, 0, 0)
                    }
                } else {
                    (findCachedView(R.id.titleBarRoot) as FrameLayout).setPadding(0, 0, 0, 0)
                }
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                // In landscape, the rect's top is checked against the root's bottom. The root is
                // then padded by the rect width on the side isOnLeftSide picks: a 90 px wide rect
                // gives (90, 0, 0, 0) or (0, 0, 90, 0). Otherwise padding resets to 0. Other
                // orientation values leave padding untouched.
                if (screenLiuhaiRect.top < (findCachedView(R.id.titleBarRoot) as FrameLayout).bottom) {
                    if (DisplayUtils.isOnLeftSide(screenLiuhaiRect, shortSide)) {
                        (findCachedView(R.id.titleBarRoot) as FrameLayout).setPadding(screenLiuhaiRect.width(), 0, 0, 0)
                    } else {
                        (findCachedView(R.id.titleBarRoot) as FrameLayout).setPadding(0, 0, screenLiuhaiRect.width(), 0)
                    }
                } else {
                    (findCachedView(R.id.titleBarRoot) as FrameLayout).setPadding(0, 0, 0, 0)
                }
            }
        }
    }

    /**
     * Declared after the init block, so its null initializer runs after initView; anything cached
     * during construction would be discarded.
     */
    private var viewCache: HashMap<Int, View?>? = null
    fun clearViewCache() {
        val clearViewCacheRunTime = runtimeDirector
        if (clearViewCacheRunTime?.isRedirect("650ccfe9", 4) == true) {
            clearViewCacheRunTime.invocationDispatch("650ccfe9", 4, this, EmptyArray.EMPTY)
            return
        }
        // Only the entries are dropped and the map is kept; the next lookups go through
        // findViewById again.
        viewCache?.clear()
    }

    fun findCachedView(id: Int): View? {
        val findCachedViewRunTime = runtimeDirector
        if (findCachedViewRunTime?.isRedirect("650ccfe9", 3) == true) {
            return findCachedViewRunTime.invocationDispatch("650ccfe9", 3, this, id) as View?
        }
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        // A null result is stored too, but it still fails this check, so a missing id is looked up
        // again on every call.
        if (view == null) {
            view = findViewById<View>(id)
            cache[id] = view
        }
        return view
    }
}
