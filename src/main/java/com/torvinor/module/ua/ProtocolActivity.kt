/*
 * Full-screen activity without an action bar that shows a ProtocolLayout, built from this
 * activity, as its whole content.
 */
package com.torvinor.module.ua

import android.annotation.SuppressLint
import android.os.Bundle
import com.torvinor.module.ua.view.ProtocolLayout
import com.torvinor.support.base.BaseUIEventActivity

class ProtocolActivity : BaseUIEventActivity() {
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateSafe(savedInstanceState: Bundle?) {

        // Set before super.onCreateSafe and setContentView so the theme applies before any view is
        // created.
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        super.onCreateSafe(savedInstanceState)
        ProtocolLayout(this).let {
            setContentView(it)
        }

    }
}
