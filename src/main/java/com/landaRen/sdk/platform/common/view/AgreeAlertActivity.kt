/*
 * Shows the agreement prompt by applying a fullscreen no-action-bar theme and setting an
 * AgreeAlertLayout as the whole content. When the shared m__m field reports a redirect for index
 * 0, the call and savedInstanceState go to invocationDispatch instead, and none of this setup
 * runs.
 */
package com.landaRen.sdk.platform.common.view

import android.annotation.SuppressLint
import android.os.Bundle
import com.torvinor.support.base.BaseUIEventActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class AgreeAlertActivity : BaseUIEventActivity() {
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateSafe(savedInstanceState: Bundle?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector
                .invocationDispatch(
                    0,
                    this,
                    arrayOf(
                        savedInstanceState
                    )
                )
            return
        }
        super.onCreateSafe(savedInstanceState)
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        setContentView(AgreeAlertLayout(this))
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
