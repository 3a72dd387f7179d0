/*
 * ConstraintLayout whose touch interception can be decided by a plug-in function. When
 * mInterceptListener is set, its Boolean replaces the normal onInterceptTouchEvent result. When it
 * is null, the layout behaves like a plain ConstraintLayout. The getter, the setter and the
 * intercept method each check the hotfix director first, under one shared key with a different
 * index each.
 */
package com.landaren.gamecloud.playcenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

class ListenDispatchEventConstraintLayout: ConstraintLayout {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Gets the event, which may be null. Returning true makes this layout take the gesture away
     * from its children.
     */
    private var mInterceptListener: ((event: MotionEvent?) -> Boolean)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    // ConstraintLayout 1.1 has no four-argument constructor: the style resource is not applied.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("-7ea08bb7", 2)) {
            // The redirected result is cast to Boolean, so the dispatch must return a non-null
            // Boolean.
            return director.invocationDispatch("-7ea08bb7", 2, this, ev) as Boolean
        }
        val listener = mInterceptListener
        if (listener != null) {
            // super is not called when a listener exists, so the listener alone decides.
            return listener.invoke(ev)
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun getMInterceptListener(): ((event: MotionEvent?) -> Boolean)? {
        val director = m__m
        if (director != null && director.isRedirect("-7ea08bb7", 0)) {
            @Suppress("UNCHECKED_CAST")
            return director.invocationDispatch("-7ea08bb7", 0, this, *EmptyArray.EMPTY) as ((event: MotionEvent?) -> Boolean)?
        }
        return mInterceptListener
    }

    fun setMInterceptListener(listener: ((event: MotionEvent?) -> Boolean)?) {
        val director = m__m
        if (director != null && director.isRedirect("-7ea08bb7", 1)) {
            director.invocationDispatch("-7ea08bb7", 1, this, listener)
            return
        }
        mInterceptListener = listener
    }
}
