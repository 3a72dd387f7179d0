/*
 * A focusable TextView that checks its text once, after layout. Text wider than the space inside
 * the padding scrolls as an endless marquee, and text that fits is right-aligned.
 */
package com.landaRen.sdk.platform.common.view

import android.content.Context
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView

class MarqueeTextView constructor(
  context: Context
) : TextView(context) {


  init {
    isFocusable = true
    isFocusableInTouchMode = true
    // Posting defers the check because the width is still 0 in the constructor. Later text changes
    // are not checked again.
    post(object : Runnable {
      override fun run() {
        // Scroll only when the text does not fit into the available width
        val text: String = getText().toString()
        val paint: TextPaint = getPaint()
        val width = (getWidth() - getPaddingLeft() - getPaddingRight()).toFloat()
        if (paint.measureText(text) > width) {
          requestFocus()
          ellipsize = TextUtils.TruncateAt.MARQUEE
          marqueeRepeatLimit = -1
        } else {
          gravity = Gravity.RIGHT
        }
      }
    })
  }
}
