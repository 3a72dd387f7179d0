/*
 * Shows a full-width permission dialog whose storage and/or camera sections are revealed according
 * to showType, and runs confirmAction then dismisses when the confirm button is tapped. The dialog
 * reads showType and wires the button in onCreate, then fills the title and button texts in
 * onAttachedToWindow, so callers must set these properties before calling show. show does nothing
 * unless the activity is in the foreground.
 */
package com.landaren.zennorio.commonlib.view.dialog

import com.landaRen.cloudgames.yt.R

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.util.AppUtil
import app.common.lib.core.util.isForeground
import app.common.util.makeVisible
import com.landaren.zennorio.commonlib.view.CommStatusBtn

public class PermissionDialog(activity: AppCompatActivity) : AppCompatDialog(activity) {
    public enum class ShowType {
        Storage,
        Camera,
        StorageAndCamera
    }

    /**
     * Kept for the foreground check in show.
     */
    public val activity: AppCompatActivity = activity

    public var titleText: String = AppUtil.getString(R.string.dialog_permission_title)

    public var tipsText: String = AppUtil.getString(R.string.dialog_permission_tips)

    public var confirmText: String = AppUtil.getString(R.string.dialog_permissio_confirm)

    public var settingText: String = AppUtil.getString(R.string.dialog_permissio_gosetting)

    public var confirmAction: () -> Unit = {}

    /**
     * Read only in onCreate, so a change after the dialog is first created does not re-toggle its
     * sections.
     */
    public var showType: ShowType = ShowType.Storage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the window's default background so only the inflated layout is drawn.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.also { w ->
            w.attributes = w.attributes?.apply {
                // Spans the screen width while the height follows the content.
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        setContentView(R.layout.dialog_permission)

        // Each case only makes sections visible, so a section not named keeps the visibility the
        // layout declares.
        when (showType) {
            ShowType.Storage -> {
                findViewById<ConstraintLayout>(R.id.storePermissionLayout)!!.makeVisible()
            }
            ShowType.Camera -> {
                findViewById<ConstraintLayout>(R.id.cameraPermissionLayout)!!.makeVisible()
            }
            ShowType.StorageAndCamera -> {
                findViewById<ConstraintLayout>(R.id.cameraPermissionLayout)!!.makeVisible()
                findViewById<ConstraintLayout>(R.id.storePermissionLayout)!!.makeVisible()
            }
        }

        // The lambda reads confirmAction at click time, so reassigning it after onCreate still
        // takes effect; the action runs before the dialog is dismissed.
        findViewById<CommStatusBtn>(R.id.confirmTv)!!.setOnClickListener {
            confirmAction.invoke()
            this.dismiss()
        }
        // Order matters: setCanceledOnTouchOutside(true) also makes the dialog cancelable, and the
        // later setCancelable(false) leaves back presses and outside taps unable to cancel it.
        setCanceledOnTouchOutside(true)
        setCancelable(false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Texts are applied on attach, so values assigned before show are used, while later
        // assignments do not update the views.
        findViewById<TextView>(R.id.titleTv)!!.text = titleText
        findViewById<CommStatusBtn>(R.id.confirmTv)!!.text = confirmText
    }

    override fun show() {
        // When the activity is not in the foreground the call is silently dropped, so the dialog
        // never appears and confirmAction cannot run.
        if (activity.isForeground()) {
            super.show()
        }
    }
}
