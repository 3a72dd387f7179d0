/*
 * Writes a field's edited text into ZennoRioConfig as debug text once each edit settles, gated by
 * the config input flag that ZennoRioConfig exposes; the before and on-change callbacks do nothing
 * beyond the hotfix check.
 */
package com.landaren.zennorio.debug

import android.text.Editable
import android.text.TextWatcher
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import j8.ZennoRioConfig

class DebugInputWatcher : TextWatcher {

    companion object {
        // Hotfix hook: a redirected method is dispatched to the patch instead
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Runs after each edit. While config input is disabled the edit is dropped rather than saved
     * for later, so text typed during that time reaches the config only if the field is edited
     * again after enabling.
     */
    override fun afterTextChanged(s: Editable?) {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("6bcd735b", 0)
        ) {
            runtimeDirector.invocationDispatch("6bcd735b", 0, this, s)
            return
        }
        if (!ZennoRioConfig.isConfigInputEnabled) return
        ZennoRioConfig.setDebugText(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("6bcd735b", 1)
        ) {
            runtimeDirector.invocationDispatch("6bcd735b", 1, this, s, start, count, after)
            return
        }
        // nothing to do
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("6bcd735b", 2)
        ) {
            runtimeDirector.invocationDispatch("6bcd735b", 2, this, s, start, before, count)
            return
        }
        // nothing to do
    }
}
