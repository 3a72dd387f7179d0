package com.torvinor.module.notice.view

import android.content.Context
import android.util.TypedValue
import android.widget.TextView

/**
 * Text with an outline in strokeColor, drawn as a shadow of strokeWidthPx radius around the
 * glyphs so the text stays readable on any picture.
 */
class StrokeTextView(context: Context) : TextView(context) {

    companion object {
        /** sizeSp in sp, strokeWidthPx in pixels. */
        fun create(context: Context, sizeSp: Int, textColor: Int, text: String?, strokeColor: Int, strokeWidthPx: Int): StrokeTextView {
            return StrokeTextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp.toFloat())
                setTextColor(textColor)
                this.text = text
                // Zero offsets centre the shadow on the glyphs, so it reads as an outline. A width
                // of 0 draws no outline.
                setShadowLayer(strokeWidthPx.toFloat(), 0f, 0f, strokeColor)
            }
        }
    }
}
