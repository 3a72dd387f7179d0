package com.landaren.zennorio.debug

import android.text.Editable
import android.text.TextWatcher
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import j8.ZennoRioConfig

/**
 * Copies the field's text into ZennoRioConfig as config text, but only while config input is
 * enabled there; edits made while it is disabled are dropped, not queued.
 */
class ConfigInputWatcher : TextWatcher {

    companion object {
        // Hotfix hook: a redirected method is dispatched to the patch instead
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun afterTextChanged(s: Editable?) {
        val runtimeDirector = m__m
        // When a patch claims index 0, it replaces the whole body, including the enabled check
        // below.
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("6bcd735a", 0)
        ) {
            runtimeDirector.invocationDispatch("6bcd735a", 0, this, s)
            return
        }
        // 如果未启用，则不进行修改
        if (!ZennoRioConfig.isConfigInputEnabled) return
        // With a null Editable, toString() on the nullable receiver yields "null", so that literal
        // is stored.
        ZennoRioConfig.setConfigText(s.toString())
    }

    /**
     * Index 1 is hooked so a patch can add behaviour here without changing the TextWatcher
     * contract.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("6bcd735a", 1)
        ) {
            runtimeDirector.invocationDispatch("6bcd735a", 1, this, s, start, count, after)
            return
        }
        // nothing to do
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("6bcd735a", 2)
        ) {
            runtimeDirector.invocationDispatch("6bcd735a", 2, this, s, start, before, count)
            return
        }
        // nothing to do
    }
}
