/*
 * Saves a field's text into ZennoRioConfig as value text after each edit, with no enable check,
 * unlike DebugInputWatcher; the before and on-change callbacks only perform the hotfix check.
 */
package com.landaren.zennorio.debug

import android.text.Editable
import android.text.TextWatcher
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import j8.ZennoRioConfig

class ValueInputWatcher : TextWatcher {

    companion object {
        // Hotfix hook: a redirected method is dispatched to the patch instead
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Every completed edit overwrites the stored value with the whole current text, so clearing
     * the field stores an empty string.
     */
    override fun afterTextChanged(s: Editable?) {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("6bcd735c", 0)
        ) {
            runtimeDirector.invocationDispatch("6bcd735c", 0, this, s)
            return
        }
        // A null Editable is stored as the string "null", since Kotlin's toString on a null
        // receiver returns that text.
        ZennoRioConfig.setValueText(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("6bcd735c", 1)
        ) {
            runtimeDirector.invocationDispatch("6bcd735c", 1, this, s, start, count, after)
            return
        }
        // nothing to do
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("6bcd735c", 2)
        ) {
            runtimeDirector.invocationDispatch("6bcd735c", 2, this, s, start, before, count)
            return
        }
        // nothing to do
    }
}
