/*
 * Shows a confirmation dialog built from an EnsureTwoBtnLayout and passes its two button clicks on
 * to callbacks that can be replaced. The layout is built when the dialog is constructed. The init
 * block wires the layout to lambdas that read leftCallback and rightCallback only at click time.
 * onCreate installs the layout, sets how the dialog can be cancelled and sizes the window.
 */
package com.torvinor.module.platform.view

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.ViewGroup

import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.support.base.utils.WindowUtils
import com.landaRen.support.utils.ScreenUtils

class EnsureTwoBtnDialog(
    activity: Activity?,
    notice: String,
    leftBtn: String = PlatformTools.getString("combo_platform_cancel"),
    rightBtn: String = PlatformTools.getString("combo_platform_ensure"),
    private val canBackCancel: Boolean = false
) :
    AlertDialog(activity) {

    /**
     * Built with the activity's application context; a null activity passes a null context
     * through.
     */
    var mLayout = EnsureTwoBtnLayout(activity?.applicationContext, notice, leftBtn, rightBtn)

    private fun getPx(designPx: Int): Int {
        return ScreenUtils.getDesignPx(context, designPx)
    }

    /**
     * Renaming the generated setters avoids a JVM signature clash with the explicit
     * setLeftCallback-style methods below.
     */
    @set:JvmName("leftCallbackValue")
    var leftCallback: () -> Unit = {}
    @set:JvmName("rightCallbackValue")
    var rightCallback: () -> Unit = {}
    @set:JvmName("cancelCallbackValue")
    var cancelCallback: () -> Unit = {}

    fun setLeftCallback(callback: () -> Unit) {
        leftCallback = callback
    }

    fun setRightCallback(callback: () -> Unit) {
        rightCallback = callback
    }

    fun setCancelCallback(callback: () -> Unit) {
        cancelCallback = callback
    }

    init {
        // These wrappers look up the property at click time, so a callback set after construction
        // is still used.
        mLayout.leftCallback = {
            leftCallback()
        }
        mLayout.rightCallback = {
            rightCallback()
        }
    }

    override fun onBackPressed() {
        // Super runs first and cancels the dialog only if it is cancelable. cancelCallback runs
        // after it.
        super.onBackPressed()
        if (canBackCancel) {
            cancelCallback()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mLayout)
        // Touching outside never cancels. With canBackCancel false, the back key does not dismiss
        // the dialog either.
        if (canBackCancel) {
            setCancelable(true)
            setCanceledOnTouchOutside(false)
        } else {
            setCancelable(false)
        }
        WindowUtils.onWindowCreate(window!!)
        // The width is 650 design units converted by getDesignPx, and the height wraps the
        // content.
        window!!.setLayout(getPx(650), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
