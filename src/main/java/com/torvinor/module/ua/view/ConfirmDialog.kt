/*
 * Shows ConfirmLayout inside an AlertDialog and passes its two button taps on to the caller's
 * listener. The layout is built when the dialog is constructed. Window sizing, the immersive
 * system UI flags and setContentView are applied in onCreate.
 */
package com.torvinor.module.ua.view

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.torvinor.support.base.utils.WindowUtils
import com.landaRen.support.utils.ScreenUtils

class ConfirmDialog(context: Context, listener: ConfirmDialog.OnClickListener?) : AlertDialog(context) {

    /**
     * Forwards each tap unchanged, so a null listener makes both buttons do nothing.
     */
    private var mLayout: ConfirmLayout? = ConfirmLayout(context, object : ConfirmLayout.OnClickListener {
        override fun onLeftClick() {
            listener?.onLeftClick()
        }

        override fun onRightClick() {
            listener?.onRightClick()
        }
    })


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowUtils.onWindowCreate(window!!)

        // Width comes from the design-px helper for 560, and the height wraps the content.
        window!!.setLayout(ScreenUtils.getDesignPx(context, 560f), ViewGroup.LayoutParams.WRAP_CONTENT)
        //沉浸式状态栏
        window!!.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        setContentView(mLayout!!)
    }


    interface OnClickListener {

        /**
         * 一般指的是退出游戏
         */
        fun onLeftClick()

        /**
         * 一般指的是重新阅读
         */
        fun onRightClick()
    }


}
