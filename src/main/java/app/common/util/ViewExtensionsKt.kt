/*
 * Small Context, View and TextView helpers for status-bar height, pixel-to-dp conversion, resource
 * lookup, compound drawables, on-screen position and whether an Activity is still live. Each
 * function first checks the file-level RuntimeDirector in m__m with its own index, 0 to 11. If
 * that index is redirected, the function returns the director's result instead of running its
 * body. getScreenX and getScreenY go through getOnScreenLocation, and the four setDrawable
 * functions go through View.getDrawable, so a redirect of either inner helper also changes those
 * callers.
 */
package app.common.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Shared by every function in this file; the index passed to isRedirect is what tells them apart.
 */
@JvmField
var m__m: RuntimeDirector? = null

fun Context.getStatusBarHeight(): Int {
    val runtimeDirector = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
        return runtimeDirector.invocationDispatch(1, null, this) as Int
    }
    return ScreenUtil.getStatusBarHeight(this)
}

fun pxToDp(px: Int): Int {
    val runtimeDirector = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
        return runtimeDirector.invocationDispatch(0, null, px) as Int
    }
    // Uses the system resources' density, not a particular context's. Example: px 45 at density
    // 3.0 gives 15.0 + 0.5 = 15.5, truncated to 15; px 46 gives 15.33 + 0.5, truncated to 15; px
    // 47 gives 15.67 + 0.5, truncated to 16, so positive values round to nearest.
    val scale = Resources.getSystem().displayMetrics.density
    return (px.toFloat() / scale + 0.5f).toInt()
}

fun View.getDrawable(@DrawableRes int: Int): Drawable? {
    val runtimeDirector = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
        return runtimeDirector.invocationDispatch(3, null, this, int) as Drawable?
    }
    // Resolves through the view's own context, so that context's theme applies to themed
    // drawables.
    return context.getDrawable(int)
}

fun View.getColor(@ColorRes colorId: Int): Int {
    val runtimeDirector = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
        return runtimeDirector.invocationDispatch(2, null, this, colorId) as Int
    }
    return ContextCompat.getColor(context, colorId)
}

fun TextView.setDrawableLeft(@DrawableRes int: Int, padding: Int = 0) {
    val runtimeDirector = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
        runtimeDirector.invocationDispatch(4, null, this, int, padding)
        return
    }
    // Resolves to the View.getDrawable extension above, not a framework method, so redirect index
    // 3 applies here too.
    val drawable = getDrawable(int)
    drawable?.let {
        // setCompoundDrawables draws with the bounds already set on the drawable, so they are
        // taken from its minimum size; the other three sides are set to null, removing any
        // drawables there.
        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight);
        setCompoundDrawables(it, null, null, null)
        compoundDrawablePadding = padding
    }
}

fun TextView.setDrawableTop(@DrawableRes int: Int, padding: Int = 0) {
    val runtimeDirector = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
        runtimeDirector.invocationDispatch(5, null, this, int, padding)
        return
    }
    val drawable = getDrawable(int)
    drawable?.let {
        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight);
        setCompoundDrawables(null, it, null, null)
        compoundDrawablePadding = padding
    }
}

fun TextView.setDrawableBottom(@DrawableRes int: Int, padding: Int = 0) {
    val runtimeDirector = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
        runtimeDirector.invocationDispatch(6, null, this, int, padding)
        return
    }
    val drawable = getDrawable(int)
    drawable?.let {
        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight);
        setCompoundDrawables(null, null, null, it)
        compoundDrawablePadding = padding
    }
}

fun TextView.setDrawableRight(@DrawableRes int: Int, padding: Int = 0) {
    val runtimeDirector = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
        runtimeDirector.invocationDispatch(7, null, this, int, padding)
        return
    }
    val drawable = getDrawable(int)
    drawable?.let {
        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight);
        setCompoundDrawables(null, null, it, null)
        compoundDrawablePadding = padding
    }
}

/**
 * 获取view屏幕坐标
 */
fun View.getOnScreenLocation(): IntArray {
    val runtimeDirector = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
        return runtimeDirector.invocationDispatch(8, null, this) as IntArray
    }
    // getLocationOnScreen fills index 0 with x and index 1 with y in screen pixels; a new array is
    // allocated on each call.
    val array = IntArray(2)
    this.getLocationOnScreen(array)

    return array
}

//屏幕y
fun View.getScreenY(): Int {
    val runtimeDirector = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
        return runtimeDirector.invocationDispatch(9, null, this) as Int
    }
    // Each call measures again; a caller needing both axes can call getOnScreenLocation once
    // instead of both getters.
    return getOnScreenLocation()[1]
}

//屏幕x
fun View.getScreenX(): Int {
    val runtimeDirector = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
        return runtimeDirector.invocationDispatch(10, null, this) as Int
    }
    return getOnScreenLocation()[0]
}

/**
 * 判断页面是否显示到前台
 */
val Context.isForeground: Boolean
    get() {
        val runtimeDirector = m__m
        // Only an Activity that is neither destroyed nor finishing counts; any other Context
        // yields false. The check does not look at whether the activity is started or visible.
        return if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, null, this) as Boolean
        } else if (this is Activity) {
            val activity = this
            !(activity.isDestroyed || activity.isFinishing)
        } else false
    }
