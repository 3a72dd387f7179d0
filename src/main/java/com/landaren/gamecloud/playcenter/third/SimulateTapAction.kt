/*
 * When invoked, logs a message and then asks the game service to keep the running game alive.
 */
package com.landaren.gamecloud.playcenter.third

import app.common.util.LogUtils2
import com.sytarix.gamesdk.WLCGGameService

object SimulateTapAction : Function0<Unit> {
    override fun invoke() {
        LogUtils2.log("simulateTap inner")
        WLCGGameService.getInstance().keepAliveForGame()
    }
}
