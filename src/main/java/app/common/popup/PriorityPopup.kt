/*
 * MessageView dialog that takes part in PopupManager's queue: its show and dismiss only post to
 * the manager, and the manager calls back showPopup and hidePopup. Priority comes from the
 * constructor and defaults to PRIORITY_MEDIUM. The tag comes from tagText, which stays blank until
 * setDialogTag sets it, so the popup is not de-duplicated by default.
 */
package app.common.popup

import androidx.appcompat.app.AppCompatActivity
import app.dialog.MessageView
import app.runtime.EmptyArray
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 优先级可排序的Dialog
 */
class PriorityPopup(
    activity: AppCompatActivity,
    private val popupPriority: Int = PopupManager.PRIORITY_MEDIUM,
) : MessageView(activity), Popup {
    
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
    
    override val priority: Int
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(7) == true) {
                return runtimeDirector.invocationDispatch(7, this, *EmptyArray.EMPTY) as Int
            }
            return popupPriority
        }
    
    /**
     * Returned as the popup's tag; set it before show so the value is in place when MSG_SHOW is
     * handled, since the manager matches recorded tags against later popups by string.
     */
    var tagText: String = ""
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector.invocationDispatch( 0, this, *EmptyArray.EMPTY) as String
            }
            return field
        }
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(1) == true) {
                runtimeDirector.invocationDispatch( 1, this, value)
                return
            }
            field = value
        }
    
    override fun hidePopup() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector.invocationDispatch(6, this, *EmptyArray.EMPTY)
            return
        }
        // super.dismiss() closes the real window, current or not, so no further MSG_DISMISS is
        // posted to the manager.
        super.dismiss()
    }
    
    override fun shouldSkip(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(8) == true) {
            return runtimeDirector.invocationDispatch(8, this, *EmptyArray.EMPTY) as Boolean
        }
        return super.shouldSkip()
    }
    
    /**
     * Called by PopupManager after it made this popup current, so the superclass show runs; called
     * in any other state, it goes back through PopupManager.show instead.
     */
    override fun showPopup() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector.invocationDispatch(5, this, *EmptyArray.EMPTY)
            return
        }
        if (PopupManager.isCurrent(this)) super.show() else show()
    }
    
    /**
     * Posts MSG_DISMISS; the window closes only when the manager later calls hidePopup.
     */
    override fun dismiss() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector.invocationDispatch(4, this, *EmptyArray.EMPTY)
            return
        }
        PopupManager.dismiss(this)
    }
    
    override fun getTag(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector.invocationDispatch(2, this, *EmptyArray.EMPTY) as String
        }
        return tagText
    }
    
    /**
     * Posts MSG_SHOW instead of showing, so priority, tag and the enabled flag decide when this
     * dialog appears.
     */
    override fun show() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector.invocationDispatch( 3, this, *EmptyArray.EMPTY)
            return
        }
        PopupManager.show(this)
    }

    /**
     * Same as assigning tagText; a blank tag opts out of de-duplication.
     */
    fun setDialogTag(tag: String) {
        tagText = tag
    }
}
