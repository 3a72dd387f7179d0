package app.common.popup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import app.runtime.EmptyArray
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Dialog whose show and dismiss go through PopupManager. The overridden show/dismiss only enqueue
 * a message; showPopup/hidePopup are the manager's callbacks: showPopup reaches the real AppCompatDialog
 * show only when this dialog is the manager's current popup, hidePopup always closes the window.
 */
abstract class PopupDialog(activity: AppCompatActivity): AppCompatDialog(activity), Popup {
    
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
    
    override fun hidePopup() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector.invocationDispatch(3, this, *EmptyArray.EMPTY)
            return
        }
        // A non-current dialog also closes its window directly, so no further MSG_DISMISS is
        // posted to the manager.
        super.dismiss()
    }
    
    override fun shouldSkip(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(5) == true) {
            return runtimeDirector.invocationDispatch(5, this, *EmptyArray.EMPTY) as Boolean
        }
        return super.shouldSkip()
    }
    
    override fun showPopup() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2, this, *EmptyArray.EMPTY)
            return
        }
        // When not current, show() only re-queues through the manager, so the window opens only
        // once the manager has made this the current popup.
        if (PopupManager.isCurrent(this)) super.show() else show()
    }
    
    override fun dismiss() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, *EmptyArray.EMPTY)
            return
        }
        // Asynchronous: the window closes on a later main-looper pass, and the next pending popup
        // is shown then.
        PopupManager.dismiss(this)
    }
    
    override fun getTag(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(4) == true) {
            return runtimeDirector.invocationDispatch(4, this, *EmptyArray.EMPTY) as String
        }
        return super.getTag()
    }
    
    override fun show() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, *EmptyArray.EMPTY)
            return
        }
        // Asynchronous: queued as MSG_SHOW, so the dialog may never appear if its tag is already
        // in use.
        PopupManager.show(this)
    }
}
