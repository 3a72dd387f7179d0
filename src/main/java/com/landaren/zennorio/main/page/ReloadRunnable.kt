/*
 * Posted 500 ms after launch by DelayedReloadAction; clears the page's launching flag.
 */
package com.landaren.zennorio.main.page

class ReloadRunnable(
    private val action: DelayedReloadAction
) : Runnable {
    override fun run() {
        action.launchAction.page.setLaunching(false)
    }
}
