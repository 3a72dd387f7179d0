/*
 * Image view that fires a click only when a touch is released strictly inside its bounds. Every
 * ACTION_UP is consumed.
 */
package com.torvinor.module.notice.view

import android.content.Context
import android.view.MotionEvent
import android.widget.ImageView

class PicImageView(context: Context) : ImageView(context) {
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            // Strict comparisons exclude releases exactly on the edges.
            if (event.getX() > 0 && event.x < width && event.y > 0 && event.y < height) {
                performClick()
            }
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }
}
