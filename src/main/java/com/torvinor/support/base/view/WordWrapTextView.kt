/*
 * Reflows its text into lines that fit the measured width by inserting line breaks between words.
 * onMeasure starts the work once the superclass has set measuredWidth: it passes the current text
 * to the recursive getWidthFitString, sets the result, and keeps it in lastWrapText so later
 * passes skip text that is already wrapped.
 */
package com.torvinor.support.base.view

import android.content.Context
import android.text.TextUtils
import android.widget.TextView

class WordWrapTextView(context: Context?) : TextView(context) {
    private var lastWrapText = ""

    /**
     * Example: at width 100, if "A B" measures 80 and "A B C" measures 120, the loop stops at i =
     * 2 and C is removed. The result is "A B\n" plus the wrapped rest from C onward. If the first
     * or second word already overflows, the input comes back unchanged.
     */
    private fun getWidthFitString(input: String): String {
        val viewWidth = measuredWidth.toFloat()
        val targetTextWidth = paint.measureText(input)
        if (targetTextWidth > viewWidth) {
            val splitText = input.split(Regex("\\s"))
            var i = 0
            val beforeString =
                ArrayList<String>().apply {
                    while (i < splitText.size) {
                        add(splitText[i])
                        if (paint.measureText(TextUtils.join(" ", this)) > viewWidth) {
                            break
                        }
                        i++
                    }
                }
            // Only break the line when at least two words fit before the overflowing one
            if (i > 1) {
                beforeString.removeAt(beforeString.size - 1)
                return ("${TextUtils.join(" ", beforeString)}\n") +
                        getWidthFitString(
                            TextUtils.join(
                                " ",
                                ArrayList<String>().apply {
                                    while (i < splitText.size) {
                                        add(splitText[i])
                                        i++
                                    }
                                }
                            )
                        )
            }
            return input
        } else {
            return input
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (TextUtils.isEmpty(lastWrapText) || !TextUtils.equals(lastWrapText, text)) {
            setText(getWidthFitString(this.text.toString()))
            lastWrapText = this.text.toString()
        }
    }
}
