/*
 * Full-screen activity without an action bar whose entire content is an OverseaProtocolLayout
 * built from this activity.
 */
package com.torvinor.module.ua

import android.annotation.SuppressLint
import android.os.Bundle
import com.torvinor.module.ua.view.OverseaProtocolLayout
import com.torvinor.support.base.BaseUIEventActivity

class OverseaProtocolActivity : BaseUIEventActivity() {
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateSafe(savedInstanceState: Bundle?) {

        // Theme is applied before super.onCreateSafe and setContentView, so it takes effect before
        // any view is created.
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        super.onCreateSafe(savedInstanceState)
        OverseaProtocolLayout(this).let {
            setContentView(it)
        }
    }
}
