/*
 * Supplies do-nothing defaults for every GestureDetector.OnGestureListener method, each returning
 * false where a Boolean is expected so no event is consumed. Subclasses can then override only the
 * gestures they handle.
 */
package app.recycler

import android.view.GestureDetector
import android.view.MotionEvent

open class SimpleGestureListener : GestureDetector.OnGestureListener {
    override fun onDown(e: MotionEvent): Boolean = false

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean = false

    override fun onLongPress(e: MotionEvent) { /*NOOP*/
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean = false

    override fun onShowPress(e: MotionEvent) { /*NOOP*/
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean = false
}
