/*
 * Shows a full-screen activity, with no action bar, whose whole content is an AlertLayout view
 * built in onCreateSafe.
 */
package com.landaren.combo

import android.annotation.SuppressLint
import android.os.Bundle
import com.torvinor.support.base.BaseUIEventActivity
import com.landaren.combo.views.AlertLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class AlertActivity : BaseUIEventActivity() {
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateSafe(savedInstanceState: Bundle?) {
        val M = m__m
        // When m__m is set and reports a redirect for index 0, the bundle goes to
        // invocationDispatch and none of the setup below runs.
        if (M != null && M.isRedirect(0)) {
            M.invocationDispatch(0, this, arrayOf<Any?>(savedInstanceState))
            return
        }
        super.onCreateSafe(savedInstanceState)
        // The theme is applied before setContentView so the layout is built under it.
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        setContentView(AlertLayout(this))
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
