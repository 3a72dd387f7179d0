/*
 * Shows a notice dialog over the top activity with generic sample update notes, built like
 * OutdatedVersionAction's dialog but with a different value in the seventh argument.
 */
package com.landaren.zennorio.debug

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import fb.ActivityTracker
import s7.NoticeDialog

object UpdateNoticeDialogAction : () -> Unit {
    // Hotfix hook: a redirected method is dispatched to the patch instead
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector = m__m
        if (
            (runtimeDirector != null) &&
            runtimeDirector.isRedirect("-533e87c", 0)
        ) {
            runtimeDirector.invocationDispatch("-533e87c", 0, this, *EmptyArray.EMPTY)
            return
        }
        // Throws NullPointerException if no activity is tracked when this runs.
        val ctx = ActivityTracker.instance.topActivity()!!
        NoticeDialog(
            ctx,
            "1.优化了什么什么的\n2.提高了什么什么\n3.加快了什么什么",
            "更新啦",
            "",
            "",
            16,
            1,
            0,
            0,
            "1.0.0",
            "",
            null,
            ""
        ).show()
    }
}
