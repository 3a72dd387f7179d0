/*
 * On Android 13 (TIRAMISU) and newer, a back callback is registered with the activity's back
 * dispatcher in onCreate and removed in onDestroy. Each back gesture goes to the overridable
 * onBackInvoked hook. On older releases nothing is registered and backCallback stays null.
 */
package com.torvinor.support.base

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import com.landaRen.support.utils.LogUtils

/**
 * 带有 lifecycely 的 activity
 */
open class BaseLifeCyleActivity: Activity() {
    /**
     * Kept so that onDestroy can unregister the same instance it registered.
     */
    var backCallback: OnBackInvokedCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 注册监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backCallback = OnBackInvokedCallback {
                onBackInvoked()
                LogUtils.i("onBackInvoked in Activity")
            }

            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, backCallback!!
            )
        }
    }

    // 移除监听
    override fun onDestroy() {
        // 移除监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backCallback?.let {
                onBackInvokedDispatcher.unregisterOnBackInvokedCallback(
                    it
                )
            }
        }
        super.onDestroy()
    }

    /**
     * Empty by default, so back gestures do nothing unless a subclass overrides this.
     */
    open fun onBackInvoked() {
    }


}
