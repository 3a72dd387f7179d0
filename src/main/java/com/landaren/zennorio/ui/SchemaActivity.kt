/*
 * Handles an incoming deep-link intent by turning its data URI into a string and passing it to
 * RouteHandler.openNativePage. It finishes on every path, so it never stays visible. onCreate
 * (slot 0) and handleIntentUrl (slot 1) each dispatch through runtimeDirector when their slot is
 * redirected.
 */
package com.landaren.zennorio.ui

import android.os.Bundle
import app.base.NotchAwareActivity
import app.logging.Logger
import app.route.RouteHandler
import app.runtime.EmptyArray
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class SchemaActivity : NotchAwareActivity() {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, savedInstanceState)
        } else {
            super.onCreate(savedInstanceState)
            Logger.d("onCreate intent -> ${intent}")
            // A null intent has nothing to route, so the activity closes at once.
            if (intent != null) {
                handleIntentUrl()
            } else {
                finish()
            }
        }
    }

    private fun handleIntentUrl() {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this, *EmptyArray.EMPTY)
        } else {
            // An intent with no data becomes an empty string, which the blank check below treats
            // like a blank URI.
            val url = intent.data?.toString() ?: ""
            Logger.d("url -> $url")
            if (url.isBlank()) {
                finish()
                return
            }
            // Routing starts before finish, and this activity closes right after handing off,
            // whatever page is opened.
            RouteHandler.openNativePage(this, url)
            finish()
        }
    }
}
