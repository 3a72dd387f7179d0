/*
 * Starts a runtime config download on the debug page for one environment and passes the button so
 * the page can act on it; env, button and page are fixed at construction.
 */
package com.landaren.zennorio.debug

import android.content.Context
import android.widget.Button
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

class RuntimeConfigAction(
    private val env: String,
    private val button: Button,
    private val page: MiHoYoDebugPage,
    private val context: Context
) : () -> Unit {

    companion object {
        // Hotfix hook: a redirected method is dispatched to the patch instead
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("-62d0545f", 0)
        ) {
            runtimeDirector.invocationDispatch("-62d0545f", 0, this, *EmptyArray.EMPTY)
            return
        }
        // The env string is appended to a fixed path, so env "dev" yields a key ending in
        // runtimeConfig_dev.
        val downloadKey = "4.2.0/hk4e_cn/Android/runtimeConfig_$env"
        page.startConfigDownload(downloadKey, button)
    }
}
