/*
 * Launch action: reads the page's auto-select checkbox, records a tracking event, then calls the
 * launcher with that flag and a DelayedReloadAction bound to this action as its callback.
 */
package com.landaren.zennorio.main.page

import android.widget.CheckBox
import app.tracking.Tracking
import app.core.cloud.R
import com.landaren.zennorio.main.startup.Launcher

class LaunchGameAction(
    val page: MainGameHomePage
) : () -> Unit {
    override fun invoke() {
        val nowLaunch = page.findViewById<CheckBox>(R.id.cbAutoSelectRecommend).isChecked
        Tracking.trackEvent("event_1")
        Launcher.launch(
            page.hostActivity, "hk4e_cn", nowLaunch,
            DelayedReloadAction(this)
        )
    }
}
