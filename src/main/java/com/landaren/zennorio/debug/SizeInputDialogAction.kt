/*
 * Builds a two-field input dialog, height prompt first, then width, whose answers go to
 * SizeInputCallback, and shows it.
 */
package com.landaren.zennorio.debug

import android.os.Build
import android.view.WindowManager
import tracker.ActivityTracker
import app.common.util.CommonUtils

object SizeInputDialogAction : Function0<Unit> {

    override fun invoke() {
        // A null builder skips create and show.
        CommonUtils.buildInputDialog(
            ActivityTracker.getCurrentActivity()!!, arrayOf("请输入height", "请输入width"), SizeInputCallback
        )?.create()?.apply {
            // Overlay window type: TYPE_SYSTEM_ALERT below Android O, TYPE_APPLICATION_OVERLAY
            // from O on.
            window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        }?.show()
    }
}
