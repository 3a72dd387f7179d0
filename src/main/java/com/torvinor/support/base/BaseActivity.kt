/*
 * Gates activity setup on a shared app status: after the framework onCreate runs, the activity
 * either finishes or passes its saved state to a subclass hook.
 */
package com.torvinor.support.base

import android.app.Activity
import android.os.Bundle
import com.landaRen.support.utils.AppStatusManager

open class BaseActivity : BaseLifeCyleActivity() {

    private fun validateAppStatus(savedInstanceState: Bundle?) {
        val appStatusManager = AppStatusManager.getInstance()
        if (appStatusManager.appStatus == AppStatusManager.AppStatus.STATUS_FORCE_KILLED) {
            finish()
        } else {
            onCreateSafe(savedInstanceState)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        validateAppStatus(savedInstanceState)
    }

    /**
     * Subclasses put their setup here instead of onCreate, so it is skipped when the status is
     * force-killed.
     */
    open fun onCreateSafe(savedInstanceState: Bundle?) {

    }
}
