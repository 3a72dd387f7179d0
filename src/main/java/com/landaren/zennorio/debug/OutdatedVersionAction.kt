/*
 * Shows a notice dialog over the current top activity telling the user the version is too old and
 * should be updated, with a fixed title and fixed parameters.
 */
package com.landaren.zennorio.debug

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import fb.ActivityTracker
import s7.NoticeDialog

object OutdatedVersionAction : () -> Unit {
    // Hotfix hook: a redirected method is dispatched to the patch instead
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("-533e87b", 0)
        ) {
            runtimeDirector.invocationDispatch("-533e87b", 0, this, *EmptyArray.EMPTY)
            return
        }
        // The non-null assertion throws NullPointerException when no activity is tracked, so this
        // must run while an activity is in front.
        val ctx = ActivityTracker.instance.topActivity()!!
        NoticeDialog(
            ctx,
            "当前版本过旧，请更新以使用最新功能",
            "更新啦",
            "",
            "",
            16,
            2,
            0,
            0,
            "1.0.0",
            "",
            null,
            ""
        ).show()
    }
}
