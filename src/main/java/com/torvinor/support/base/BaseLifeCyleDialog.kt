/*
 * Gives dialogs the same back-gesture handling on API 33 and newer, tied to onStart and onStop. A
 * callback is registered each time the dialog starts and unregistered each time it stops. Back
 * events therefore reach the abstract onBackInvoked only while the dialog is started.
 */
package com.torvinor.support.base

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import com.landaRen.support.utils.LogUtils

/**
 * 带有 lifecycely 的 dialog
 */
abstract class BaseLifeCyleDialog : Dialog {
    /**
     * Holds the callback from the latest onStart so that onStop removes that same instance.
     */
    var backCallback: OnBackInvokedCallback? = null

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /**
     * 监听返回事件
     */
    override fun onStart() {
        super.onStart()
        // 注册监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // A new callback is made on every start and replaces the reference to the one the
            // previous onStop already unregistered.
            backCallback = OnBackInvokedCallback {
                onBackInvoked()
                LogUtils.i("onBackInvoked in Dialog")
            }

            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, backCallback!!
            )
        }
    }

    /**
     * 移除返回监听
     */
    override fun onStop() {
        // 移除监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backCallback?.let {
                onBackInvokedDispatcher.unregisterOnBackInvokedCallback(
                    it
                )
            }
        }

        super.onStop()
    }

    abstract fun onBackInvoked()

}
