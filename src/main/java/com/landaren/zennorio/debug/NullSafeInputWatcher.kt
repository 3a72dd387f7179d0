/*
 * Copies a field's text into ZennoRioConfig as null-safe text on every change, with no enable
 * check, so updates arrive during the edit rather than after it; the after and before callbacks
 * only run the hotfix check.
 */
package com.landaren.zennorio.debug

import android.text.Editable
import android.text.TextWatcher
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import j8.ZennoRioConfig

class NullSafeInputWatcher : TextWatcher {

    companion object {
        // Hotfix hook: a redirected method is dispatched to the patch instead
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Runs once per text change with the full current text rather than just the changed range, so
     * start, before and count go unused.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("-6afed9c9", 2)
        ) {
            runtimeDirector.invocationDispatch("-6afed9c9", 2, this, s, start, before, count)
            return
        }
        // A null sequence is stored as an empty string rather than the word null: null becomes ""
        // while "ab" stays "ab".
        val configText = s?.toString() ?: ""
        ZennoRioConfig.setNullSafeText(configText)
    }

    override fun afterTextChanged(s: Editable?) {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("-6afed9c9", 0)
        ) {
            runtimeDirector.invocationDispatch("-6afed9c9", 0, this, s)
            return
        }
        // nothing to do
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("-6afed9c9", 1)
        ) {
            runtimeDirector.invocationDispatch("-6afed9c9", 1, this, s, start, count, after)
            return
        }
        // nothing to do
    }

}
