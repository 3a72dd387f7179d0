/*
 * Opens an input dialog over the current top activity asking for a minimum bitrate (the prompt
 * says 0 turns it off) and hands what is entered to BitrateSelectListener.
 */
package app.debug

import android.os.Build
import android.view.WindowManager
import app.common.util.createInputDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import wolf.service.activity.TopActivityHolder

object BitrateDialogShower : () -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke() {
        // When a RuntimeDirector is set and redirects index 0, the call goes to invocationDispatch
        // and the body below is skipped; while null, the body always runs.
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, *EmptyArray.EMPTY)
                return
            }
        }
        val activity = TopActivityHolder.getTopActivity()
        val dialogBuilder =
            activity.createInputDialog(arrayOf("最低码率（数字）0 : 关闭"), BitrateSelectListener(activity))
        val dialog = dialogBuilder?.create()
        // TYPE_APPLICATION_OVERLAY exists only from API 26 (O), so older releases fall back to
        // TYPE_SYSTEM_ALERT; a null builder or window makes these safe calls do nothing.
        dialog?.window?.setType(
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        )
        dialog?.show()
    }
}
