/*
 * Wraps an editable text field so callers get the full text after each edit and every raw key
 * event as plain callbacks. Both callbacks start as no-ops and are replaced through the two
 * setters, so events before registration are dropped.
 */
package com.landaren.gamecloud.playcenter.view

import android.content.Context
import android.util.AttributeSet
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import app.common.util.LogUtils2

class GameInputView : AppCompatEditText {

    private var inputListener: (String) -> Unit = {}
    private var keyListener: (Int, Int) -> Unit = { _, _ -> }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int)
            : super(context, attributeSet, defStyleAttr) {

        this.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Passes the whole current text, not just the changed range; a null sequence
                // arrives as "null".
                inputListener.invoke(sequence.toString())
            }

            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        this.setOnKeyListener { _, keyCode, event ->
            LogUtils2.log("edittext setOnKeyListener:$keyCode,${event.action}")
            keyListener.invoke(keyCode, event.action)
            // Returning false leaves the key event unconsumed, so the field still handles it
            // normally.
            false
        }
    }

    fun setInputListener(listener: (String) -> Unit) {
        inputListener = listener
    }

    fun setOnKeyListener(onKeyListener: (Int, Int) -> Unit) {
        keyListener = onKeyListener
    }

    companion object {
        const val DEL_CHAR = 0x7F.toChar()
    }
}
