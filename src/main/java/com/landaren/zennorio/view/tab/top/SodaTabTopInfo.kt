/*
 * Holds the display data of one top tab: a title, two color strings, optional normal and selected
 * bitmaps, a badge count, a red-dot flag and a type that starts as TXT. Every property accessor
 * first reads the static director in the companion. When that director is non-null and isRedirect
 * answers true for the accessor's index, the call goes to invocationDispatch and the backing field
 * is neither read nor written. Getters use even indices and setters the next odd one, from 0 and 1
 * for normalIcon up to 14 and 15 for isShowRedDot, so each index names exactly one accessor.
 */
package com.landaren.zennorio.view.tab.top

import android.graphics.Bitmap
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * TabInfo
 */
class SodaTabTopInfo constructor(
    name: String,
    defaultColor: String,
    tintColor: String,
    isShowRedDot: Boolean = false
) {

    /**
     * TXT is the only constant, so type is either TXT or null; TabType keeps its own director
     * field, separate from the one the accessors below read.
     */
    enum class TabType {
        TXT;

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    var normalIcon: Bitmap? = null
        get() {
            // The director is copied to a local once, so the null check and both calls see the
            // same instance even if the static field is reassigned meanwhile.
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                // An empty argument array is spread, so the dispatcher receives only the index and
                // this instance; its result is cast straight to the property type.
                return director.invocationDispatch(0, this, *arrayOfNulls<Any>(0)) as Bitmap?
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                // A redirected setter returns before the assignment, so the backing field keeps
                // its old value.
                director.invocationDispatch(1, this, value)
                return
            }
            field = value
        }

    var selectedIcon: Bitmap? = null
        get() {
            val director = m__m
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, this, *arrayOfNulls<Any>(0)) as Bitmap?
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(3)) {
                director.invocationDispatch(3, this, value)
                return
            }
            field = value
        }

    /**
     * Nullable although it starts as TXT, so callers may set it to null.
     */
    var type: TabType? = SodaTabTopInfo.TabType.TXT
        get() {
            val director = m__m
            if (director != null && director.isRedirect(4)) {
                return director.invocationDispatch(4, this, *arrayOfNulls<Any>(0)) as TabType?
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(5)) {
                director.invocationDispatch(5, this, value)
                return
            }
            field = value
        }

    /**
     * Zero by default; the layout shows a badge for a tab only when this count is nonzero.
     */
    var badgeCount: Int = 0
        get() {
            val director = m__m
            if (director != null && director.isRedirect(6)) {
                // The result is cast to non-null Int, so a redirect for this getter has to return
                // an Int.
                return director.invocationDispatch(6, this, *arrayOfNulls<Any>(0)) as Int
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(7)) {
                director.invocationDispatch(7, this, value)
                return
            }
            field = value
        }

    /**
     * Only the initial value comes from the constructor's name argument; later sets replace it
     * independently.
     */
    var title: String = name
        get() {
            val director = m__m
            if (director != null && director.isRedirect(8)) {
                return director.invocationDispatch(8, this, *arrayOfNulls<Any>(0)) as String
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(9)) {
                director.invocationDispatch(9, this, value)
                return
            }
            field = value
        }

    var defaultColor: String = defaultColor
        get() {
            val director = m__m
            if (director != null && director.isRedirect(10)) {
                return director.invocationDispatch(10, this, *arrayOfNulls<Any>(0)) as String
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(11)) {
                director.invocationDispatch(11, this, value)
                return
            }
            field = value
        }

    var tintColor: String = tintColor
        get() {
            val director = m__m
            if (director != null && director.isRedirect(12)) {
                return director.invocationDispatch(12, this, *arrayOfNulls<Any>(0)) as String
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(13)) {
                director.invocationDispatch(13, this, value)
                return
            }
            field = value
        }

    /**
     * Starts from the constructor argument, false unless given; the layout's clearRedDot sets it
     * back to false.
     */
    var isShowRedDot: Boolean = isShowRedDot
        get() {
            val director = m__m
            if (director != null && director.isRedirect(14)) {
                return director.invocationDispatch(14, this, *arrayOfNulls<Any>(0)) as Boolean
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(15)) {
                director.invocationDispatch(15, this, value)
                return
            }
            field = value
        }

    /**
     * Static, so one director covers every SodaTabTopInfo instance; while it is null all accessors
     * work on their backing fields directly.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
