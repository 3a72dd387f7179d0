/*
 * Posts a ReloadRunnable on the page after 500 ms, which clears the page's launching flag.
 */
package com.landaren.zennorio.main.page

class DelayedReloadAction(
    val launchAction: LaunchGameAction
) : () -> Unit {
    override fun invoke() {
        launchAction.page.postDelayed(ReloadRunnable(this), 500L)
    }
}
