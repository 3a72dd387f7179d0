/*
 * Lets a caller decide, per touch event, whether this frame takes the gesture from its children,
 * and observe touches before the children do.
 */
package com.landaren.gamecloud.playcenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class ListenDispatchEventFrameLayout : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    var mInterceptListener: ((event: MotionEvent?) -> Boolean)? = null

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Null only when no listener is set, which falls back to the default decision; returning
        // true sends the children a cancel and routes later events here.
        val intercept = mInterceptListener?.invoke(ev)
        return if (intercept == null)
            super.onInterceptTouchEvent(ev)
        else
            intercept
    }
}
